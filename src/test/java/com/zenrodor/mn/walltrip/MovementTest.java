/*
 * Tests the Movements tab and the movement editor, checking both the rows written to the movement
 * table and what the list, labels and totals show. openWallet seeds the defaults through the
 * launcher and inserts a bare wallet row; start clicks something on the wallet screen and builds
 * the activity it asked for; save fills and submits the editor; back hands the recorded intent to
 * the wallet screen as a result, after which its lists show the change. start only peeks at the
 * intent so that back can take it later; calling them out of order hands back the wrong intent or
 * none. Values are typed in cents and read back in currency units.
 */
package com.zenrodor.mn.walltrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.ParseException;
import java.util.TimeZone;

import app.data.MovementFragment;
import app.data.db.AppDatabase;

/** The Movements tab and the movement editor, reached from a wallet as the home screen opens it. */
public class MovementTest extends AppTest {

    /** Starts the app (which seeds the reasons and payment methods), stores a wallet and opens it. */
    static ActViewWalletTab openWallet() {
        Robolectric.buildActivity(MainActivityNew.class).setup();
        ContentValues wallet = new ContentValues();
        // Only id and name are set; the id 1 must match the "wallet" extra passed below.
        wallet.put("IdWallet", 1);
        wallet.put("Name", "Lisbon");
        AppDatabase.database.insertOrThrow("wallet", null, wallet);
        return Robolectric.buildActivity(ActViewWalletTab.class, new Intent().putExtra("wallet", 1)).setup().get();
    }

