// Stand-in for Play Billing's result (not served here): a response code, 0 being OK.
package c.a.a.a;

public class g {
    public int a;
}
