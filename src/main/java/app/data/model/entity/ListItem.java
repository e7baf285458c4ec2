/*
 * Holds a target amount with its accumulated progress, reason and wallet link; toString builds the
 * display text, and matches filters items by searching that same text.
 */
package app.data.model.entity;

import app.text.StringUtils;

import java.io.Serializable;

public class ListItem implements Serializable {

    public String description;

    public String descriptionReason;
    public int idWallet = -1;
    public int item = -1;
    public int idReason = -1;
    public double target = 0;
    public double accumulated = 0;
    public int idImage = -1;
    public boolean achieved;

    public ListItem(int item, String description) {
        this.item = item;
        this.description = description;
    }

    public ListItem() {
    }

    /**
     * Only the item's text is lowercased, so the filter must already be lowercase to match; a null
     * filter matches every item.
     */
    public boolean matches(String filter) {
        if (filter == null) return true;
        if (toString().toLowerCase().contains(filter)) return true;
        return false;
    }

    @Override
    public String toString() {
        // The target comes first with two decimals. The description is added only when it holds
        // non-blank text.
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%.02f", target));
        // A null descriptionReason prints as "null"; for example, target 12.5, reason Fuel and
        // description car give "12.50  Fuel car".
        builder.append("  " + descriptionReason);
        if (description != null && !description.trim().isEmpty())
            builder.append(StringUtils.newBuilderOf(" ").append(description).toString());
        return builder.toString();
    }
}
