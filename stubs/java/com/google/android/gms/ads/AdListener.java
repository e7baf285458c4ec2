// Stand-in for Google Mobile Ads' ad listener (not served here). No ad is ever loaded or shown,
// so none of these is ever called by the stand-ins.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The banner was clicked. */
    public void C() {
    }

    /** The interstitial was closed. */
    public void l() {
    }

    /** The interstitial was loaded. */
    public void B() {
    }

    /** The interstitial was clicked. */
    public void m() {
    }

    /** Loading failed with the given error code. */
    public void q(int errorCode) {
    }
}
