/*
 * Pairs a date with an amount and a running balance; toString prints the date with the shared
 * AppDatabase format, then both numbers at two decimals.
 */
package app.data.model.entity;

import app.data.db.AppDatabase;

import java.util.Date;

public class DatedAmount {
    public Date date;
    public double amount = 0;
    public double balance = 0;

    @Override
    public String toString() {
        return AppDatabase.dateFormat.format(date) + " " +
                String.format("%.02f", amount) + " " +
                String.format("%.02f", balance);
    }
}
