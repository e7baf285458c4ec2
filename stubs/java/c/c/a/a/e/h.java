// Stand-in for MPAndroidChart's chart entry (not served here): one point; nothing is rendered.
package c.c.a.a.e;

public class h {
    public final float x;
    public final float y;

    public h(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
