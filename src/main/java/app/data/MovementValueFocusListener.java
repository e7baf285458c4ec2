/*
 * Dialog button handler, ignoring the button pressed, that requests focus on the activity's value
 * field and only on success sets the soft input mode to always visible.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager.LayoutParams;

import com.zenrodor.mn.walltrip.ActAddMovement;

public class MovementValueFocusListener implements DialogInterface.OnClickListener {
	public final ActAddMovement activity;

	public MovementValueFocusListener(final ActAddMovement activity) {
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
