package app.data.model.entity;

import app.text.StringUtils;

import java.io.Serializable;

/**
 * position and score start at -1. A blank subtitle is not shown in toString().
 */
public class Tag implements Serializable {

    public String title;

    public int position = -1;
    public String subtitle;
    public int score = -1;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(title);
        if (subtitle != null && !subtitle.trim().isEmpty())
            builder.append(StringUtils.newBuilderOf(" ").append(subtitle).toString());
        return builder.toString();
    }
}
