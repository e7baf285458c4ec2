package c.a.a.a;

import app.data.PurchaseListener;

public final class y implements Runnable {
    public final k b;

    public y(k listener) {
        b = listener;
    }

    /**
     * Casts the listener to PurchaseListener, so any other k implementation throws
     * ClassCastException.
     */
    @Override
    public final void run() {
        ((PurchaseListener) b).a(t.m, null);
    }
}
