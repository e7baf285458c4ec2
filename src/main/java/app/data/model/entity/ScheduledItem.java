package app.data.model.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * toString() joins name and label with no separator, and a null part prints as "null".
 */
public class ScheduledItem implements Serializable {

    public String name;
    public String label;
    public double weight;
    public Date dueDate;

    /**
     * Stays -1 until assigned.
     */
    public int index = -1;

    public ScheduledItem() {
    }

    public ScheduledItem(String name, String label, double weight, Date dueDate) {
        this.name = name;
        this.label = label;
        this.weight = weight;
        this.dueDate = dueDate;
    }

    @Override
    public String toString() {
        return name + label;
    }
}
