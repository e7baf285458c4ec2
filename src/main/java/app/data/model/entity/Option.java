package app.data.model.entity;

import java.io.Serializable;

/**
 * Each constructor sets only one of groupId and priority. The other stays -1.
 */
public class Option implements Serializable {

    public String value;

    public int groupId = -1;
    public int priority = -1;
    public boolean selected;
    public boolean enabled;

    public Option(String value, int priority) {
        this.priority = priority;
        this.value = value;
    }

    public Option(int groupId, String value) {
        this.groupId = groupId;
        this.value = value;
    }

    public Option() {

    }

    /**
     * Returns null when value was never assigned.
     */
    @Override
    public String toString() {
        return value;
    }
}
