package app.data.model.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * toString() joins currencyFrom and currencyTo with no separator, and a null part prints as "null".
 */
public class ScheduledItem implements Serializable {

    public String currencyFrom;
    public String currencyTo;
    public double conversionValue;
    public Date date;

    /**
     * Stays -1 until assigned.
     */
    public int item = -1;

    public ScheduledItem() {
    }

    public ScheduledItem(String currencyFrom, String currencyTo, double conversionValue, Date date) {
        this.currencyFrom = currencyFrom;
        this.currencyTo = currencyTo;
        this.conversionValue = conversionValue;
        this.date = date;
    }

    @Override
    public String toString() {
        return currencyFrom + currencyTo;
    }
}
