/*
 * Dialog button handler, ignoring which button was pressed, that returns focus to the activity's
 * value field and forces the soft keyboard visible only if requestFocus returned true.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager.LayoutParams;

import com.zenrodor.mn.walltrip.ActAddMovement;

public class MovementUnreadableValueFocusListener implements DialogInterface.OnClickListener {
	public final ActAddMovement activity;

	public MovementUnreadableValueFocusListener(final ActAddMovement activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.valueEdit.requestFocus()) {
			activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
			);
		}
	}

}
