// Stand-in for MPAndroidChart's pie entry (not served here): one slice's value and label;
// nothing is rendered.
package c.c.a.a.e;

public class o {
    public final float value;
    public final String label;

    public o(float value, String label) {
        this.value = value;
        this.label = label;
    }
}
