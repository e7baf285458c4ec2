// Stand-in for Play Billing's acknowledge request (not served here): with no store service to
// ask, the acknowledgement answers OK.
package c.a.a.a;

import java.util.concurrent.Callable;

public class b0 implements Callable<Void> {
    public final b b;

    public b0(b listener) {
        b = listener;
    }

    @Override
    public Void call() {
        b.a(t.k);
        return null;
    }
}
