// Stand-in for Google Mobile Ads' interstitial ad (not served here): it loads no ad, so it is
// never loaded and never shows. It keeps the listener it is given.
package c.d.b.a.a;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class k {

    public AdListener listener;

    public k(Context context) {
    }

    /** Sets the ad unit id. */
    public void d(String adUnitId) {
    }

    /** Sets the listener. */
    public void c(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: there is none to load. */
    public void b(AdRequest request) {
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad. */
    public void f() {
    }
}
