/*
 * Drives the history screen under Robolectric. A wallet is made through the wallet editor, debits
 * go straight into the database through MovementDao, and the history screen is reached from the
 * wallet screen's menu or its tappable layouts. The helpers must run in order: newWallet before
 * debit, which reads the wallet field, and openWallet before open, since each step builds the
 * activity the previous one started. Each test checks table rows, graph bounds, pie slices or line
 * points against totals worked out from four fixed debits.
 */
package com.zenrodor.mn.walltrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.data.db.AppDatabase;
import app.data.model.MovementDao;
import app.data.model.WalletDao;
import app.data.model.entity.Profile;
import app.data.model.entity.Transaction;
import c.c.a.a.d.g;
import c.c.a.a.e.h;
import c.c.a.a.e.j;
import c.c.a.a.e.o;

public class HistoryTest extends AppTest {

    /**
     * Ids of the seeded defaults, as the pie labels show: reasons 2 Food, 4 Transportation, 5
     * Shopping; payment methods 2 Cash, 3 Credit card; a debit stored with -1 is counted under
     * None.
     */
    static final int FOOD = 2, TRANSPORT = 4, SHOPPING = 5, CASH = 2, CARD = 3, NONE = -1;

    MainActivityNew home;
    Profile wallet;

    /** A wallet of 1000.00 for 10 days, made on the wallet screen. */
    void newWallet() {
        // The launcher is built first so the defaults exist and the new wallet card is there to
        // click.
        home = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        home.newWalletCard.performClick();
        ActAddWallet editor = Robolectric.buildActivity(ActAddWallet.class, shadowOf(home).getNextStartedActivity()).setup().get();
        editor.nameText.setText("Lisbon");
        // The budget is typed in cents, so 100000 becomes the 1000.00 budget the accumulated chart
        // shows.
        editor.budgetText.setText("100000");
        editor.durationText.setText("10");
        editor.saveButton.performClick();
        // Each test makes a single wallet, so entry 0 is the one just saved; its id ties every
        // debit to it.
        wallet = (Profile) new WalletDao().listWallets().get(0);
    }

    /** The wallet, with debits on 1, 2 and 4 March 2024. */
    void walletWithDebits() throws Exception {
        newWallet();
        // Per day: 80.00 on 1 March, 20.00 on 2 March, none on 3 March, 100.00 on 4 March, 200.00
        // in all; by reason Food 70, Transportation 30, Shopping 100; by payment None 20, Cash 50,
        // Credit card 130.
        debit("01/03/2024", 50, FOOD, CASH);
        debit("01/03/2024", 30, TRANSPORT, CARD);
        debit("02/03/2024", 20, FOOD, NONE);
        debit("04/03/2024", 100, SHOPPING, CARD);
    }

    void debit(String day, double amount, int reason, int paymentMethod) throws Exception {
        Transaction debit = new Transaction();
        debit.idWallet = wallet.id;
        debit.operation = 'd';
        // Dates go through the app's own format so they match what the screens print.
        debit.date = AppDatabase.dateFormat.parse(day);
        debit.amount = amount;
        debit.idReason = reason;
        debit.idFormPayment = paymentMethod;
        new MovementDao().saveMovement(debit);
    }

    ActViewWalletTab openWallet() {
        // Delivers an OK result to the launcher, as the editor's return would, so its wallet list
        // holds the new wallet before row 0 is clicked.
        home.onActivityResult(0, Activity.RESULT_OK, null);
        home.walletList.performItemClick(null, 0, 0);
        ActViewWalletTab tab = Robolectric.buildActivity(ActViewWalletTab.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling runs the work queued on the main looper, so the wallet screen's tabs are loaded
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    static ActHistory open(ActViewWalletTab tab) {
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(ActHistory.class.getName(), next.getComponent().getClassName());
        ActHistory history = Robolectric.buildActivity(ActHistory.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    /**
     * setSelection only changes the selection; the idle lets the selection callback run, so the
     * screen has switched view before the caller looks.
     */
    static void show(ActHistory history, int position) {
        history.viewSpinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each row is built fresh from the adapter rather than taken from laid-out children, so every
     * entry is read as "date value difference".
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.lblDate)).getText() + " " + ((TextView) row.findViewById(R.id.lblVlOperation)).getText()
                    + " " + ((TextView) row.findViewById(R.id.lblDifference)).getText());
        }
        return rows;
    }

