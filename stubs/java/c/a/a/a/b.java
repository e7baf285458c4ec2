// Stand-in for Play Billing's acknowledge listener (not served here).
package c.a.a.a;

public interface b {

    void a(g result);
}