    /** Clicks a view of the wallet screen and starts the activity it asked for. */
    static <T extends android.app.Activity> T start(ActViewWalletTab tab, Class<T> screen, Runnable click) {
        click.run();
        // Peeked, not taken: the intent stays queued for back to consume once the screen finishes.
        Intent next = shadowOf(tab).peekNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Hands the finished screen's result back to the wallet screen, as the system does. */
    static void back(ActViewWalletTab tab) {
        // Code 0 is RESULT_CANCELED; the assertions after each back show the wallet screen reloads
        // even with this code.
        shadowOf(tab).receiveResult(shadowOf(tab).getNextStartedActivity(), 0, null);
        // Idling runs what the result queued on the main looper before the test reads the lists.
        idle();
    }

    static ActAddMovement newMovement(ActViewWalletTab tab, int menuItem) {
        return start(tab, ActAddMovement.class, () -> shadowOf(tab).clickMenuItem(menuItem));
    }

    static void save(ActViewWalletTab tab, ActAddMovement editor, String typed, String note, String date) {
        // Typed in cents: "1250" is stored as 12.5.
        editor.valueEdit.setText(typed);
        editor.descriptionEdit.setText(note);
        editor.dateText.setText(date);
        editor.saveButton.performClick();
        // A rejected entry shows a dialog and leaves the editor open instead, as the
        // invalid-entries test shows.
        assertTrue(editor.isFinishing());
        back(tab);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long day(String date) throws ParseException {
        return AppDatabase.dateFormat.parse(date).getTime();
    }

    /** Operation, value, date, reason, payment method and goal of each movement, in item order. */
    static String rows() {
        StringBuilder text = new StringBuilder();
        // Reads the table directly, ordered by Item; Cursor.getString gives null for SQL NULL and
        // StringBuilder appends it as "null", which is how a missing payment method or goal
        // appears in the expected strings.
        Cursor c = AppDatabase.database.rawQuery("SELECT Operation, VlOperation, DtOperation, IdReason, IdFormPayment, IdGoal"
                + " FROM movement ORDER BY Item", null);
        while (c.moveToNext()) {
            // The date column holds epoch milliseconds, turned back into the app's date text.
            text.append(c.getString(0)).append(' ').append(c.getDouble(1)).append(' ')
                    .append(AppDatabase.dateFormat.format(new java.util.Date(c.getLong(2))))
                    .append(' ').append(c.getString(3)).append(' ').append(c.getString(4)).append(' ').append(c.getString(5)).append(';');
        }
        c.close();
        return text.toString();
    }

    static String shown(ListView list) {
        StringBuilder text = new StringBuilder();
        // Joins each item's toString, which is the row text the tests compare.
        for (int i = 0; i < list.getAdapter().getCount(); i++) text.append(list.getAdapter().getItem(i)).append(';');
        return text.toString();
    }

    static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void press(int button) {
        // The idle lets the click's effects, such as a removal finishing the editor, settle before
        // the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void debitAddedFromTheTabTakesTheDefaultsAndShowsInTheList() {
        ActViewWalletTab tab = openWallet();
        MovementFragment movements = tab.movementsFragment;
        assertEquals(View.VISIBLE, movements.noMovementsLabel.getVisibility());

        ActAddMovement editor = start(tab, ActAddMovement.class, movements.addButton::performClick);
        // Opened from the tab's add button, the editor starts as a debit with Food and Cash.
        assertTrue(editor.debitButton.isChecked());
        assertEquals("Food", editor.reasonSpinner.getSelectedItem().toString());
        assertEquals("Cash", editor.paymentMethodSpinner.getSelectedItem().toString());
        save(tab, editor, "1250", "bus", "02/12/2026");

        // Both defaults are stored as id 2, and no goal is set.
        assertEquals("d 12.5 02/12/2026 2 2 null;", rows());
        assertEquals(View.GONE, movements.noMovementsLabel.getVisibility());
        assertEquals("02/12/2026 12.50  Food  Cash bus;", shown(movements.movementsList));
        // The Wallet tab's debit total follows the same save.
        assertEquals("12.50", tab.walletFragment.totalDebitsText.getText().toString());
    }

    @Test
    public void creditFromTheMenuHasItsReasonAndNoPaymentMethodOrGoal() {
        ActViewWalletTab tab = openWallet();
        ActAddMovement editor = newMovement(tab, R.id.mnuNewCredit);
        assertTrue(editor.creditButton.isChecked());
        // For a credit the payment method and goal pickers are hidden, and both columns end up
        // null.
        assertEquals(View.GONE, editor.paymentMethodSpinner.getVisibility());
        assertEquals(View.GONE, editor.goalSpinner.getVisibility());
        save(tab, editor, "50000", "", "01/12/2026");

        // Credits are stored with reason 9, listed as "Credit", though no reason was picked.
        assertEquals("c 500.0 01/12/2026 9 null null;", rows());
        assertEquals("01/12/2026 500.00  Credit  None;", shown(tab.movementsFragment.movementsList));
    }

    @Test
    public void repeatSavesTheValueOnEachDayUpToTheEndDate() {
        ActViewWalletTab tab = openWallet();
        ActAddMovement editor = newMovement(tab, R.id.mnuNewDebit);
        editor.repeatCheck.performClick();
        assertEquals(View.VISIBLE, editor.untilDateLayout.getVisibility());
        editor.untilDateText.setText("04/12/2026");
        save(tab, editor, "1000", "", "02/12/2026");

        // One row per day from 2 to 4 December inclusive, each with the full 10.00.
        assertEquals("d 10.0 02/12/2026 2 2 null;d 10.0 03/12/2026 2 2 null;d 10.0 04/12/2026 2 2 null;", rows());
        assertEquals(3, tab.movementsFragment.movementsList.getAdapter().getCount());
    }

    /** Over the days of a clock change too: Lisbon moves to summer time on 29 March 2026. */
    @Test
    public void divideSplitsTheValueOverTheDaysAndTheFirstDayTakesTheRemainder() {
        // The zone and the app's static date format are both switched, and both restored in
        // finally so later tests keep the old zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Lisbon"));
        AppDatabase.dateFormat.setTimeZone(TimeZone.getDefault());
        try {
            ActViewWalletTab tab = openWallet();
            ActAddMovement editor = newMovement(tab, R.id.mnuNewDebit);
            editor.repeatCheck.performClick();
            // Ticking divide unticks repeat, so only one of the two is on.
            editor.divideCheck.performClick();
            assertFalse(editor.repeatCheck.isChecked());
            editor.untilDateText.setText("30/03/2026");
            save(tab, editor, "1000", "", "28/03/2026");

            // 1000 cents over 3 days is 333 each with 1 left, so the first day gets 334; the days
            // stay 28, 29 and 30 March though 29 March lasts only 23 hours there.
            assertEquals("d 3.34 28/03/2026 2 2 null;d 3.33 29/03/2026 2 2 null;d 3.33 30/03/2026 2 2 null;", rows());
        } finally {
            TimeZone.setDefault(zone);
            AppDatabase.dateFormat.setTimeZone(zone);
        }
    }

    @Test
    public void aMovementOpenedFromTheListIsEditedAndRemoved() {
        ActViewWalletTab tab = openWallet();
        save(tab, newMovement(tab, R.id.mnuNewDebit), "1250", "bus", "02/12/2026");
        ListView list = tab.movementsFragment.movementsList;

        // Clicking row 0 opens the saved movement, filled with its value and description.
        ActAddMovement editor = start(tab, ActAddMovement.class, () -> list.performItemClick(null, 0, 0));
        assertEquals("12.50", editor.valueEdit.getText().toString());
        assertEquals("bus", editor.descriptionEdit.getText().toString());
        assertEquals(View.GONE, editor.repeatCheck.getVisibility());
        editor.creditButton.setChecked(true);
        save(tab, editor, "2000", "refund", "03/12/2026");
        // Switched to credit, the row keeps reason 2 but loses its payment method; still one row,
        // so the save updated it in place.
        assertEquals("c 20.0 03/12/2026 2 null null;", rows());
        assertEquals("03/12/2026 20.00  Food  None refund;", shown(list));

        editor = start(tab, ActAddMovement.class, () -> list.performItemClick(null, 0, 0));
        editor.removeButton.performClick();
        assertEquals("Do you really want to remove this movement?", lastMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        // No keeps the editor open; Yes finishes it and deletes the movement.
        assertFalse(editor.isFinishing());
        editor.removeButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        back(tab);
        assertEquals("", rows());
        assertEquals(View.VISIBLE, tab.movementsFragment.noMovementsLabel.getVisibility());
    }

    @Test
    public void invalidEntriesShowTheirDialogAndSaveNothing() {
        ActViewWalletTab tab = openWallet();
        ActAddMovement editor = newMovement(tab, R.id.mnuNewDebit);
        // Each case is value, date, end date and expected message; an empty field keeps what the
        // previous case typed, since one editor carries its state through all cases.
        String[][] cases = {
                {"", "", "", "Please enter the value of the movement."},
                {"0", "", "", "Invalid value. Please enter a number greater than zero."},
                {"abc", "", "", "Invalid value. Please enter a number greater than zero."},
                {"500", "2/12", "", "Please enter a valid date."},
                {"500", "05/12/2026", "04/12/2026", "The end date can't be before the date of the movement."},
                {"500", "05/12/2026", "soon", "Please enter a valid date."}};
        for (String[] c : cases) {
            editor.valueEdit.setText(c[0]);
            if (!c[1].isEmpty()) editor.dateText.setText(c[1]);
            if (!c[2].isEmpty()) {
                // Divide stays ticked for the later cases, as nothing unticks it.
                editor.divideCheck.setChecked(true);
                editor.untilDateText.setText(c[2]);
            }
            editor.saveButton.performClick();
            assertEquals(c[3], lastMessage());
        }
        // The last dialog's neutral button opens a date picker rather than saving.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertFalse(editor.isFinishing());
        assertEquals("", rows());
    }

    @Test
    public void filtersNarrowTheList() throws ParseException {
        ActViewWalletTab tab = openWallet();
        save(tab, newMovement(tab, R.id.mnuNewCredit), "50000", "cash", "01/12/2026");
        save(tab, newMovement(tab, R.id.mnuNewDebit), "3000", "lunch", "03/12/2026");
        save(tab, newMovement(tab, R.id.mnuNewDebit), "1000", "bus", "02/12/2026");
        MovementFragment movements = tab.movementsFragment;
        ListView list = movements.movementsList;
        String credit = "01/12/2026 500.00  Credit  None cash;", bus = "02/12/2026 10.00  Food  Cash bus;",
                lunch = "03/12/2026 30.00  Food  Cash lunch;";
        // By default the newest date comes first.
        assertEquals(lunch + bus + credit, shown(list));
        // The from-date starts at the earliest movement, 1 December.
        assertEquals("01/12/2026", movements.fromDateLabel.getText().toString());

        movements.hideShowFiltersLayout.performClick();
        assertEquals(View.VISIBLE, movements.filtersLayout.getVisibility());
        assertEquals("Hide filters", movements.hideShowFiltersLabel.getText().toString());

        // Operation entry 2 keeps only the credit.
        movements.operationSpinner.setSelection(2);
        idle();
        assertEquals(credit, shown(list));
        // Each filter goes back to entry 0 before the next is set, so one narrows the list at a
        // time.
        movements.operationSpinner.setSelection(0);
        movements.reasonSpinner.setSelection(2);
        idle();
        assertEquals("Food", movements.reasonSpinner.getSelectedItem().toString());
        assertEquals(lunch + bus, shown(list));
        movements.reasonSpinner.setSelection(0);
        // The last payment method entry matches the credit, the only movement with no payment
        // method.
        movements.paymentMethodsSpinner.setSelection(movements.paymentMethodAdapter.getCount() - 1);
        idle();
        assertEquals(credit, shown(list));
        movements.paymentMethodsSpinner.setSelection(0);
        movements.orderSpinner.setSelection(3);
        idle();
        // Order entry 3 gives ascending values: 10.00, 30.00, 500.00.
        assertEquals(bus + lunch + credit, shown(list));

        movements.finalDateLayout.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picker months count from zero, so 11 is December.
        picker.updateDate(2026, 11, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("02/12/2026", movements.toDateLabel.getText().toString());
        // The end date is midnight of 2 December, so the 3 December lunch drops out while the
        // value order stays.
        assertEquals(day("02/12/2026"), movements.toDate.getTime());
        assertEquals(bus + credit, shown(list));

        movements.hideShowFiltersLayout.performClick();
        assertEquals(View.GONE, movements.filtersLayout.getVisibility());
        assertEquals("Show filters", movements.hideShowFiltersLabel.getText().toString());
    }

    @Test
    public void searchOnTheMovementsTabFiltersTheListAndOutlivesARefresh() {
        ActViewWalletTab tab = openWallet();
        save(tab, newMovement(tab, R.id.mnuNewDebit), "3000", "lunch", "03/12/2026");
        save(tab, newMovement(tab, R.id.mnuNewDebit), "1000", "bus", "02/12/2026");
        // Page 1 is the Movements tab, whose list the search box filters.
        tab.viewPager.setCurrentItem(1);
        ((SearchView) tab.searchMenuItem.getActionView()).setQuery("LUN", false);
        idle();
        ListView list = tab.movementsFragment.movementsList;
        assertEquals("03/12/2026 30.00  Food  Cash lunch;", shown(list));

        // After a save and the reload it brings, the query still applies: only the two lunch rows
        // show, newest first.
        save(tab, newMovement(tab, R.id.mnuNewDebit), "500", "lunch again", "04/12/2026");
        assertEquals("04/12/2026 5.00  Food  Cash lunch again;03/12/2026 30.00  Food  Cash lunch;", shown(list));
    }
}
