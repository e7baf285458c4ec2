/*
 * Checks the ad-free purchase, the promotion offer dialog, the rate prompt and the ad click limit
 * as seen on the home and purchase screens. A purchase is faked by adding an entry to d.purchases
 * before a screen starts, and noPurchase empties that list after each test so no purchase carries
 * over. startHome stands for one app launch: it builds the home activity and drains the main
 * looper, so work posted during start-up has run before any assertion. The expected promotion end
 * is 31 days after the FIRSTOPEN time and is written in the device's date format.
 */
package com.zenrodor.mn.walltrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.data.PremiumDialog;
import app.ui.support.InterstitialAds;
import b.v.z;
import c.a.a.a.d;
import c.a.a.a.h;
import com.google.android.gms.ads.AdView;

public class PremiumTest extends AppTest {

    final Context app = RuntimeEnvironment.getApplication();

    @After
    public void noPurchase() {
        // Without this, a purchase made by one test could make the next test start as premium.
        d.purchases.clear();
    }

    /** A purchase of the ad-free version, as the store would report it; only tests make one. */
    static void buy(String state) throws Exception {
        // The state is spliced in as further JSON members after the token: passing purchaseState 1
        // and acknowledged true gives one object with productId, purchaseToken, purchaseState and
        // acknowledged.
        d.purchases.add(new h("{\"productId\":\"freeadswalltrip\",\"purchaseToken\":\"token\"," + state + "}"));
    }

    static MainActivityNew startHome() {
        MainActivityNew home = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Idling the main looper runs the tasks posted during start-up, such as showing a dialog,
        // before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static String date(Context context, long time) {
        // Uses the context's short date format, the same text the promotion messages are expected
        // to contain.
        return DateFormat.getDateFormat(context).format(new Date(time));
    }

