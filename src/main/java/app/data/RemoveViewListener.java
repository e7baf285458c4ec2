/*
 * Clicking removes the captured view from the layout reached through holder.history.mainLayout.
 */
package app.data;

import android.view.View;

public class RemoveViewListener implements View.OnClickListener
{
    public final HistoryFormatter holder;
    public final View view;

    @Override
    public void onClick(View v)
    {
        // Removes only this listener's own view; other children of mainLayout stay.
        holder.history.mainLayout.removeView(view);
    }

    public RemoveViewListener(HistoryFormatter holder, View view)
    {
        this.holder = holder;
        this.view = view;
    }
}
