// Stand-in for Play Billing's client type (not served here): what the app calls on a client; d is
// the one client.
package c.a.a.a;

public abstract class c_2 {

    /** Acknowledges a purchase. */
    public abstract void a(a params, b listener);

    /** Whether the client is connected. */
    public abstract boolean b();

    /** The purchases of a product type. */
    public abstract h.a c(String skuType);

    /** Connects; the listener hears when setup has finished. */
    public abstract void d(e listener);
}