    @Test
    public void thePremiumScreenAnswersUnpaid() {
        MainActivityNew home = startHome();
        home.reloadWallets.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The click on reloadWallets is expected to start the purchase screen, which is built from
        // that intent.
        ActPurchaseItem screen = Robolectric.buildActivity(ActPurchaseItem.class, next).setup().get();

        assertEquals(View.VISIBLE, screen.nonPremiumLayout.getVisibility());
        assertEquals(View.GONE, screen.premiumUserText.getVisibility());
        long end = z.s("FIRSTOPEN", app) + TimeUnit.DAYS.toMillis(31);
        assertEquals("Promotional price, valid until " + date(screen, end) + ".", screen.promotionalText.getText().toString());
        screen.buyButton.performClick();
        // With no purchase, the buy button starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(z.H(app));

        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPurchaseTurnsPremiumOnAndTheAdsOffUntilTheStoreDropsIt() throws Exception {
        // A purchased and acknowledged entry is picked up by the first start. The second start
        // then hides the banner, sets up no interstitial listener, and the purchase screen shows
        // the premium text instead of the offer.
        buy("\"purchaseState\":1,\"acknowledged\":true");
        startHome();
        assertTrue(z.H(app));

        MainActivityNew home = startHome();
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        assertNull(InterstitialAds.listener);
        ActPurchaseItem screen = Robolectric.buildActivity(ActPurchaseItem.class).setup().get();
        assertEquals(View.GONE, screen.nonPremiumLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.premiumUserText.getVisibility());
        assertEquals(View.GONE, screen.buyButton.getVisibility());

        // After the entry is removed, the next start turns premium off again, so each launch
        // follows the current purchase list.
        d.purchases.clear();
        startHome();
        assertFalse(z.H(app));
    }

    @Test
    public void onlyAPurchaseThatIsNoLongerPendingCounts() throws Exception {
        // An entry with state 4 does not count; an entry with state 1 counts even when it is not
        // acknowledged.
        buy("\"purchaseState\":4,\"acknowledged\":false");
        startHome();
        assertFalse(z.H(app));

        d.purchases.clear();
        buy("\"purchaseState\":1,\"acknowledged\":false");
        startHome();
        assertTrue(z.H(app));
    }

    @Test
    public void thePremiumScreenAcknowledgesANewPurchase() throws Exception {
        buy("\"purchaseState\":1,\"acknowledged\":false");
        // Opening the purchase screen alone, without a home start, is enough to pick up the
        // unacknowledged purchase and show the premium layout.
        ActPurchaseItem screen = Robolectric.buildActivity(ActPurchaseItem.class).setup().get();

        assertTrue(z.H(app));
        assertEquals(View.GONE, screen.nonPremiumLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.premiumUserText.getVisibility());
    }

    @Test
    public void thePromotionIsOfferedAfterTheFirstLaunchAtMostOnceADay() {
        startHome();
        // The first launch sets FIRSTOPEN close to now and shows no offer.
        assertTrue(Math.abs(z.s("FIRSTOPEN", app) - System.currentTimeMillis()) < 60000);
        assertNull(ShadowDialog.getLatestDialog());

        // within the first week each launch offers it with a chance of 60%
        MainActivityNew home = null;
        // Each launch here has a 60% chance of showing the offer, so 40 misses in a row have a
        // chance of 0.4^40, about 1.2e-16. home keeps the launch that showed the dialog; its date
        // format and started intent are used below.
        for (int launch = 0; launch < 40 && !(ShadowDialog.getLatestDialog() instanceof PremiumDialog); launch++) {
            home = startHome();
        }
        PremiumDialog offer = (PremiumDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(Math.abs(z.s("LASTSHOW", app) - System.currentTimeMillis()) < 60000);
        long end = z.s("FIRSTOPEN", app) + TimeUnit.DAYS.toMillis(31);
        assertTrue(offer.messageText.getText().toString().endsWith("valid until " + date(home, end) + "."));

        // Go premium closes the dialog and starts the purchase screen from the home activity that
        // showed it.
        offer.goPremiumButton.performClick();
        assertFalse(offer.isShowing());
        assertEquals(ActPurchaseItem.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The latest dialog is still the same object after five more launches, so no second offer
        // comes on the same day.
        for (int launch = 0; launch < 5; launch++) startHome();
        assertSame(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theLegacyHomeOffersThePromotionToo() {
        // Without the legacy extra the old home leaves FIRSTOPEN and countLaunches at zero. With
        // the extra, each start counts one launch and can show the offer.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, z.s("FIRSTOPEN", app));
        assertEquals(0, z.s("countLaunches", app));

        Intent legacy = new Intent(app, MainActivity.class).putExtra("legacy", true);
        Robolectric.buildActivity(MainActivity.class, legacy).setup();
        assertEquals(1, z.s("countLaunches", app));
        assertTrue(z.s("FIRSTOPEN", app) > 0);
        for (int launch = 0; launch < 40 && ShadowDialog.getLatestDialog() == null; launch++) {
            Robolectric.buildActivity(MainActivity.class, legacy).setup();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
        assertTrue(z.s("LASTSHOW", app) > 0);
    }

    @Test
    public void after31DaysTheOfferSaysThePromotionHasEnded() {
        // FIRSTOPEN is set 31 days back and LASTSHOW to now, so no launch shows the offer;
        // showPremiumOffer is called directly instead.
        z.X("FIRSTOPEN", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31), app);
        z.X("LASTSHOW", System.currentTimeMillis(), app);
        MainActivityNew home = startHome();

        z.showPremiumOffer(home);
        PremiumDialog offer = (PremiumDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.strPremiumDialogExpired), offer.messageText.getText().toString());
        // Back closes the dialog without starting the purchase screen.
        offer.backButton.performClick();
        assertFalse(offer.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        ActPurchaseItem screen = Robolectric.buildActivity(ActPurchaseItem.class).setup().get();
        assertEquals("The promotion has ended.", screen.promotionalText.getText().toString());
    }

    static View rateButton(int index) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The index counts the children of the first view inside the dialog's content frame. The
        // tests use 1 for rate now, 2 for later and 4 for never, so a change in layout order
        // breaks them.
        return ((ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void theRatePromptComesFromTheSeventhLaunchThreeDaysOn() {
        z.X("LASTSHOW", System.currentTimeMillis(), app); // no promotion in the way
        z.X("dtFirstLaunch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - 1000, app);
        // countLaunches starts at 5 and dtFirstLaunch just over three days back. The next start
        // makes 6 and shows nothing; the one after makes 7 and shows the prompt.
        z.X("countLaunches", 5, app);
        startHome();
        assertNull(ShadowDialog.getLatestDialog());

        MainActivityNew home = startHome();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        rateButton(1).performClick(); // rate it now
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.zenrodor.mn.walltrip", store.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        startHome();
        // checkActivities(true) makes Robolectric fail a start that no installed activity can
        // handle. The app then shows a toast and still closes the prompt.
        shadowOf(home.getApplication()).checkActivities(true); // no store app
        rateButton(1).performClick();
        assertEquals("Could not open the app store.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(home.getApplication()).checkActivities(false);

        startHome();
        rateButton(2).performClick(); // later: counting starts again
        // After later, countLaunches is 0 or 1, depending on whether the start counted.
        assertTrue(z.s("countLaunches", app) <= 1);

        // Back at 6 with the date three days old, the next start reaches 7 and shows the prompt.
        // After never, another start shows no new dialog and the count stays at 7.
        z.X("countLaunches", 6, app);
        z.X("dtFirstLaunch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - 1000, app);
        startHome();
        rateButton(4).performClick(); // never
        Dialog last = ShadowDialog.getLatestDialog();
        startHome();
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(7, z.s("countLaunches", app));
    }

    /** Runs the click with System.exit turned into an exception, so that the JVM goes on. */
    static void assertEndsTheApp(Runnable click) {
        SecurityManager before = System.getSecurityManager();
        // checkPermission is left empty so every other check passes and only exit throws. finally
        // puts the previous manager back even when the click throws something else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            click.run();
            fail("the app went on");
        } catch (SecurityException exit) {
            // The exit status must be 0.
            assertEquals("System.exit(0)", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void adsShowNoneAndTheFourthBannerClickEndsTheAppForADayWithoutAds() {
        MainActivityNew home = startHome();
        assertFalse(home.adMenuItem.isVisible());
        AdView banner = home.findViewById(R.id.adView);

        // Three listener calls leave the home running; the fourth must exit with status 0 and
        // finish it. EXPIREDATE then lies between 23 and 24 hours ahead.
        for (int click = 0; click < 3; click++) banner.listener.C();
        assertFalse(home.isFinishing());
        assertEndsTheApp(() -> banner.listener.C());
        assertTrue(home.isFinishing());
        long adFree = z.s("EXPIREDATE", app) - System.currentTimeMillis();
        assertTrue(adFree > TimeUnit.HOURS.toMillis(23) && adFree <= TimeUnit.HOURS.toMillis(24));

        // A new start inside that day hides the banner and sets up no interstitial listener.
        home = startHome();
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        assertNull(InterstitialAds.listener);
    }

    @Test
    public void theInterstitialRevealsTheAdItemRetriesFailedLoadsTwiceAndCountsClicks() {
        // The interstitial state is static, so it is reset to stop counts from earlier tests
        // leaking in.
        InterstitialAds.interstitial = null;
        InterstitialAds.failures = 0;
        MainActivityNew home = startHome();

        InterstitialAds.interstitial.listener.B(); // loaded
        assertTrue(home.adMenuItem.isVisible());
        // The first two q(3) calls each put a new interstitial object in place; the third leaves
        // the last one, so at most two are made.
        for (int failure = 0; failure < 2; failure++) {
            Object before = InterstitialAds.interstitial;
            InterstitialAds.interstitial.listener.q(3);
            assertNotSame(before, InterstitialAds.interstitial);
        }
        Object last = InterstitialAds.interstitial;
        InterstitialAds.interstitial.listener.q(3);
        assertSame(last, InterstitialAds.interstitial);

        // As with the banner, three m calls pass and the fourth exits the app, which pushes
        // EXPIREDATE into the future.
        for (int click = 0; click < 3; click++) InterstitialAds.interstitial.listener.m();
        assertEndsTheApp(() -> InterstitialAds.interstitial.listener.m());
        assertTrue(z.s("EXPIREDATE", app) > System.currentTimeMillis());
    }
}
