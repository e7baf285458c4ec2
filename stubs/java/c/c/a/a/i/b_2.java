// Stand-in for MPAndroidChart's view-port job (not served here): what a job on the chart's view
// needs; nothing is rendered.
package c.c.a.a.i;

import android.view.View;

public abstract class b_2 implements Runnable {
    public c.c.a.a.m.j d;
    /** The x and y values the job is about. */
    public float e, f_3;
    public c.c.a.a.m.g g;
    public View h;
}
