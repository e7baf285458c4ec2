/*
 * Removes the given view from the owner's history mainLayout when run. HistoryFormatter posts it
 * four seconds after showing a tap popup.
 */
package app.data;

import android.view.View;

public class RemoveViewRunnable implements Runnable
{
    public final HistoryFormatter owner;
    public final View view;

    public RemoveViewRunnable(final HistoryFormatter owner, final View view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run()
    {
        this.owner.history.mainLayout.removeView(view);
    }
}
