/*
 * Takes the day chosen in a MovementFragment's start-date picker, shows it in the fragment's lower
 * date label, and re-queries the movement list when that day differs from the last lower bound the
 * fragment applied.
 */
package app.data;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.data.db.AppDatabase;

import java.util.Calendar;
import java.util.Date;

public class InitialDateListener implements DatePickerDialog.OnDateSetListener {
    public final MovementFragment movementFragment;

    public InitialDateListener(final MovementFragment movementFragment) {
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
        movementFragment.fromDateLabel.setText(AppDatabase.dateFormat.format(chosen));
        // fromDate changes only when refreshMovements parses the label, so the new pick is
        // compared with the bound last used in a query.
        if (movementFragment.fromDate == null || chosen == null || (!movementFragment.fromDate.equals(chosen))) {
            movementFragment.refreshMovements();
        }
    }
}
