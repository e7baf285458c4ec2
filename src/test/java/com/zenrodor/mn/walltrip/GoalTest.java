/*
 * Drives a wallet's Goals tab and the goal editor through Robolectric, and reads the goal table
 * directly after each change. Goal values are typed in cents, and movements are assigned to a goal
 * through the movement editor's spinner. The tests assert how the goal's used amount, achieved
 * flag, remaining value and list respond, including removal and search. Helpers shared with
 * MovementTest open the wallet, start the editors and return to the tab.
 */
package com.zenrodor.mn.walltrip;

import static com.zenrodor.mn.walltrip.MovementTest.back;
import static com.zenrodor.mn.walltrip.MovementTest.idle;
import static com.zenrodor.mn.walltrip.MovementTest.lastMessage;
import static com.zenrodor.mn.walltrip.MovementTest.newMovement;
import static com.zenrodor.mn.walltrip.MovementTest.openWallet;
import static com.zenrodor.mn.walltrip.MovementTest.press;
import static com.zenrodor.mn.walltrip.MovementTest.rows;
import static com.zenrodor.mn.walltrip.MovementTest.save;
import static com.zenrodor.mn.walltrip.MovementTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;

import app.data.GoalFragment;
import app.data.db.AppDatabase;

/** The Goals tab and the goal editor, and goals followed by the movements assigned to them. */
public class GoalTest extends AppTest {

    /**
     * Page 2 of the pager is the goals tab. Idling lets the pager create that fragment before it
     * is returned.
     */
    static GoalFragment goalsTab(ActViewWalletTab tab) {
        tab.viewPager.setCurrentItem(2);
        idle();
        return tab.goalsFragment;
    }

    static void saveGoal(ActViewWalletTab tab, ActAddGoal editor, String typed, String description) {
        editor.valueField.setText(typed);
        editor.descriptionField.setText(description);
        editor.saveButton.performClick();
        // A finishing editor shows that the save passed validation. Only after that check is
        // back(tab) called.
        assertTrue(editor.isFinishing());
        back(tab);
    }

    /** Description, target, used amount and achieved flag of each goal. */
    static String goals() {
        StringBuilder text = new StringBuilder();
        // Reads the table directly rather than through the screen. Each goal gives one
        // "Description VlBlock VlBlockUsed Achieved;" entry, in Item order, e.g. "Dinner 100.0
        // 40.0 0;".
        Cursor c = AppDatabase.database.rawQuery("SELECT Description, VlBlock, VlBlockUsed, Achieved FROM goal ORDER BY Item", null);
        while (c.moveToNext()) {
            text.append(c.getString(0)).append(' ').append(c.getDouble(1)).append(' ').append(c.getDouble(2))
                    .append(' ').append(c.getInt(3)).append(';');
        }
        c.close();
        return text.toString();
    }

    static String row(ListView list, int position, int label) {
        // Builds a fresh row view from the adapter, so the text reflects the adapter's current
        // data even if the list never laid that row out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(label)).getText().toString();
    }

    @Test
    public void goalAddedFromTheTabShowsInTheList() {
        ActViewWalletTab tab = openWallet();
        GoalFragment goals = goalsTab(tab);
        assertEquals(View.VISIBLE, goals.emptyLabel.getVisibility());

        ActAddGoal editor = start(tab, ActAddGoal.class, goals.addButton::performClick);
        // A new goal has nothing to remove, so the remove button starts disabled.
        assertFalse(editor.removeButton.isEnabled());
        editor.saveButton.performClick();
        assertEquals("Please enter the value of the goal.", lastMessage());
        editor.valueField.setText("0");
        editor.saveButton.performClick();
        // Zero gets its own message, and the editor stays open.
        assertEquals("Invalid value. Please enter a number greater than zero.", lastMessage());
        assertFalse(editor.isFinishing());
        saveGoal(tab, editor, "10000", "Dinner");

        // The typed "10000" is stored as 100.0, and the same 100.00 shows as the wallet's blocked
        // money.
        assertEquals("Dinner 100.0 0.0 0;", goals());
        assertEquals(View.GONE, goals.emptyLabel.getVisibility());
        assertEquals("Remaining: 100.00", row(goals.goalList, 0, R.id.lblValue));
        assertEquals("100.00", tab.walletFragment.blockedMoneyText.getText().toString());
    }

