// Stand-in for MPAndroidChart's axis formatter by index (not served here): keeps the label of
// each x index; nothing is rendered.
package c.c.a.a.f;

import java.util.List;

public class d {
    public final List<String> labels;

    public d(List<String> labels) {
        this.labels = labels;
    }
}
