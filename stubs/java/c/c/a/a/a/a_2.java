// Stand-in for MPAndroidChart's chart animator (not served here): holds the animation phases
// that an ObjectAnimator drives; it renders nothing.
package c.c.a.a.a;

import android.animation.ValueAnimator;

public class a_2 {
    /** Told of each animation step, to redraw the chart. */
    public final ValueAnimator.AnimatorUpdateListener a;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public a_2(ValueAnimator.AnimatorUpdateListener listener) {
        a = listener;
    }

    public float getPhaseX() {
        return phaseX;
    }

    public void setPhaseX(float phase) {
        phaseX = phase;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setPhaseY(float phase) {
        phaseY = phase;
    }
}
