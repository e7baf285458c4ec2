/*
 * Dialog button listener for ActAddItemTravelCost that puts focus back on the activity's
 * valueField.
 */
package app.data;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.zenrodor.mn.walltrip.ActAddItemTravelCost;

public class TravelCostFocusListener implements DialogInterface.OnClickListener {

    public final ActAddItemTravelCost activity;

    public TravelCostFocusListener(ActAddItemTravelCost activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Keyboard visibility is forced only when requestFocus returns true; otherwise the
        // window's input mode stays unchanged.
        if(activity.valueField.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
