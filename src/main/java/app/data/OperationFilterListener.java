/*
 * Re-runs a MovementFragment's movement query when its debit/credit spinner moves to a position
 * other than the one the fragment last applied; an empty selection is ignored.
 */
package app.data;

import android.view.View;
import android.widget.AdapterView;

public class OperationFilterListener implements AdapterView.OnItemSelectedListener {
    public final MovementFragment movementFragment;

    public OperationFilterListener(final MovementFragment movementFragment) {
        this.movementFragment = movementFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (i != movementFragment.lastOperationPosition) {
            movementFragment.refreshMovements();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
