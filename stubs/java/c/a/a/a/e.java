// Stand-in for Play Billing's connection listener (not served here).
package c.a.a.a;

public interface e {

    /** Setup has finished with this result. */
    void k(g result);

    /** The service was disconnected. */
    void o();
}
