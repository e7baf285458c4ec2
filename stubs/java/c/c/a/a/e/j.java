// Stand-in for MPAndroidChart's line data set (not served here): keeps the points and their
// look; nothing is rendered.
package c.c.a.a.e;

import java.util.ArrayList;
import java.util.List;

public class j implements c.c.a.a.h.b.e {
    public final List<h> entries;
    public final String label;
    /** Line colours. */
    public List<Integer> a = new ArrayList<>();
    /** Value text colours. */
    public final List<Integer> d = new ArrayList<>();
    /** Value text size in pixels. */
    public float p;
    /** Fill alpha. */
    public int C;
    /** Line width in pixels. */
    public float D;
    public c.c.a.a.f.c_2 valueFormatter;

    public j(List<h> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Sets the value formatter. */
    public void q(c.c.a.a.f.c_2 formatter) {
        valueFormatter = formatter;
    }
}
