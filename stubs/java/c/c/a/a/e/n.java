// Stand-in for MPAndroidChart's pie data set (not served here): keeps the slices and their look;
// nothing is rendered.
package c.c.a.a.e;

import java.util.ArrayList;
import java.util.List;

public class n {
    public final List<o> entries;
    public final String label;
    /** Slice colours. */
    public List<Integer> a = new ArrayList<>();
    /** Value text colours. */
    public final List<Integer> d = new ArrayList<>();
    /** Value text size in pixels. */
    public float p;
    /** Space between slices and shift of a selected slice, in pixels. */
    public float w, x;
    /** Where the labels and the values stand. */
    public a_2 y, z;
    /** Value line: offset (percent of the radius) and the lengths of its two parts. */
    public float D, E, F;
    public c.c.a.a.f.e valueFormatter;

    public n(List<o> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Sets the value formatter. */
    public void q(c.c.a.a.f.e formatter) {
        valueFormatter = formatter;
    }

    public enum a_2 {
        OUTSIDE_SLICE
    }
}
