package app.ui.support;

/**
 * Single-action hook stored in InterstitialAds.listener and run from ExitCounterAdListener.B().
 */
public interface Callback {
    void onAction();
}
