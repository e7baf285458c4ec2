package app.data;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.v.z;

import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;
import com.zenrodor.mn.walltrip.ActHistory;

import java.text.DateFormat;
import java.util.Date;

/**
 * All three references are fixed at construction and never change.
 */
public class HistoryFormatter implements OnDataPointTapListener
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

    /**
     * Shows the tapped day and its amount in a small popup at the touch point; a click removes
     * it, otherwise it fades out and is removed after a few seconds.
     */
    @Override
    public void onTap(Series series, DataPointInterface dataPoint)
    {
        TextView popup = new TextView(history);
        popup.setText(df.format(new Date((long) dataPoint.getX())) + "\n"
                + String.format("%.02f", dataPoint.getY()));
        popup.setTextSize(TypedValue.COMPLEX_UNIT_PX, history.graphView.getGridLabelRenderer().getTextSize());
        popup.setTextColor(Color.WHITE);
        popup.setBackgroundColor(Color.argb(220, 142, 0, 232));
        int padding = (int) (4 * z.density);
        popup.setPadding(padding, padding, padding, padding);
        popup.setOnClickListener(new RemoveViewListener(this, popup));

        // rect holds the bounds of a date at the labels' size, so the popup is about rect.width()
        // wide and two lines high; near the edges of mainLayout it is moved back inside
        int width = rect.width() + 2 * padding;
        int height = 2 * popup.getLineHeight() + 2 * padding;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) Math.max(0, Math.min(history.touchX, history.mainLayout.getWidth() - width));
        params.topMargin = (int) Math.max(0, Math.min(history.touchY, history.mainLayout.getHeight() - height));
        history.mainLayout.addView(popup, params);

        history.handler.postDelayed(new FadeOutRunnable(this, popup), 3000);
        history.handler.postDelayed(new RemoveViewRunnable(this, popup), 4000);
    }
}
