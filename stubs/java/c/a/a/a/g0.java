// Stand-in for Play Billing's buy request that replaces a product (not served here): the store
// knows no product, so it answers ITEM_UNAVAILABLE (4).
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class g0 implements Callable<Bundle> {

    public g0(d client, f params, j sku) {
    }

    @Override
    public Bundle call() {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 4);
        return reply;
    }
}
