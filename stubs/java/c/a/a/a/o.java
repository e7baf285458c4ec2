// Stand-in for Play Billing's product details query (not served here): the store knows no
// product, so it answers OK with an empty list.
package c.a.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class o implements Callable<Void> {
    public final k b;

    public o(d client, String skuType, List<v> skus, k listener) {
        b = listener;
    }

    @Override
    public Void call() {
        b.a(t.k, new ArrayList<j>());
        return null;
    }
}
