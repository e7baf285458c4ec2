// Stand-in for MPAndroidChart's chart description (not served here): keeps its text; nothing is
// rendered.
package com.github.mikephil.charting.components;

public class Description {
    /** Whether the description is shown. */
    public boolean a = true;
    /** The text. */
    public String g = "";
}
