package app.data.model.entity;

import app.text.StringUtils;

import java.io.Serializable;

/**
 * idWallet and item start at -1. A blank description is not shown in toString().
 */
public class Tag implements Serializable {

    public String title;

    public int idWallet = -1;
    public String description;
    public int item = -1;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(title);
        if (description != null && !description.trim().isEmpty())
            builder.append(StringUtils.newBuilderOf(" ").append(description).toString());
        return builder.toString();
    }
}
