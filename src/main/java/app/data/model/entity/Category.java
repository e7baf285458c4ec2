package app.data.model.entity;

import java.io.Serializable;

/**
 * position starts at -1. toString() returns the label as is, even null.
 */
public class Category implements Serializable {

    public String label;

    public int position = -1;
    public double weight;

    @Override
    public String toString() {
        return label;
    }
}
