/*
 * Dialog button handler for the note screen that moves focus to the title input and, only if that
 * focus request succeeds, sets the window to keep the soft keyboard shown.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.zenrodor.mn.walltrip.ActAddNote;

public class AddNoteClickListener implements DialogInterface.OnClickListener
{

    public final ActAddNote activity;

    public AddNoteClickListener(ActAddNote activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (activity.titleInput.requestFocus())
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
