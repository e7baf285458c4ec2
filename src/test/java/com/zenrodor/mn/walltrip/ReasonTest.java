/*
 * Covers the screens for spending reasons reached from the home card: the list, the add and edit
 * editor with icon and default choices, removal, and refusal of a blank description. Results are
 * checked on screen through the ListScreens helpers and in storage through ReasonDao. The tests
 * expect nine reasons at start, with Food as the debit default and Credit as the credit default.
 */
package com.zenrodor.mn.walltrip;

import static com.zenrodor.mn.walltrip.ListScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.model.ReasonDao;
import app.data.model.entity.Choice;

public class ReasonTest extends AppTest {

    ActReason openReasons() {
        MainActivityNew home = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        home.reasonsManagerCard.performClick();
        // The list screen is built from the intent that the card click started.
        return Robolectric.buildActivity(ActReason.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The reasons marked as the default for credits (c) and for debits (d). */
    static List<String> defaults() {
        List<String> marked = new ArrayList<>();
        for (Choice reason : new ReasonDao().listReasons()) {
            if (reason.defaultCredit) marked.add("c " + reason.description);
            // A reason that is the default for both kinds adds two entries.
            if (reason.defaultDebit) marked.add("d " + reason.description);
        }
        return marked;
    }

    @Test
    public void addedReasonIsListedWithItsIconAndTakesTheDefaultCredit() {
        ActReason reasons = openReasons();
        assertEquals(9, reasons.reasonsList.getAdapter().getCount());
        assertEquals(Arrays.asList("d Food", "c Credit"), defaults());

        reasons.addButton.performClick();
        ActAddReason editor = open(reasons, ActAddReason.class);
        assertFalse(editor.removeButton.isEnabled());
        // The spaces are trimmed, so the row reads "Tips".
        editor.descriptionInput.setText(" Tips ");
        editor.defaultCreditCheckBox.setChecked(true);
        // The fun image chooses the cat06fun icon that is checked on the row below.
        editor.funImage.performClick();
        editor.saveButton.performClick();
        assertTrue(editor.isFinishing());
        back(reasons);

        List<String> rows = rows(reasons.reasonsList);
        assertEquals(10, rows.size());
        assertEquals("Tips", rows.get(9));
        ImageView icon = reasons.reasonsList.getAdapter().getView(9, null, reasons.reasonsList).findViewById(R.id.imageView);
        assertEquals(R.drawable.cat06fun, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Tips takes the credit default from Credit, so each kind has one default, and Food keeps
        // the debit default.
        assertEquals(Arrays.asList("d Food", "c Tips"), defaults());
    }

    @Test
    public void editedReasonShowsItsValuesAndTakesTheDefaultDebit() {
        ActReason reasons = openReasons();
        // The search ignores case: "TRANS" matches Transportation only.
        search(reasons, "TRANS");
        assertEquals(Arrays.asList("Transportation"), rows(reasons.reasonsList));

        reasons.reasonsList.performItemClick(null, 0, 0);
        ActAddReason editor = open(reasons, ActAddReason.class);
        assertEquals("Transportation", editor.descriptionInput.getText().toString());
        assertFalse(editor.defaultDebitCheckBox.isChecked());
        // The stored icon is shown as selected through the itemSelected background color.
        assertEquals(editor.getColor(R.color.itemSelected), ((ColorDrawable) editor.transportationImage.getBackground()).getColor());
        editor.descriptionInput.setText("Transport");
        editor.defaultDebitCheckBox.setChecked(true);
        editor.saveButton.performClick();
        back(reasons);

        // the search stays on the reloaded list
        assertEquals(Arrays.asList("Transport"), rows(reasons.reasonsList));
        // Transport takes the debit default from Food.
        assertEquals(Arrays.asList("d Transport", "c Credit"), defaults());
    }

    @Test
    public void removedReasonLeavesTheList() {
        ActReason reasons = openReasons();
        // Position 1 is Food, as the assertions below show.
        reasons.reasonsList.performItemClick(null, 1, 1);
        ActAddReason editor = open(reasons, ActAddReason.class);
        editor.removeButton.performClick();
        assertEquals(editor.getString(R.string.strConfirmRemoveReason), dialog());
        confirm();
        assertTrue(editor.isFinishing());
        back(reasons);

        // Eight reasons remain after Food is removed.
        assertEquals(8, reasons.reasonsList.getAdapter().getCount());
        assertFalse(rows(reasons.reasonsList).contains("Food"));
    }

    @Test
    public void blankDescriptionIsRefused() {
        ActReason reasons = openReasons();
        reasons.addButton.performClick();
        ActAddReason editor = open(reasons, ActAddReason.class);
        // A description made only of spaces counts as blank.
        editor.descriptionInput.setText("   ");
        editor.saveButton.performClick();

        assertEquals(editor.getString(R.string.strInformDescritionReason), dialog());
        assertFalse(editor.isFinishing());
        // Storage still holds nine reasons.
        assertEquals(9, new ReasonDao().countReasons());
    }
}
