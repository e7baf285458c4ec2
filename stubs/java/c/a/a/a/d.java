// Stand-in for Play Billing's client (not served here). There is no store service: it connects at
// once, the store knows no product, and the purchases it reports are those in the public list
// purchases, which is empty, so nothing is ever paid. Only code among the tests may fill it.
package c.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class d extends c_2 {

    /** The purchases the store reports: none, unless a test adds one. */
    public static final List<h> purchases = new ArrayList<>();

    /** The library version sent with a buy request. */
    public final String b;
    /** Carries purchase updates to the app's listener. */
    public final Updates d;
    public final Context e;
    /** The features the store service supports: with no service, none is. */
    public boolean h, i, k, l, n, o, p, q;
    private boolean connected;

    public d(String version, Context context, i listener) {
        b = version;
        d = new Updates(listener);
        e = context;
    }

    @Override
    public void a(a params, b listener) {
        g(new b0(listener), 30000L, null);
    }

    @Override
    public boolean b() {
        return connected;
    }

    @Override
    public h.a c(String skuType) {
        return new h.a(purchases);
    }

    @Override
    public void d(e listener) {
        connected = true;
        listener.k(t.k);
    }

    /** The result when a request could not start. */
    public g e() {
        return t.l;
    }

    /** Runs a store request at once: it never waits, so it never times out. */
    public <T> Future<T> g(Callable<T> request, long timeout, Runnable onTimeout) {
        FutureTask<T> task = new FutureTask<>(request);
        task.run();
        return task;
    }

    public static final class Updates {
        public final Receiver b;

        public Updates(i listener) {
            b = new Receiver(listener);
        }
    }

    public static final class Receiver {
        public final i a;

        public Receiver(i listener) {
            a = listener;
        }
    }
}
