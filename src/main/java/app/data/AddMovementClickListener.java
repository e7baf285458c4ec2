/*
 * Dialog button handler for the movement screen that, whatever button was pressed, replays a click
 * on the until-date layout so that layout's own click handling runs again.
 */
package app.data;

import android.content.DialogInterface;

import com.zenrodor.mn.walltrip.ActAddMovement;

public class AddMovementClickListener implements DialogInterface.OnClickListener
{

    public final ActAddMovement activity;

    public AddMovementClickListener(ActAddMovement activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.untilDateLayout.callOnClick();
    }

}
