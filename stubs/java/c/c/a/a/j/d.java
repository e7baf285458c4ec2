// Stand-in for MPAndroidChart's value-selected listener (not served here): the stand-in chart
// renders nothing and reports no selection.
package c.c.a.a.j;

public interface d {
}
