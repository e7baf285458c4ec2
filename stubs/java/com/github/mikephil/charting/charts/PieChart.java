// Stand-in for MPAndroidChart's pie chart (not served here): a plain view that keeps the data,
// legend and settings handed to it; it renders nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;

/**
 * Renders nothing, unlike MPAndroidChart's PieChart, and its setters only store their values.
 */
public class PieChart extends View {

    public c.c.a.a.e.m data;
    public final Description description = new Description();
    public final c.c.a.a.d.e legend = new c.c.a.a.d.e();
    /** Drives the phases of the chart's entry animation. */
    public final c.c.a.a.a.a_2 v = new c.c.a.a.a.a_2(animation -> postInvalidate());
    public CharSequence centerText;
    public boolean drawEntryLabels = true;
    public float holeRadius;
    public float transparentCircleRadius;
    public boolean usePercentValues;
    public int entryLabelColor;
    public float entryLabelTextSize;
    public boolean highlightPerTapEnabled;
    public float extraTopOffset, extraBottomOffset, extraLeftOffset, extraRightOffset;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(c.c.a.a.e.m data) {
        this.data = data;
    }

    public Description getDescription() {
        return description;
    }

    public c.c.a.a.d.e getLegend() {
        return legend;
    }

    public void setCenterText(CharSequence text) {
        // A null text stays null here, whereas MPAndroidChart stores an empty string.
        centerText = text;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        // This keeps the size as given, whereas MPAndroidChart converts it from dp to pixels.
        entryLabelTextSize = size;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }
}
