/*
 * Dialog button handler that ignores which button was pressed and runs the activity's date layout
 * click handler through callOnClick, as if the layout had been tapped.
 */
package app.data;

import android.content.DialogInterface;

import com.zenrodor.mn.walltrip.ActAddMovement;

public class MovementButtonClickListener implements DialogInterface.OnClickListener {
	public final ActAddMovement activity;

	public MovementButtonClickListener(final ActAddMovement activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dateLayout.callOnClick();
	}

}
