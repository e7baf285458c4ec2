/*
 * Robolectric tests for the About screen, reached as a user would reach it, by tapping the home
 * screen's about card. They check the version shown and the store links that the rate and
 * publisher buttons start. They also check what each button does when no store app can handle its
 * link.
 */
package com.zenrodor.mn.walltrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends AppTest {

    static ActAbout openFromHome() {
        MainActivityNew home = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        home.aboutCard.performClick();
        // The started intent is passed to a new ActAbout, so the screen receives whatever the home
        // card actually sends.
        return Robolectric.buildActivity(ActAbout.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheStore() {
        ActAbout about = openFromHome();
        assertEquals("1.0", about.versionLabel.getText().toString());

        about.rateButton.performClick();
        assertEquals("market://details?id=com.zenrodor.mn.walltrip", shadowOf(about).getNextStartedActivity().getDataString());
        about.visitStoreButton.performClick();
        assertEquals("market://dev?id=walltrip", shadowOf(about).getNextStartedActivity().getDataString());

        about.okButton.performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void withoutAStoreAppThePublisherPageOpensInTheBrowserAndRatingSaysItFailed() {
        ActAbout about = openFromHome();
        // With activity checking on, Robolectric starts only intents that some registered activity
        // resolves. The market: links now fail, and only the https page registered below can open.
        shadowOf(about.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=walltrip"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(web, browser);

        about.visitStoreButton.performClick();
        // The publisher button falls back to the web page. Rating has no such fallback, so nothing
        // starts and a toast reports the failure.
        assertEquals(web.getData(), shadowOf(about).getNextStartedActivity().getData());
        about.rateButton.performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals("Could not open the app store.", ShadowToast.getTextOfLatestToast());
    }
}
