// Stand-in for MPAndroidChart's line data set type (not served here); nothing is rendered.
package c.c.a.a.h.b;

public interface e {
}
