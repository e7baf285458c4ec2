// Stand-in for MPAndroidChart's limit line (not served here): keeps its value, label and
// settings; it renders nothing.
package c.c.a.a.d;

import android.graphics.DashPathEffect;

public class g {
    public final float limit;
    public final String label;
    /** Line width in pixels. */
    public float h;
    /** Line colour. */
    public int i;
    /** Dashes of the line. */
    public DashPathEffect l;
    /** Where the label stands. */
    public a_2 m;
    public float textSize;

    public g(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /** Sets the label's text size. */
    public void a(float size) {
        textSize = size;
    }

    public enum a_2 {
        LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM
    }
}
