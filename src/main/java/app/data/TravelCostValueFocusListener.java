/*
 * Dialog button listener that moves focus to ActAddItemTravelCost's valueField.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.zenrodor.mn.walltrip.ActAddItemTravelCost;

public class TravelCostValueFocusListener implements DialogInterface.OnClickListener {

    public final ActAddItemTravelCost activity;

    public TravelCostValueFocusListener(ActAddItemTravelCost activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The soft-input mode changes only if the field actually accepted focus, so a refused
        // request shows no keyboard.
        if(activity.valueField.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
