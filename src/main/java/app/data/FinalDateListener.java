/*
 * Takes the day chosen in a MovementFragment's end-date picker, shows it in the fragment's upper
 * date label, and re-queries the movement list when that day differs from the last upper bound the
 * fragment applied.
 */
package app.data;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.data.db.AppDatabase;

import java.util.Calendar;
import java.util.Date;

public class FinalDateListener implements DatePickerDialog.OnDateSetListener {
    public final MovementFragment movementFragment;

    public FinalDateListener(final MovementFragment movementFragment) {
        this.movementFragment = movementFragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int ano, int mes, int dia) {
        Calendar c = Calendar.getInstance();
        // Picker months are zero-based, which is what Calendar expects. The zeroed time fields
        // make two picks of the same day compare equal.
        c.set(ano, mes, dia, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date chosen = c.getTime();
        movementFragment.toDateLabel.setText(AppDatabase.dateFormat.format(chosen));
        // toDate changes only when refreshMovements parses the label, so the new pick is compared
        // with the bound last used in a query.
        if (movementFragment.toDate == null || chosen == null || (!movementFragment.toDate.equals(chosen))) {
            movementFragment.refreshMovements();
        }
    }
}
