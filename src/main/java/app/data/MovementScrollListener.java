/*
 * Dialog button handler that focuses the activity's until-date layout and then scrolls its scroll
 * view to the bottom.
 */
package app.data;

import android.content.DialogInterface;
import android.widget.ScrollView;

import com.zenrodor.mn.walltrip.ActAddMovement;

public class MovementScrollListener implements DialogInterface.OnClickListener {
	public final ActAddMovement activity;

	public MovementScrollListener(final ActAddMovement activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.untilDateLayout.requestFocus();
		// Posting runs the scroll after UI work already queued, rather than inside this click.
		activity.scrollView.post(new Runnable() {
			@Override
			public void run() {
				activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

}
