/*
 * Holds a titled note with a value, linked by idTravel, whose toString shows the title followed by
 * any non-blank description.
 */
package app.data.model.entity;

import app.text.StringUtils;

import java.io.Serializable;

public class Note implements Serializable {

    public String title;

    public int idTravel = -1;
    public String description;
    public int item = -1;
    public double value;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // A null title prints as "null"; for example, title Hotel with description paid gives
        // "Hotel paid".
        builder.append(title);
        // A blank or whitespace-only description is left out of the text.
        if (description != null && !description.trim().isEmpty())
            builder.append(StringUtils.newBuilderOf(" ").append(description).toString());
        return builder.toString();
    }
}
