/*
 * Dialog button listener for ActAddGoal that moves focus to the activity's valueField.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.zenrodor.mn.walltrip.ActAddGoal;

public class GoalEmptyValueFocusListener implements DialogInterface.OnClickListener {

    public final ActAddGoal activity;

    public GoalEmptyValueFocusListener(ActAddGoal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The keyboard is forced visible only if the field took focus; a refused request leaves
        // the input mode as it was.
        if(activity.valueField.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
