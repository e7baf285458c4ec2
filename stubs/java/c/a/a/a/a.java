// Stand-in for Play Billing's acknowledge parameters (not served here): the purchase token.
package c.a.a.a;

public class a {
    public String a;
}
