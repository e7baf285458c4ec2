/*
 * Keeps one interstitial ad in static fields shared across the app, loading it with an
 * ExitCounterAdListener, and shows it only when ready. Its failure counter, shared with that
 * listener, caps reload retries.
 */
package app.ui.support;

import android.content.Context;
import android.util.Log;

import c.d.b.a.a.k;

import com.google.android.gms.ads.AdRequest;
import com.zenrodor.mn.walltrip.R;

public class InterstitialAds {

    /**
     * Counts reload attempts after errors; showing an ad resets it to 0.
     */
    public static int failures;

    public static k interstitial;

    public static Callback listener;

    public static void load(Context context) {
        k ad = new k(context);
        ad.d(context.getString(R.string.interstitial_ad_unit_id));
        ad.c(new ExitCounterAdListener(context));
        // Each load replaces the held ad, so any earlier one is dropped.
        interstitial = ad;
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.a.n = "android_studio:ad_template";
        interstitial.b(new AdRequest(builder));
    }

    /**
     * Also needs listener set, so a ready ad counts as loaded only once a callback is registered.
     */
    public static boolean isLoaded() {
        return listener != null && interstitial != null && interstitial.a();
    }

    public static void showAd(Context context) {
        try {
            if (interstitial != null && interstitial.a()) {
                interstitial.f();
                failures = 0;
            }
        } catch (Exception e) {
            // Same retry cap as the listener's error handler: at most two reloads until a
            // successful show.
            if (failures <= 1) {
                ++InterstitialAds.failures;
                InterstitialAds.load(context);
            }
            e.printStackTrace();
            Log.e("ERROR", e.getMessage());
        }
    }
}
