package app.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import app.data.db.AppDatabase;
import app.data.model.entity.ScheduledItem;
import app.text.StringUtils;

import java.util.Date;

public class ExchangeRateDao
{

    /**
     * Reads a rate from the current cursor row.
     * 
     * @param cursor
     *            the cursor placed on the row
     * @return the rate
     */
    public final ScheduledItem readRate(final Cursor cursor)
    {
        // Read the columns from the report row.
        final ScheduledItem rate = new ScheduledItem();

        // saveRate uses the item to decide between update and insert.
        rate.item = cursor.getInt(cursor.getColumnIndex("Item"));
        rate.currencyFrom = cursor.getString(cursor.getColumnIndex("CurrencyFrom"));
        rate.currencyTo = cursor.getString(cursor.getColumnIndex("CurrencyTo"));
        // DtOperation holds epoch milliseconds, the same form saveRate writes with getTime().
        rate.date = new Date(cursor.getLong(cursor.getColumnIndex("DtOperation")));
        rate.conversionValue = cursor.getDouble(cursor.getColumnIndex("VlConversionValue"));

        return rate;
    }

    /**
     * Save the rate into the database
     * 
     * @param item
     *            the item to be stored
     */
    public void saveRate(final ScheduledItem item)
    {
        final ContentValues insertValues = new ContentValues();

        insertValues.put("DtOperation", item.date.getTime());
        insertValues.put("VlConversionValue", item.conversionValue);
        insertValues.put("CurrencyFrom", item.currencyFrom);
        insertValues.put("CurrencyTo", item.currencyTo);

        // An item of -1 inserts a new row, and insertOrThrow throws SQLException on failure. Any
        // other item updates that Item row; an item with no row changes nothing and raises no
        // error.
        if (item.item == -1)
        {
            AppDatabase.database.insertOrThrow("exchangeRates", null, insertValues);
        }
        else
        {
            AppDatabase.database.update("exchangeRates",
                                      insertValues,
                                      " " + "Item" + " = ? ",
                                      new String[] { String.valueOf(item.item) });
        }
    }

    /**
     * Finds the rate stored for the target currency
     * 
     * @param currency
     *            the currency to be retrieved
     * @return rate item or null if the item does not exist
     */
    public ScheduledItem findRateByCurrency(final String currency)
    {
        ScheduledItem rate = null;

        // Matches CurrencyTo only. With several matching rows the first returned row is used; the
        // query has no ORDER BY.
        final String selectQuery = "SELECT * FROM exchangeRates WHERE CurrencyTo = ? ;";
        final Cursor cursor = AppDatabase.database.rawQuery(selectQuery, new String[] { currency });

        if (cursor.getCount() > 0)
        {
            // Read the first row
            cursor.moveToFirst();
            rate = readRate(cursor);
        }

        // Close the cursor on the events.
        cursor.close();

        return rate;
    }

    /**
     * Updates the last time
     * 
     * @param currency
     *            the currency rate to be updated
     * @param lastTime
     *            the last time the rate was retrieved
     */
    public void updateLastTime(final String currency, final Date lastTime)
    {
        // The time is written as a numeric literal and the currency is bound as a parameter. Every
        // row with that CurrencyTo is updated. saveRate never writes DtLastTime.
        AppDatabase.database.execSQL(StringUtils.newBuilderOf("UPDATE exchangeRates SET DtLastTime = ")
                                                              .append(lastTime.getTime())
                                                              .append(" WHERE CurrencyTo = ?;")
                                                              .toString(),
                                     new Object[] { currency });
    }
}