    @Test
    public void theTableListsTheDailyDebitsWithTheirChangeAndSearches() throws Exception {
        walletWithDebits();
        ActViewWalletTab tab = openWallet();
        shadowOf(tab).clickMenuItem(R.id.mnuHistory);
        ActHistory history = open(tab);

        assertEquals(View.VISIBLE, history.daysList.getVisibility());
        // Only days with debits appear, newest first; the third column is the change from the
        // previous listed day: 100 − 20 = +80, 20 − 80 = −60, and 1 March has no earlier day, so
        // 0.00.
        assertEquals(List.of("04/03/2024 100.00 +80.00", "02/03/2024 20.00 -60.00", "01/03/2024 80.00 0.00"), rows(history.daysList));

        // A bare MenuBuilder receives the screen's options menu so its search view can be typed
        // into without a toolbar.
        MenuBuilder menu = new MenuBuilder(history);
        history.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.mnuSearch).getActionView()).setQuery("02/03", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("02/03/2024 20.00 -60.00"), rows(history.daysList));
    }

    @Test
    public void theGraphDrawsTheDailyDebitsAndATapShowsTheDayForAWhile() throws Exception {
        walletWithDebits();
        ActViewWalletTab tab = openWallet();
        // The statistics layout of the Movements tab is a second way into the same screen.
        tab.movementsFragment.statisticsLayout.performClick();
        ActHistory history = open(tab);
        // Spinner position 1 is the graph; 0 is the table.
        show(history, 1);

        assertEquals(View.VISIBLE, history.graphView.getVisibility());
        assertEquals(View.GONE, history.daysList.getVisibility());
        assertEquals(AppDatabase.dateFormat.parse("01/03/2024").getTime(), history.series.getLowestValueX(), 0);
        assertEquals(AppDatabase.dateFormat.parse("04/03/2024").getTime(), history.series.getHighestValueX(), 0);
        // Y bounds are the largest and smallest daily totals: 100 on 4 March and 20 on 2 March.
        assertEquals(100, history.graphView.getViewport().getMaxY(false), 0);
        assertEquals(20, history.graphView.getViewport().getMinY(false), 0);

        int children = history.mainLayout.getChildCount();
        history.graphView.draw(new Canvas(Bitmap.createBitmap(history.graphView.getWidth(), history.graphView.getHeight(), Bitmap.Config.ARGB_8888)));
        // The rightmost column near the top lies closest to the 4 March point, the last and
        // highest.
        tap(history.graphView, history.graphView.getWidth() - 1, 1);
        // The popup is appended as one extra child of the main layout, so it is found by index.
        assertEquals(children + 1, history.mainLayout.getChildCount());
        TextView popup = (TextView) history.mainLayout.getChildAt(children);
        // The popup shows the date with a two-digit year and the day's total on a second line.
        assertEquals("04/03/24\n100.00", popup.getText().toString());
        popup.performClick();
        assertEquals(children, history.mainLayout.getChildCount());
        tap(history.graphView, history.graphView.getWidth() - 1, 1);
        assertEquals(children + 1, history.mainLayout.getChildCount());
        // Left alone, the popup goes once four seconds of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(children, history.mainLayout.getChildCount());
    }

    static void tap(View view, float x, float y) {
        // Down and up share one position and come 50 ms apart, so the view gets a short tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static List<String> slices(ActHistory history) {
        List<String> slices = new ArrayList<>();
        for (o slice : history.pieChart.data.dataSet.entries) slices.add(slice.label + " " + slice.value);
        return slices;
    }

    @Test
    public void theDebitsByGroupOpenAsPiesByReasonAndByPaymentMethod() throws Exception {
        walletWithDebits();
        ActViewWalletTab tab = openWallet();

        tab.walletFragment.statsByGroupLayout.performClick();
        ActHistory history = open(tab);
        assertEquals(View.VISIBLE, history.pieChart.getVisibility());
        assertEquals("Reasons", history.pieChart.centerText);
        // Food sums 50 + 20 = 70; the slices come in ascending reason id, 2, 4, 5.
        assertEquals(List.of("Food 70.0", "Transportation 30.0", "Shopping 100.0"), slices(history));

        // The same wallet screen starts a new history screen for payment methods; open takes that
        // next intent.
        tab.walletFragment.statsByPaymentLayout.performClick();
        history = open(tab);
        assertEquals("Payment methods", history.pieChart.centerText);
        // Credit card sums 30 + 100 = 130 and the -1 debit falls under None; the order follows ids
        // -1, 2, 3.
        assertEquals(List.of("None 20.0", "Cash 50.0", "Credit card 130.0"), slices(history));
    }

    static List<String> points(ActHistory history) {
        List<String> points = new ArrayList<>();
        for (h point : ((j) history.lineChart.data.dataSets.get(0)).entries) points.add(point.x + ":" + point.y);
        return points;
    }

    static List<String> limits(ActHistory history) {
        List<String> limits = new ArrayList<>();
        for (g line : history.lineChart.getAxisLeft().z) limits.add(line.label + " " + line.limit);
        return limits;
    }

    @Test
    public void theDailyLineShowsMeanAndDesiredAndTheAccumulatedLineTheBudget() throws Exception {
        walletWithDebits();
        ActViewWalletTab tab = openWallet();
        shadowOf(tab).clickMenuItem(R.id.mnuHistory);
        ActHistory history = open(tab);

        // Position 4 plots one point per calendar day, empty days included.
        show(history, 4);
        assertEquals(View.VISIBLE, history.lineChart.getVisibility());
        // x is the day's index from 1 March; 3 March has no debits but still gets a point at 0.
        assertEquals(List.of("0.0:80.0", "1.0:20.0", "2.0:0.0", "3.0:100.0"), points(history));
        assertEquals(List.of("01/03/2024", "02/03/2024", "03/03/2024", "04/03/2024"), history.lineChart.getXAxis().g.labels);
        // Mean is 200 / 4 days = 50.00, counting the empty day; desired is the 1000.00 budget over
        // 10 days = 100.00.
        assertEquals(List.of("Mean daily expense: 50.00 50.0", "Desired daily expense: 100.00 100.0"), limits(history));
        assertEquals(-10, history.lineChart.getAxisLeft().H, 0);
        assertEquals(117, history.lineChart.getAxisLeft().G, 0);

        // Position 5 accumulates: 80, 80 + 20 = 100, still 100 on 3 March, then 200.
        show(history, 5);
        assertEquals(List.of("0.0:80.0", "1.0:100.0", "2.0:100.0", "3.0:200.0"), points(history));
        // The budget line is the whole 1000.00, printed with a thousands separator.
        assertEquals(List.of("Budget: 1,000.00 1000.0"), limits(history));
        assertEquals(80, history.lineChart.getAxisLeft().H, 0);
        assertEquals(217, history.lineChart.getAxisLeft().G, 0);
    }

    @Test
    public void theTableNeedsADebitAndTheChartsTwoDays() throws Exception {
        newWallet();
        ActViewWalletTab tab = openWallet();
        shadowOf(tab).clickMenuItem(R.id.mnuHistory);
        ActHistory history = open(tab);
        assertEquals(View.GONE, history.daysList.getVisibility());
        assertEquals("There is no information for the table yet.", history.noInformationLabel.getText().toString());

        // The debit is saved while the screen is open; switching the spinner is what loads it.
        debit("01/03/2024", 50, FOOD, CASH);
        show(history, 1);
        assertEquals(View.GONE, history.graphView.getVisibility());
        assertTrue(history.noInformationLabel.getText().toString().startsWith("There is not enough information for a graph"));
        show(history, 0);
        // Back on the table, the lone debit shows 0.00 change since it has no earlier day.
        assertEquals(List.of("01/03/2024 50.00 0.00"), rows(history.daysList));
        show(history, 4);
        // The daily line also needs more than one day, so it hides behind the same label.
        assertEquals(View.GONE, history.lineChart.getVisibility());
        assertEquals(View.VISIBLE, history.noInformationLabel.getVisibility());
    }
}
