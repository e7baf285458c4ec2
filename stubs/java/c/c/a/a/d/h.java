// Stand-in for MPAndroidChart's horizontal axis (not served here): keeps its labels and
// settings; it renders nothing.
package c.c.a.a.d;

public class h {
    /** The label formatter. */
    public c.c.a.a.f.d g;
    /** The number of labels and whether it is forced. */
    public int p;
    public boolean s;
    /** The step between labels and whether it is kept. */
    public float q;
    public boolean r;
    /** The label rotation in degrees. */
    public float N;
    /** Where the axis stands. */
    public a_2 P;

    public enum a_2 {
        BOTTOM
    }
}
