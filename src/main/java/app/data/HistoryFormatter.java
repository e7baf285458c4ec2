package app.data;

import android.graphics.Rect;

import com.zenrodor.mn.walltrip.ActHistory;

import java.text.DateFormat;

/**
 * All three references are fixed at construction and never change.
 */
public class HistoryFormatter implements c.e.a.g.e
{
    public final DateFormat df;
    public final ActHistory history;
    public final Rect rect;

    public HistoryFormatter(final ActHistory history, final Rect rect, final DateFormat df)
    {
        this.history = history;
        this.rect = rect;
        this.df = df;
    }
}
