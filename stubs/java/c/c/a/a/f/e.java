// Stand-in for MPAndroidChart's percent formatter (not served here); nothing is rendered.
package c.c.a.a.f;

import com.github.mikephil.charting.charts.PieChart;

public class e {
    public final PieChart chart;

    public e(PieChart chart) {
        this.chart = chart;
    }
}
