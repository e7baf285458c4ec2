// Stand-in for MPAndroidChart's chart gesture listener (not served here): the stand-in chart
// renders nothing and reports no gesture.
package c.c.a.a.j;

public interface c_2 {
}
