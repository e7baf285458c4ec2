// Stand-in for MPAndroidChart's value-to-pixel transformer (not served here): the stand-in
// chart renders nothing, so there are no pixels to map.
package c.c.a.a.m;

public class g {
}
