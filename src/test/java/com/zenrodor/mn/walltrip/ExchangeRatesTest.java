/*
 * Runs the exchange-rates screen against a local HTTPS server that serves a copy of the stub rates
 * file. The app's background download is held on a paused executor until a test releases it. The
 * tests cover the first download with conversion and copying, a forced update after the file is
 * rewritten, the return of the last pair used, and a failed download.
 */
package com.zenrodor.mn.walltrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.data.model.Currency;
import app.data.model.ExchangeRateDao;
import ratesserver.RatesServer;

public class ExchangeRatesTest extends AppTest {

    /**
     * A temporary copy of the stub, so a test can overwrite it without touching the shared stub
     * file.
     */
    Path rates;
    HttpsServer server;
    final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startRatesServer() throws Exception {
        rates = Files.createTempFile("rates", ".txt");
        Files.write(rates, Files.readAllBytes(Paths.get("stubs/server/rates.txt")));
        // Port 0 lets the system pick a free port, which is read back for the URL. The server's
        // certificate comes from the trust store named by the JVM system property.
        server = RatesServer.start(0, rates, Paths.get(System.getProperty("javax.net.ssl.trustStore")), "walltrip");
        // ratesUrl sends the app's download to this local server.
        System.setProperty("ratesUrl", "https://localhost:" + server.getAddress().getPort() + RatesServer.PATH);
        // AsyncTask background work now waits on this executor, so nothing downloads until
        // finishDownload runs.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopRatesServer() throws Exception {
        server.stop(0);
        // Cleared so that a later test does not inherit this server's URL.
        System.clearProperty("ratesUrl");
        Files.delete(rates);
    }

    /** Lets the rates download run and hands its result back to the screen. */
    void finishDownload() {
        // The order matters: the background run has to finish before the main looper is idled,
        // because that idle step delivers the result to the screen.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    ActExchangeRates openFromHome() {
        MainActivityNew home = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        home.exchangeRatesCard.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ActExchangeRates screen = Robolectric.buildActivity(ActExchangeRates.class, next).setup().get();
        // Opening the screen on an empty database starts a download. It is released here so the
        // spinners are filled before a test reads them.
        finishDownload();
        return screen;
    }

    static Currency selected(View spinner) {
        // The spinner adapters hold Currency objects, so the selection is cast and read directly.
        return (Currency) ((android.widget.Spinner) spinner).getSelectedItem();
    }

    @Test
    public void firstStartDownloadsTheRatesThenConvertsAndCopies() {
        ActExchangeRates screen = openFromHome();

        // 31 matches the number of entries in Currency.all that have a code, leaving out the empty
        // none entry.
        assertEquals(31, screen.fromAdapter.getCount());
        Currency from = selected(screen.fromSpinner), to = selected(screen.toSpinner);
        assertEquals("BGN", from.code);
        assertEquals("AUD", to.code);
        // Typed digits are read as cents, so "1000" is 10.00. The label shows the rate for one
        // unit, then 10.00 converted: 0.8487 × 10 gives 8.49.
        screen.valueInput.setText("1000");
        assertEquals("1.00 " + from.symbol + " is 0.8487 " + to.symbol + "\n10.00 " + from.symbol + " is 8.49 " + to.symbol,
                screen.resultLabel.getText().toString());
        // A lone point holds no digit, and the result is 0 rather than an error.
        screen.valueInput.setText("."); // no digit yet
        assertEquals(0, screen.resultValue, 0);
        screen.valueInput.setText("1000");

        screen.copyLayout.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text copied is the converted amount at two decimals.
        assertEquals("8.49", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void updateRewritesTheStoredRatesAndKeepsThePair() throws Exception {
        ActExchangeRates screen = openFromHome();
        screen.fromSpinner.setSelection(screen.fromAdapter.getPosition(Currency.find("USD")));
        screen.toSpinner.setSelection(screen.toAdapter.getPosition(Currency.find("JPY")));
        // Lets the spinners' selection callbacks run before the rates file is changed.
        shadowOf(Looper.getMainLooper()).idle();
        // The new file lists only two rates, so USD to JPY becomes 160.00 / 1.60 = 100.
        Files.write(rates, "JPY 160.00\nUSD 1.60\n".getBytes());

        screen.updateButton.performClick();
        finishDownload();

        assertEquals(160, new ExchangeRateDao().findRateByCurrency("JPY").conversionValue, 0);
        // The list keeps all 31 currencies and the chosen pair survives the refresh, even though
        // the new file names only two currencies.
        assertEquals(31, screen.fromAdapter.getCount());
        Currency from = selected(screen.fromSpinner), to = selected(screen.toSpinner);
        assertEquals("USD", from.code);
        assertEquals("JPY", to.code);
        assertEquals("1.00 " + from.symbol + " is 100.0000 " + to.symbol, screen.resultLabel.getText().toString());
    }

    @Test
    public void theLastPairUsedComesFirstOnTheNextVisit() {
        ActExchangeRates screen = openFromHome();
        screen.fromSpinner.setSelection(screen.fromAdapter.getPosition(Currency.find("EUR")));
        screen.toSpinner.setSelection(screen.toAdapter.getPosition(Currency.find("USD")));
        shadowOf(Looper.getMainLooper()).idle();
        screen.valueInput.setText("10000");
        // "10000" is 100.00 EUR, which the stub rates convert to 104.65 USD.
        assertEquals(104.65, screen.resultValue, 1e-9);

        // Built without an intent and without releasing a download. The stored rates fill the
        // spinners, and the last pair comes back reversed, from USD to EUR.
        ActExchangeRates again = Robolectric.buildActivity(ActExchangeRates.class).setup().get();
        assertEquals("USD", selected(again.fromSpinner).code);
        assertEquals("EUR", selected(again.toSpinner).code);
    }

    @Test
    public void aFailedDownloadStoresNothingAndTypingIsHarmless() {
        // Stopping the server first makes the very first download fail.
        server.stop(0);
        ActExchangeRates screen = openFromHome();

        // No rates were stored, so the adapters are never built. Typing then leaves the result
        // empty and the copy option hidden.
        assertNull(screen.fromAdapter);
        screen.valueInput.setText("1000");
        assertEquals("", screen.resultLabel.getText().toString());
        assertEquals(View.GONE, screen.copyLayout.getVisibility());
    }
}
