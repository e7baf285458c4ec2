// Stand-in for MPAndroidChart's legend (not served here): keeps its placement; it renders
// nothing.
package c.c.a.a.d;

public class e {
    /** Whether long legends wrap. */
    public boolean z;
    public e_2 j;
    public c_2 i_2;
    public d k;
    /** Whether the legend is drawn inside the chart. */
    public boolean l;

    /** Vertical alignment. */
    public enum e_2 {
        BOTTOM
    }

    /** Horizontal alignment. */
    public enum c_2 {
        CENTER
    }

    /** Orientation. */
    public enum d {
        HORIZONTAL
    }
}
