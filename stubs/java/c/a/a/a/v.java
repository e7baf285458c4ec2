// Stand-in for Play Billing's product id in a details query (not served here).
package c.a.a.a;

public class v {
    public final String a;

    public v(String sku) {
        a = sku;
    }
}
