// Stand-in for Play Billing's purchase (not served here): a purchase read from its JSON.
package c.a.a.a;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class h {
    public final JSONObject c;

    public h(String json) throws JSONException {
        c = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return c.optString("purchaseToken");
    }

    /** The product id. */
    public String b() {
        return c.optString("productId");
    }

    /** The purchases a query reports. */
    public static class a {
        public final List<h> a;

        public a(List<h> purchases) {
            a = purchases;
        }
    }
}
