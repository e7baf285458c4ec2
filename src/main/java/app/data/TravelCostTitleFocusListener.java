/*
 * Dialog button handler for the travel-cost screen. It moves focus to the activity's title field
 * and, only if the field accepted focus, sets the window to keep the soft keyboard visible.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.zenrodor.mn.walltrip.ActAddTravelCost;

public class TravelCostTitleFocusListener implements DialogInterface.OnClickListener {
    public final ActAddTravelCost travelCostActivity;

    public TravelCostTitleFocusListener(final ActAddTravelCost travelCostActivity) {
        this.travelCostActivity = travelCostActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (travelCostActivity.titleText.requestFocus()) {
            travelCostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
