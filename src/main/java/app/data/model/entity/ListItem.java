package app.data.model.entity;

import app.text.StringUtils;

import java.io.Serializable;

public class ListItem implements Serializable {

    public String description;

    public String title;
    public int groupId = -1;
    public int rank = -1;
    public int count = -1;
    public double price = 0;
    public double tax = 0;
    public int priority = -1;
    public boolean flagged;

    public ListItem(int rank, String description) {
        this.rank = rank;
        this.description = description;
    }

    public ListItem() {
    }

    /**
     * Only the summary is lowercased, not the filter, so callers must pass a lowercase filter. A
     * null filter matches every item.
     */
    public boolean matches(String filter) {
        if (filter == null) return true;
        if (toString().toLowerCase().contains(filter)) return true;
        return false;
    }

    @Override
    public String toString() {
        // Price comes first with two decimals. The description is added only when it holds
        // non-blank text.
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%.02f", price));
        builder.append("  " + title);
        if (description != null && !description.trim().isEmpty())
            builder.append(StringUtils.newBuilderOf(" ").append(description).toString());
        return builder.toString();
    }
}
