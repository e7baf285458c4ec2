// Stand-in for MPAndroidChart's line chart (not served here): a plain view that keeps the data,
// axes and settings handed to it; it renders nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;

import java.util.ArrayList;

/**
 * Renders nothing, unlike MPAndroidChart's LineChart, and its setters only store their values.
 */
public class LineChart extends View {

    public c.c.a.a.e.i data;
    public final Description description = new Description();
    public final c.c.a.a.d.h xAxis = new c.c.a.a.d.h();
    public final c.c.a.a.d.a_2 axisLeft = new c.c.a.a.d.a_2();
    public final c.c.a.a.d.a_2 axisRight = new c.c.a.a.d.a_2();
    public c.c.a.a.j.c_2 gestureListener;
    public c.c.a.a.j.d selectionListener;
    public boolean dragEnabled;
    public boolean scaleEnabled;
    public float visibleXRangeMaximum;

    /** The zoom and translation of the view. */
    public final Matrix m0 = new Matrix();
    public final c.c.a.a.m.j u = new c.c.a.a.m.j();
    public final c.c.a.a.m.g f0 = new c.c.a.a.m.g();
    /** Jobs that wait until the chart has a size. */
    public final ArrayList<Runnable> F = new ArrayList<>();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartGestureListener(c.c.a.a.j.c_2 listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(c.c.a.a.j.d listener) {
        selectionListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public c.c.a.a.d.a_2 getAxisLeft() {
        return axisLeft;
    }

    public c.c.a.a.d.a_2 getAxisRight() {
        return axisRight;
    }

    public c.c.a.a.d.h getXAxis() {
        return xAxis;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(c.c.a.a.e.i data) {
        this.data = data;
    }

    /**
     * MPAndroidChart also sets the view port's smallest x zoom from this range, but here that zoom
     * stays 1.
     */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /** Redraws the chart. */
    public void e() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This takes any size, whereas MPAndroidChart keeps the old size when a side is zero.
        u.c = w;
        u.d = h;
        for (Runnable job : F)
            post(job);
        F.clear();
    }
}