    @Test
    public void movementsOnAGoalRecalculateIt() {
        ActViewWalletTab tab = openWallet();
        GoalFragment goals = goalsTab(tab);
        saveGoal(tab, start(tab, ActAddGoal.class, goals.addButton::performClick), "10000", "Dinner");

        ActAddMovement editor = newMovement(tab, R.id.mnuNewDebit);
        // Position 0 means no goal, and position 1 is the single goal just saved.
        editor.goalSpinner.setSelection(1);
        save(tab, editor, "4000", "", "02/12/2026");
        assertEquals("Dinner 100.0 40.0 0;", goals());
        // A 40.00 debit sets the used amount to 40.0, which is 40% of the 100.0 target.
        assertEquals("40.00%", row(goals.goalList, 0, R.id.lblPercentual));

        ListView movements = tab.movementsFragment.movementsList;
        editor = start(tab, ActAddMovement.class, () -> movements.performItemClick(null, 0, 0));
        // Row 0 of the movements list is this one debit, and it reopens with its goal still
        // selected.
        assertEquals(1, editor.goalSpinner.getSelectedItemPosition());
        save(tab, editor, "12000", "", "02/12/2026");
        // Editing the amount to 120.00 replaces the 40.0 used rather than adding to it. Passing
        // the target sets Achieved to 1.
        assertEquals("Dinner 100.0 120.0 1;", goals());

        editor = start(tab, ActAddMovement.class, () -> movements.performItemClick(null, 0, 0));
        editor.goalSpinner.setSelection(0);
        save(tab, editor, "12000", "", "02/12/2026");
        // Taking the goal off the movement brings the used amount back to 0.0 and clears Achieved.
        assertEquals("Dinner 100.0 0.0 0;", goals());

        editor = start(tab, ActAddMovement.class, () -> movements.performItemClick(null, 0, 0));
        editor.goalSpinner.setSelection(1);
        save(tab, editor, "3000", "", "02/12/2026");
        editor = start(tab, ActAddMovement.class, () -> movements.performItemClick(null, 0, 0));
        editor.removeButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Removing an assigned movement, confirmed with the dialog's positive button, also takes
        // its 30.00 back off the goal.
        assertEquals("Dinner 100.0 0.0 0;", goals());
    }

    @Test
    public void aGoalOpenedFromTheListIsEditedAndRemovedFreeingItsMovements() {
        ActViewWalletTab tab = openWallet();
        GoalFragment goals = goalsTab(tab);
        saveGoal(tab, start(tab, ActAddGoal.class, goals.addButton::performClick), "10000", "Dinner");
        ActAddMovement movement = newMovement(tab, R.id.mnuNewDebit);
        movement.goalSpinner.setSelection(1);
        save(tab, movement, "4000", "", "02/12/2026");

        ActAddGoal editor = start(tab, ActAddGoal.class, () -> goals.goalList.performItemClick(null, 0, 0));
        // The editor shows the stored target at two decimals, not the cents the user typed.
        assertEquals("100.00", editor.valueField.getText().toString());
        assertEquals("Dinner", editor.descriptionField.getText().toString());
        assertFalse(editor.achievedCheckBox.isChecked());
        saveGoal(tab, editor, "3000", "Lunch"); // lowered below the 40.00 spent: reached
        assertEquals("Lunch 30.0 40.0 1;", goals());
        // Remaining stops at 0.00 when the 40.00 used exceeds the 30.00 target.
        assertEquals("Remaining: 0.00", row(goals.goalList, 0, R.id.lblValue));

        editor = start(tab, ActAddGoal.class, () -> goals.goalList.performItemClick(null, 0, 0));
        assertTrue(editor.achievedCheckBox.isChecked()); // raised above the 40.00 spent: the ticked box stands
        saveGoal(tab, editor, "5000", "Lunch");
        assertEquals("Lunch 50.0 40.0 1;", goals());
        // Remaining is the target minus the amount used: 50.00 - 40.00 = 10.00.
        assertEquals("Remaining: 10.00", row(goals.goalList, 0, R.id.lblValue));

        editor = start(tab, ActAddGoal.class, () -> goals.goalList.performItemClick(null, 0, 0));
        editor.removeButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        back(tab);
        assertEquals("", goals());
        // The debit outlives its goal and keeps its 40.0 amount.
        assertEquals("d 40.0 02/12/2026 2 2 null;", rows());
        assertEquals(View.VISIBLE, goals.emptyLabel.getVisibility());
    }

    @Test
    public void searchOnTheGoalsTabFiltersTheList() {
        ActViewWalletTab tab = openWallet();
        GoalFragment goals = goalsTab(tab);
        saveGoal(tab, start(tab, ActAddGoal.class, goals.addButton::performClick), "10000", "Dinner");
        saveGoal(tab, start(tab, ActAddGoal.class, goals.addButton::performClick), "5000", "Museum");

        ((SearchView) tab.searchMenuItem.getActionView()).setQuery("muse", false);
        // Idling lets the query reach the goal list's filter.
        idle();
        assertEquals(1, goals.goalList.getAdapter().getCount());
        // The lower-case query "muse" still matches "Museum", so matching ignores case.
        assertEquals("Museum", row(goals.goalList, 0, R.id.lblDescription));
    }
}
