/*
 * Holds a named profile with its password, day count and two currencies, and tells whether amounts
 * need converting between those currencies.
 */
package app.data.model.entity;

import java.io.Serializable;

public class Profile implements Serializable {

    public String name;

    public int id = -1;
    public int numberDays = 0;

    public String password;
    public String walletCurrency = null;
    /**
     * Starts at 1 so that an unset rate leaves amounts unchanged when multiplied.
     */
    public double conversionValue = 1;
    public String homeCurrency = null;

    @Override
    public String toString() {
        return name;
    }

    /**
     * True only when both currencies are non-empty and differ: EUR and USD give true, EUR and EUR
     * or a null side give false.
     */
    public boolean usesHomeCurrency() {
        return (homeCurrency != null) &&
                !homeCurrency.isEmpty() &&
                walletCurrency != null &&
                !walletCurrency.isEmpty() &&
                !homeCurrency.equals(walletCurrency);
    }
}
