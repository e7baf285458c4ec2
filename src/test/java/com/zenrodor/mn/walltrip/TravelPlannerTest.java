/*
 * Covers the travel planner: trips, their cost items, edits, searches, removals and input checks.
 * addTrip creates a trip and opens its item screen, and addItem types a value as digits, so 120050
 * means 1,200.50. The rows then show values with grouping and two decimals, and the assertions
 * check trip totals, item totals and the itemTravelCost table.
 */
package com.zenrodor.mn.walltrip;

import static com.zenrodor.mn.walltrip.ListScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import app.data.db.AppDatabase;

public class TravelPlannerTest extends AppTest {

    ActTravelCosts openPlanner() {
        MainActivityNew home = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        home.travelPlannerCard.performClick();
        // The planner is built from the intent that the card click started.
        return Robolectric.buildActivity(ActTravelCosts.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Adds a trip and opens it. */
    static ActItemTravelCosts addTrip(ActTravelCosts trips, String title) {
        trips.mAddButton.performClick();
        ActAddTravelCost editor = open(trips, ActAddTravelCost.class);
        editor.titleText.setText(title);
        editor.saveButton.performClick();
        back(trips);
        // The new trip is expected to be the last row, so the click on count - 1 opens it, and
        // open returns the item screen that the click started.
        trips.mListView.performItemClick(null, trips.mListView.getAdapter().getCount() - 1, 0);
        return open(trips, ActItemTravelCosts.class);
    }

    /** Adds an item; the value is typed as digits, the last two being cents. */
    static void addItem(ActItemTravelCosts items, String digits, String title, String description) {
        items.addButton.performClick();
        ActAddItemTravelCost editor = open(items, ActAddItemTravelCost.class);
        // For example, "120050" is 1,200.50 and "8000" is 80.00.
        editor.valueField.setText(digits);
        editor.titleField.setText(title);
        editor.descriptionField.setText(description);
        editor.saveButton.performClick();
        back(items);
    }

    @Test
    public void tripsShowTheSumOfTheirItems() {
        ActTravelCosts trips = openPlanner();
        // With no trips, the tip is shown.
        assertEquals(View.VISIBLE, trips.mInsertTip.getVisibility());

        ActItemTravelCosts items = addTrip(trips, "Japan");
        assertEquals("Japan", items.getSupportActionBar().getTitle());
        // A trip with no items shows the tip and hides the total.
        assertEquals(View.VISIBLE, items.tipLabel.getVisibility());
        assertEquals(View.GONE, items.totalLabel.getVisibility());
        addItem(items, "120050", "Flight", "");
        addItem(items, "8000", "Rail pass", "7 days");

        // Each row joins the title, the value and the description when there is one.
        assertEquals(Arrays.asList("Flight | 1,200.50", "Rail pass | 80.00 | 7 days"), rows(items.itemsList));
        // 1,200.50 + 80.00 = 1,280.50.
        assertEquals("Total expenses: 1,280.50", items.totalLabel.getText().toString());
        back(trips);
        addTrip(trips, "Peru");
        back(trips);
        assertEquals(View.GONE, trips.mInsertTip.getVisibility());
        // Each trip row shows the sum of its items; Peru has none, so it shows 0.00.
        assertEquals(Arrays.asList("Japan | 1,280.50", "Peru | 0.00"), rows(trips.mListView));
        // "pe" matches Peru only.
        search(trips, "pe");
        assertEquals(Arrays.asList("Peru | 0.00"), rows(trips.mListView));
    }

    @Test
    public void itemsAreEditedFoundAndRemoved() {
        ActItemTravelCosts items = addTrip(openPlanner(), "Japan");
        addItem(items, "120050", "Flight", "");
        addItem(items, "8000", "Rail pass", "7 days");

        // Position 1 is the Rail pass.
        items.itemsList.performItemClick(null, 1, 1);
        ActAddItemTravelCost editor = open(items, ActAddItemTravelCost.class);
        // The editor shows the stored value formatted as 80.00, not the digits that were typed.
        assertEquals("80.00", editor.valueField.getText().toString());
        assertEquals("7 days", editor.descriptionField.getText().toString());
        // "9500" is 95.00, so the total becomes 1,200.50 + 95.00 = 1,295.50.
        editor.valueField.setText("9500");
        editor.saveButton.performClick();
        back(items);
        assertEquals("Total expenses: 1,295.50", items.totalLabel.getText().toString());

        // The search ignores case and matches the description "7 days".
        search(items, "DAYS");
        assertEquals(Arrays.asList("Rail pass | 95.00 | 7 days"), rows(items.itemsList));
        // Position 0 of the filtered list is the Rail pass.
        items.itemsList.performItemClick(null, 0, 0);
        editor = open(items, ActAddItemTravelCost.class);
        editor.removeButton.performClick();
        assertEquals(editor.getString(R.string.strConfirmRemoveItemTravelCost), dialog());
        confirm();
        back(items);
        // Removing the 95.00 item brings the total back to 1,200.50.
        assertEquals("Total expenses: 1,200.50", items.totalLabel.getText().toString());
    }

    @Test
    public void tripIsRenamedAndRemovedWithItsItems() {
        ActTravelCosts trips = openPlanner();
        ActItemTravelCosts items = addTrip(trips, "Japan");
        addItem(items, "120050", "Flight", "");

        // The edit menu item on the item screen opens the trip editor with the current title.
        menu(items, R.id.mnuEdit);
        ActAddTravelCost editor = open(items, ActAddTravelCost.class);
        assertEquals("Japan", editor.titleText.getText().toString());
        editor.titleText.setText("Japan and Korea");
        editor.saveButton.performClick();
        back(items);
        // The action bar title follows the rename.
        assertEquals("Japan and Korea", items.getSupportActionBar().getTitle());

        menu(items, R.id.mnuEdit);
        editor = open(items, ActAddTravelCost.class);
        editor.removeButton.performClick();
        assertEquals(editor.getString(R.string.strConfirmRemoveTravelCost), dialog());
        confirm();
        // Removing the trip also finishes its item screen.
        back(items);
        assertTrue(items.isFinishing());
        back(trips);
        assertEquals(View.VISIBLE, trips.mInsertTip.getVisibility());
        assertEquals(0, trips.mListView.getAdapter().getCount());
        // No itemTravelCost rows remain, so the items are removed together with their trip.
        assertEquals(0, DatabaseUtils.queryNumEntries(AppDatabase.database, "itemTravelCost"));
    }

    @Test
    public void itemNeedsAPositiveValueAndATitle() {
        ActItemTravelCosts items = addTrip(openPlanner(), "Japan");
        items.addButton.performClick();
        ActAddItemTravelCost editor = open(items, ActAddItemTravelCost.class);

        editor.titleField.setText("Flight");
        // An empty value is refused with its own message.
        editor.saveButton.performClick();
        assertEquals(editor.getString(R.string.strInformValueItemTravelCost), dialog());
        // A value of 0 is refused as invalid, so it must be above zero.
        editor.valueField.setText("0");
        editor.saveButton.performClick();
        assertEquals(editor.getString(R.string.strInvalidValue), dialog());
        editor.valueField.setText("500");
        // A title made only of a space counts as missing.
        editor.titleField.setText(" ");
        editor.saveButton.performClick();
        assertEquals(editor.getString(R.string.strInformTitleItemTravelCost), dialog());

        assertFalse(editor.isFinishing());
        // Nothing is stored after the three refusals.
        assertEquals(0, DatabaseUtils.queryNumEntries(AppDatabase.database, "itemTravelCost"));
    }

    @Test
    public void tripNeedsATitle() {
        ActTravelCosts trips = openPlanner();
        trips.mAddButton.performClick();
        ActAddTravelCost editor = open(trips, ActAddTravelCost.class);
        // A trip cannot be saved without a title, and the editor stays open.
        editor.saveButton.performClick();

        assertEquals(editor.getString(R.string.strInformTitleTravelCost), dialog());
        assertFalse(editor.isFinishing());
    }
}
