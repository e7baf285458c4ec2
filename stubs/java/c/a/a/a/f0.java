// Stand-in for Play Billing's buy request with extra parameters (not served here): the store
// knows no product, so it answers ITEM_UNAVAILABLE (4).
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class f0 implements Callable<Bundle> {

    public f0(d client, int apiVersion, j sku, String skuType, f params, Bundle extraParams) {
    }

    @Override
    public Bundle call() {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 4);
        return reply;
    }
}
