package app.data.model.entity;

import java.io.Serializable;

/**
 * Each constructor sets only one of id and idImage. The other stays -1.
 */
public class Option implements Serializable {

    public String description;

    public int id = -1;
    public int idImage = -1;
    public boolean inactive;
    public boolean defaultFormPayment;

    public Option(String description, int idImage) {
        this.idImage = idImage;
        this.description = description;
    }

    public Option(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public Option() {

    }

    /**
     * Returns null when description was never assigned.
     */
    @Override
    public String toString() {
        return description;
    }
}
