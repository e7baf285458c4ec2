package app.data.model.entity;

import java.io.Serializable;

/**
 * id starts at -1. toString() returns the title as is, even null.
 */
public class Category implements Serializable {

    public String title;

    public int id = -1;
    public double total;

    @Override
    public String toString() {
        return title;
    }
}
