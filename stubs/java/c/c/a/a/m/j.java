// Stand-in for MPAndroidChart's view-port handler (not served here): keeps the chart's size and
// its zoom and translation matrix; nothing is rendered.
package c.c.a.a.m;

import android.graphics.Matrix;
import android.view.View;

public class j {
    /** The zoom and translation of the view. */
    public final Matrix a = new Matrix();
    /** The chart's width and height in pixels. */
    public float c, d;
    /** The smallest zoom on y and on x. */
    public float e = 1f, g = 1f;
    /** A buffer for the values of a matrix. */
    public final float[] o = new float[9];

    /** Takes the given zoom and translation, and redraws the chart if asked. */
    public void n(Matrix matrix, View chart, boolean invalidate) {
        a.set(matrix);
        if (invalidate)
            chart.invalidate();
    }
}
