/*
 * Dialog button handler, ignoring which button was pressed, that requests focus on the travel cost
 * item activity's value field and, if that succeeds, keeps the soft keyboard visible.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager.LayoutParams;

import com.zenrodor.mn.walltrip.ActAddItemTravelCost;

public class TravelCostUnreadableValueFocusListener implements DialogInterface.OnClickListener {
	public final ActAddItemTravelCost activity;

	public TravelCostUnreadableValueFocusListener(final ActAddItemTravelCost activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.valueField.requestFocus()) {
			activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

}
