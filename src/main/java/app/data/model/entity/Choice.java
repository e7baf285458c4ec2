package app.data.model.entity;

import java.io.Serializable;

/**
 * Each constructor sets only one of groupId and priority. The other stays -1.
 */
public class Choice implements Serializable {

    public String value;
    public int groupId = -1;
    public boolean selected;
    public boolean enabled;

    public int priority = -1;

    public Choice(String value, int priority) {
        this.priority = priority;
        this.value = value;
    }

    public Choice(int groupId, String value) {
        this.groupId = groupId;
        this.value = value;
    }

    public Choice() {

    }

    @Override
    public String toString() {
        return value;
    }
}
