/*
 * Checks the launcher's first start on an empty database: it seeds default reasons and payment
 * methods, shows nine shortcut cards and the no-wallets notice, and its new-wallet card starts the
 * wallet editor.
 */
package com.zenrodor.mn.walltrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.data.model.FormPaymentDao;
import app.data.model.ReasonDao;

import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void launcherSeedsDefaultsAndShowsItsCards() {
        MainActivityNew home = Robolectric.buildActivity(MainActivityNew.class).setup().get();

        // Building the launcher alone seeds nine reasons and nine payment methods.
        assertEquals(9, new ReasonDao().countReasons());
        assertEquals(9, new FormPaymentDao().countFormPayments());
        for (int card : new int[]{R.id.cmdMyWallets, R.id.cmdNewWallet, R.id.cmdTravelPlanner, R.id.cmdExchangeRates,
                R.id.cmdPaymentMethods, R.id.cmdReasonsManager, R.id.cmdGoPremium, R.id.cmdAbout, R.id.cmdBackup}) {
            // isShown also needs every ancestor visible, not only the card itself.
            assertTrue(home.findViewById(card).isShown());
        }
        assertEquals(View.VISIBLE, home.noWalletsLabel.getVisibility());

        home.newWalletCard.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActAddWallet.class.getName(), next.getComponent().getClassName());
    }
}
