package c.a.a.a;

import app.data.PurchaseManager;

public final class y implements Runnable {
    public final k b;

    public y(k listener) {
        b = listener;
    }

    /**
     * Casts the listener to PurchaseManager, so any other k implementation throws
     * ClassCastException.
     */
    @Override
    public final void run() {
        ((PurchaseManager) b).a(t.m, null);
    }
}
