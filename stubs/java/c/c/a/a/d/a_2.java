// Stand-in for MPAndroidChart's vertical axis (not served here): keeps its limit lines and
// bounds; it renders nothing.
package c.c.a.a.d;

import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** Whether the axis is shown. */
    public boolean a = true;
    /** The limit lines. */
    public final List<g> z = new ArrayList<>();
    /** Dashes of the limit lines. */
    public DashPathEffect y;
    /** Whether the limit lines are drawn behind the data. */
    public boolean A;
    /** Whether the minimum is set by hand. */
    public boolean E;
    /** The maximum, the minimum and the range between them. */
    public float G, H, I;

    /** Adds a limit line. */
    public void b(g line) {
        z.add(line);
    }

    /** Sets the maximum. */
    public void h(float max) {
        G = max;
        I = Math.abs(max - H);
    }
}
