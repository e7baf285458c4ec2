/*
 * Holds a described choice that is identified either by id or by idImage and carries two default
 * flags; toString returns the description so the object can be shown directly.
 */
package app.data.model.entity;

import java.io.Serializable;

/**
 * Each constructor sets only one of id and idImage. The other stays -1.
 */
public class Choice implements Serializable {

    public String description;
    public int id = -1;
    public boolean defaultCredit;
    public boolean defaultDebit;

    public int idImage = -1;

    public Choice(String description, int idImage) {
        this.idImage = idImage;
        this.description = description;
    }

    public Choice(int id, String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * Leaves description null and both id and idImage at -1.
     */
    public Choice() {

    }

    @Override
    public String toString() {
        return description;
    }
}
