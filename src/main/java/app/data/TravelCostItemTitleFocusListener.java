/*
 * Dialog button handler that focuses the title field of the travel cost item activity and, only
 * when focus is granted, sets the window's soft keyboard to always visible.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager.LayoutParams;

import com.zenrodor.mn.walltrip.ActAddItemTravelCost;

public class TravelCostItemTitleFocusListener implements DialogInterface.OnClickListener {
	public final ActAddItemTravelCost activity;

	public TravelCostItemTitleFocusListener(final ActAddItemTravelCost activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (activity.titleField.requestFocus()) {
			activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

}
