// Stand-in for Play Billing's plain buy request (not served here): the store knows no product,
// so it answers ITEM_UNAVAILABLE (4).
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class l implements Callable<Bundle> {

    public l(d client, j sku, String skuType) {
    }

    @Override
    public Bundle call() {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 4);
        return reply;
    }
}
