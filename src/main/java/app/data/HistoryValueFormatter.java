/*
 * Formats GraphView axis labels. When the flag is set, the value is read as epoch milliseconds and
 * shown through the supplied DateFormat; otherwise it gets two decimals in the default locale, so
 * 3.14159 becomes 3.14.
 */
package app.data;

import com.jjoe64.graphview.DefaultLabelFormatter;

import com.zenrodor.mn.walltrip.ActHistory;

import java.text.DateFormat;
import java.util.Date;

public class HistoryValueFormatter extends DefaultLabelFormatter {
    public final ActHistory history;
    public final DateFormat dateFormat;

    public HistoryValueFormatter(final ActHistory history, final DateFormat dateFormat) {
        this.history = history;
        this.dateFormat = dateFormat;
    }

    @Override
    public String formatLabel(double d, boolean isDate) {
        if (isDate) {
            Date date = new Date( (long) d);
            return dateFormat.format(date);
        } else {
            return String.format("%.02f", d);
        }
    }
}
