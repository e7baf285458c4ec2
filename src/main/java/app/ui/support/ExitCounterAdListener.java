/*
 * Reacts to interstitial ad events: one handler loads a fresh ad, one runs the shared callback,
 * one counts events under CountClicks and ends the process at four, and one retries loading on
 * error.
 */
package app.ui.support;

import android.content.Context;

import b.v.z;

import com.google.android.gms.ads.AdListener;

public final class ExitCounterAdListener extends AdListener {

    public final Context context;

    public ExitCounterAdListener(Context context) {
        this.context = context;
    }

    @Override
    public void l() {
        InterstitialAds.load(context);
    }

    @Override
    public void B() {
        if (InterstitialAds.listener != null)
            InterstitialAds.listener.onAction();
    }

    @Override
    public void m() {
        // the app exits once the stored click count reaches 4
        int count = 1 + z.r("CountClicks", context);
        z.V("CountClicks", count, context);
        if (count >= 4) {
            z.T(context);
            // Ends the whole process after z.T runs, so no later code in this handler runs.
            System.exit(0);
        }
    }

    @Override
    public void q(int errorCode) {
        // Shares the failures counter with InterstitialAds: from 0 and 1 it retries, so at most
        // two reloads happen until a shown ad resets it to 0.
        if (InterstitialAds.failures <= 1) {
            ++InterstitialAds.failures;
            InterstitialAds.load(context);
        }
    }
}
