// Stand-in for MPAndroidChart's easing functions (not served here); it renders nothing.
package c.c.a.a.a;

import android.animation.TimeInterpolator;

public class b_2 {
    /** Linear easing. */
    public static final d a = input -> input;

    public interface d extends TimeInterpolator {
    }
}
