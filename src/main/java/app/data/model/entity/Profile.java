package app.data.model.entity;

import java.io.Serializable;

public class Profile implements Serializable {

    public String title;

    public int index = -1;
    public int count = 0;

    public String subtitle;
    public String primary = null;
    public double scale = 1;
    public String alternate = null;

    @Override
    public String toString() {
        return title;
    }

    /**
     * True only when both strings are non-empty and differ. The comparison is case-sensitive.
     */
    public boolean hasAlternate() {
        return (alternate != null) &&
                !alternate.isEmpty() &&
                primary != null &&
                !primary.isEmpty() &&
                !alternate.equals(primary);
    }
}
