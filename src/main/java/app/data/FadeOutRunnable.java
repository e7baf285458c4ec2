/*
 * Fades the given view from fully opaque to transparent over one second, speeding up as it goes,
 * whenever it is run.
 */
package app.data;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeOutRunnable implements Runnable
{
    public final View view;

    @Override
    public void run()
    {
        // Alpha 1 to 0; without fill-after the view shows at full opacity again once the animation
        // ends.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);
        view.startAnimation(fadeOut);
    }

    public FadeOutRunnable(HistoryFormatter holder, View view)
    {
        this.view = view;
    }
}
