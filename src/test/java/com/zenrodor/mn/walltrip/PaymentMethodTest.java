/*
 * Covers the payment method screens reached from the home card: the list, the add and edit editor
 * with default, inactive and icon choices, removal, and refusal of a blank description. Each
 * result is checked twice, on screen through the ListScreens helpers and in storage through
 * FormPaymentDao. The tests expect nine methods to be stored at start, with Cash marked as the
 * default.
 */
package com.zenrodor.mn.walltrip;

import static com.zenrodor.mn.walltrip.ListScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.db.AppDatabase;
import app.data.model.FormPaymentDao;
import app.data.model.entity.Option;

public class PaymentMethodTest extends AppTest {

    ActPaymentMethod openPaymentMethods() {
        MainActivityNew home = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        home.paymentMethodsCard.performClick();
        // The list screen is built from the intent that the card click started, so it gets the
        // same extras as it does in the app.
        return Robolectric.buildActivity(ActPaymentMethod.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The stored methods, all or the active ones, with the default marked by a star. */
    static List<String> stored(boolean activeOnly) {
        List<String> names = new ArrayList<>();
        for (Option method : new FormPaymentDao().listFormPayments(activeOnly)) {
            // For example, a default method named Cash becomes "*Cash".
            names.add(method.defaultFormPayment ? "*" + method.description : method.description);
        }
        return names;
    }

    @Test
    public void addedInactiveMethodIsMarkedAndLeftOutOfTheActiveOnes() {
        ActPaymentMethod methods = openPaymentMethods();
        // Nine methods are present before the test changes anything.
        assertEquals(9, methods.paymentMethodsList.getAdapter().getCount());
        assertTrue(stored(false).contains("*Cash"));

        methods.addButton.performClick();
        ActAddPaymentMethod editor = open(methods, ActAddPaymentMethod.class);
        assertFalse(editor.removeButton.isEnabled());
        // The trailing space is trimmed, so both storage and screen show "Old card".
        editor.descriptionInput.setText("Old card ");
        editor.defaultCheckBox.setChecked(true);
        editor.inactiveCheckBox.setChecked(true);
        // The crypto image chooses the paycrypto icon that is checked on the row below.
        editor.cryptoImage.performClick();
        editor.saveButton.performClick();
        assertTrue(editor.isFinishing());
        back(methods);

        List<String> rows = rows(methods.paymentMethodsList);
        // The inactive method is listed last, at index 9 after the nine active ones, with
        // "(Inactive)" appended to its description.
        assertEquals("Old card(Inactive)", rows.get(9));
        ImageView icon = methods.paymentMethodsList.getAdapter().getView(9, null, methods.paymentMethodsList).findViewById(R.id.imageView);
        assertEquals(R.drawable.paycrypto, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Marking the new method as default takes the mark off Cash, so only one method holds it.
        assertTrue(stored(false).contains("*Old card"));
        assertTrue(stored(false).contains("Cash"));
        // The active-only list still has nine entries because the inactive method is left out.
        assertEquals(9, stored(true).size());
    }

    @Test
    public void editedMethodShowsItsValuesAndMovesBelowTheActiveOnes() {
        ActPaymentMethod methods = openPaymentMethods();
        search(methods, "card");
        assertEquals(Arrays.asList("Credit card", "Debit card", "Prepaid card"), rows(methods.paymentMethodsList));

        // In the filtered list, position 1 is Debit card.
        methods.paymentMethodsList.performItemClick(null, 1, 1);
        ActAddPaymentMethod editor = open(methods, ActAddPaymentMethod.class);
        assertEquals("Debit card", editor.descriptionInput.getText().toString());
        // selectedIcon holds the drawable that was stored for the method.
        assertEquals(R.drawable.paydebit, editor.selectedIcon);
        assertFalse(editor.inactiveCheckBox.isChecked());
        editor.inactiveCheckBox.setChecked(true);
        editor.saveButton.performClick();
        back(methods);

        // Once inactive, Debit card moves below the active matches, and the search filter is still
        // applied to the reloaded list.
        assertEquals(Arrays.asList("Credit card", "Prepaid card", "Debit card(Inactive)"), rows(methods.paymentMethodsList));
    }

    @Test
    public void removedMethodFreesItsMovements() {
        ActPaymentMethod methods = openPaymentMethods();
        AppDatabase.database.execSQL("INSERT INTO wallet (IdWallet, Name) VALUES (1, 'Rome')");
        // The movement refers to payment method 2; the test expects the second row, removed below,
        // to be Cash with that id.
        AppDatabase.database.execSQL("INSERT INTO movement (IdWallet, Item, Operation, IdFormPayment, VlOperation) VALUES (1, 1, 'd', 2, 5)");
        methods.paymentMethodsList.performItemClick(null, 1, 1);
        ActAddPaymentMethod editor = open(methods, ActAddPaymentMethod.class);
        editor.removeButton.performClick();
        assertEquals(editor.getString(R.string.strConfirmRemovePaymentMethod), dialog());
        confirm();
        back(methods);

        assertFalse(rows(methods.paymentMethodsList).contains("Cash"));
        Cursor movement = AppDatabase.database.rawQuery("SELECT IdFormPayment FROM movement", null);
        movement.moveToFirst();
        // Removing the method keeps the movement row but leaves its payment method column null.
        assertTrue(movement.isNull(0));
        movement.close();
    }

    @Test
    public void blankDescriptionIsRefused() {
        ActPaymentMethod methods = openPaymentMethods();
        methods.addButton.performClick();
        ActAddPaymentMethod editor = open(methods, ActAddPaymentMethod.class);
        editor.saveButton.performClick();

        assertEquals(editor.getString(R.string.strInformDescritionPaymentMethod), dialog());
        assertFalse(editor.isFinishing());
        // The count is still nine, so the refused save stored nothing.
        assertEquals(9, new FormPaymentDao().countFormPayments());
    }
}
