// Stand-in for MPAndroidChart's value formatter with fixed decimals (not served here); nothing
// is rendered.
package c.c.a.a.f;

public class c_2 {
    public final int digits;

    public c_2(int digits) {
        this.digits = digits;
    }
}
