/*
 * Refreshes the stored exchange rates from EUR in the background, then reloads the rates screen.
 * onPreExecute creates the DAO and shows the progress dialog. doInBackground downloads the feed
 * with downloadXml and hands the text to parseAndStoreRates, which updates or adds one row per
 * currency plus a EUR row in a single transaction. onPostExecute dismisses the dialog and makes
 * the listener activity reload. parseAndStoreRates depends on rateDao, which is only set in
 * onPreExecute.
 */
package app.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.data.db.AppDatabase;
import app.data.model.ExchangeRateDao;
import app.data.model.entity.ScheduledItem;
import app.ui.support.RatesFetchListener;

import com.zenrodor.mn.walltrip.ActExchangeRates;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RatesFetchTask extends AsyncTask
{

    /** the currencies rates DAO */
    public ExchangeRateDao rateDao;

    /** the calling context */
    public Context context;

    /** the progress dialog to be shown */
    public ProgressDialog progressDialog;

    /** the listener to control the back call */
    public RatesFetchListener listener;

    /** the message to display to the user */
    public String message;

    /**
     * Constructor.
     * 
     * @param context
     *            the calling context
     * @param listener
     *            the listener
     * @param msg
     *            the message to be shown
     * @param openView
     *            a flag, unused here
     */
    public RatesFetchTask(final Context context,
                          final RatesFetchListener listener,
                          final String msg,
                          final boolean openView)
    {
        this.context = context;
        // The dialog is built here with the calling context, but it is only shown in onPreExecute
        // and dismissed in onPostExecute.
        progressDialog = new ProgressDialog(context);
        this.listener = listener;
        message = msg;
    }

    /**
     * Reads the XML feed from the URL.
     * 
     * @param urlStr
     *            The XML URL.
     * @return The XML String, empty if the response is not OK
     */
    public final String downloadXml(final String urlStr)
    {
        final StringBuilder result = new StringBuilder();

        try
        {

            final URL url = new URL(urlStr);

            final HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            // Only a 200 response is read. Any other code leaves the builder empty, so the caller
            // gets an empty string rather than null.
            final int code = urlConnection.getResponseCode();
            urlConnection.getContentLength();
            if (code == HttpsURLConnection.HTTP_OK)
            {
                final InputStream in = urlConnection.getInputStream();

                final InputStreamReader isr = new InputStreamReader(in);
                final BufferedReader br = new BufferedReader(isr);
                String line;

                while ((line = br.readLine()) != null)
                {
                    result.append(line);
                    // readLine strips line ends, so a newline is added back after every line
                    // before the text is parsed.
                    result.append('\n');
                }

                in.close();
            }
        }
        catch (final IOException e)
        {
            // the text read so far is returned
        }

        return result.toString();
    }

    /**
     * Parses the rates from the XML and stores them.
     * 
     * @param xml
     *            - The xml containing the info we want.
     * @return true if everything is ok and false if a problem occurs
     */
    public final boolean parseAndStoreRates(final String xml)
    {
        try
        {
            // The database is initialised before any DAO call, because findRateByCurrency and
            // saveRate both go through AppDatabase.database.
            AppDatabase.init(context);
            final Date now = Calendar.getInstance().getTime();

            // getBytes uses the platform default charset to turn the downloaded text back into
            // bytes for the parser.
            final Document doc
                = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()));

            // getElementsByTagName returns every descendant Cube element in document order, nested
            // ones included.
            final NodeList countryNodeList = doc.getDocumentElement().getElementsByTagName("Cube");

            Log.i("ECB", "Cube=" + countryNodeList.getLength());

            final List<ScheduledItem> rateList = new LinkedList<ScheduledItem>();

            ScheduledItem euroCurrency = null;
            String currency;
            String rate;

            ScheduledItem rateItem;

            // The first two Cube elements are skipped, and only those from index 2 on are read for
            // currency and rate. With five Cube elements, indices 2 to 4 give three currencies,
            // and with the EUR row four items are saved.
            for (int i = 2; i < countryNodeList.getLength(); ++i)
            {
                final Element countryElement = (Element) countryNodeList.item(i);

                // Currency codes are trimmed and upper-cased before the lookup, so " usd " is
                // matched against a stored "USD".
                currency = countryElement.getAttribute("currency").trim().toUpperCase();
                rate = countryElement.getAttribute("rate").trim();

                rateItem = rateDao.findRateByCurrency(currency.trim());

                if (rateItem == null)
                {
                    // A rate that is not a number makes parseDouble throw NumberFormatException.
                    // It is not caught in this method and reaches the catch in doInBackground.
                    rateItem = new ScheduledItem("EUR", currency, Double.parseDouble(rate), now);
                }
                else
                {
                    // Existing rows keep their item, so saveRate updates them instead of
                    // inserting a second row.
                    rateItem.date = now;
                    rateItem.currencyFrom = "EUR";
                    rateItem.conversionValue = Double.parseDouble(rate);
                }

                rateList.add(rateItem);

                Log.i("ECB", i + ":" + currency + ":" + rate);
            }

            // EUR is added by hand with a value of 1, so a conversion from EUR to EUR reads 1.
            euroCurrency = rateDao.findRateByCurrency("EUR");

            if (euroCurrency == null)
            {
                euroCurrency = new ScheduledItem("EUR", "EUR", 1D, now);
            }
            else
            {
                euroCurrency.date = now;
                euroCurrency.conversionValue = 1D;

            }

            rateList.add(euroCurrency);

            // All saves run in one transaction, and setTransactionSuccessful before endTransaction
            // commits them together with the same date.
            AppDatabase.database.beginTransaction();

            for (final ScheduledItem item : rateList)
            {
                rateDao.saveRate(item);
            }

            AppDatabase.database.setTransactionSuccessful();
            AppDatabase.database.endTransaction();

        }
        catch (final MalformedURLException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (final IOException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (final ParserConfigurationException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (final SAXException e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onPreExecute()
    {
        // rateDao is created here, on the UI thread before doInBackground runs, and
        // parseAndStoreRates needs it to be set.
        this.rateDao = new ExchangeRateDao();

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public Object doInBackground(final Object[] params)
    {
        boolean success = true;
        // The ratesUrl system property can override the feed address; otherwise the built-in
        // default is used.
        final String sampleRSSUrl = System.getProperty("ratesUrl", "https://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml");

        try
        {
            final String rssXML = downloadXml(sampleRSSUrl);

            // An empty download is only logged, and so is a false from parseAndStoreRates. success
            // turns false only when an exception reaches the catch below.
            if ((rssXML != null) && (!rssXML.trim().equals("")))
            {
                if (parseAndStoreRates(rssXML))
                {
                    Log.e("INFO", "FINISHED!!!");
                }
                else
                {
                    Log.e("INFO", "Problem!!!!! B");
                }
            }
            else
            {
                Log.e("INFO", "Problem!!!!! A");
            }
        }
        catch (final Exception e)
        {
            success = false;
            e.printStackTrace();
            Log.e("ERROR", e.getMessage());
        }

        return success;
    }

    @Override
    public void onPostExecute(final Object result)
    {

        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        // A non-null listener must be an ActExchangeRates, since it is cast to that type; any
        // other listener type throws ClassCastException.
        if (listener != null)
        {
            // Reset both selections, then reload the rates
            final ActExchangeRates rates = (ActExchangeRates) listener;
            rates.fromPosition = -2;
            rates.toPosition = -2;
            rates.loadCurrencies();
            rates.updateResult(true);
        }
    }
}
