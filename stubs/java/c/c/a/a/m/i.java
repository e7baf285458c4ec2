// Stand-in for MPAndroidChart's utilities (not served here); nothing is rendered.
package c.c.a.a.m;

import android.content.res.Resources;

public class i {

    /** Converts density-independent pixels to pixels. */
    public static float d(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
