package app.data.model.entity;

import app.text.StringUtils;

import java.io.Serializable;

/**
 * Without an assigned title, toString() starts with "null".
 */
public class Note implements Serializable {

    public String title;

    public int position = -1;
    public String subtitle;
    public int score = -1;
    public double weight;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(title);
        // A blank or whitespace-only subtitle is left out of the text.
        if (subtitle != null && !subtitle.trim().isEmpty())
            builder.append(StringUtils.newBuilderOf(" ").append(subtitle).toString());
        return builder.toString();
    }
}
