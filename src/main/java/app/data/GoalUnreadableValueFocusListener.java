/*
 * Dialog button handler that sends focus back to the goal activity's valueField and forces the
 * soft keyboard visible only when that focus request succeeds.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.zenrodor.mn.walltrip.ActAddGoal;

public class GoalUnreadableValueFocusListener implements DialogInterface.OnClickListener {

    public final ActAddGoal activity;

    public GoalUnreadableValueFocusListener(ActAddGoal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(activity.valueField.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
