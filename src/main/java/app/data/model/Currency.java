/*
 * Builds the fixed list of selectable currencies with their flag drawables when the class loads,
 * filling each entry's English name and US-locale symbol from java.util.Currency. Lookups by code
 * scan that list and fall back to the empty "none" entry, so a flag or a description can be asked
 * for with any code, even null.
 */
package app.data.model;

import com.zenrodor.mn.walltrip.R;

import java.util.Locale;

/**
 * The currencies a wallet can use: the euro and those of the euro reference rates. all[0] is the
 * "none" entry, with an empty code.
 */
public class Currency {

    /**
     * Any code added here must be known to java.util.Currency. Otherwise building this array
     * throws and the class fails to load.
     */
    public static final Currency[] all = {
            new Currency("", R.drawable.flag_aaa),
            new Currency("EUR", R.drawable.flag_eur), new Currency("USD", R.drawable.flag_usd),
            new Currency("JPY", R.drawable.flag_jpy), new Currency("BGN", R.drawable.flag_bgn),
            new Currency("CZK", R.drawable.flag_czk), new Currency("DKK", R.drawable.flag_dkk),
            new Currency("GBP", R.drawable.flag_gbp), new Currency("HUF", R.drawable.flag_huf),
            new Currency("PLN", R.drawable.flag_pln), new Currency("RON", R.drawable.flag_ron),
            new Currency("SEK", R.drawable.flag_sek), new Currency("CHF", R.drawable.flag_chf),
            new Currency("ISK", R.drawable.flag_isk), new Currency("NOK", R.drawable.flag_nok),
            new Currency("TRY", R.drawable.flag_try), new Currency("AUD", R.drawable.flag_aud),
            new Currency("BRL", R.drawable.flag_brl), new Currency("CAD", R.drawable.flag_cad),
            new Currency("CNY", R.drawable.flag_cny), new Currency("HKD", R.drawable.flag_hkd),
            new Currency("IDR", R.drawable.flag_idr), new Currency("ILS", R.drawable.flag_ils),
            new Currency("INR", R.drawable.flag_inr), new Currency("KRW", R.drawable.flag_krw),
            new Currency("MXN", R.drawable.flag_mxn), new Currency("MYR", R.drawable.flag_myr),
            new Currency("NZD", R.drawable.flag_nzd), new Currency("PHP", R.drawable.flag_php),
            new Currency("SGD", R.drawable.flag_sgd), new Currency("THB", R.drawable.flag_thb),
            new Currency("ZAR", R.drawable.flag_zar)};

    public final String code;
    public String label;
    public final String symbol;
    public final int flag;

    public Currency(String code, int flag) {
        this.code = code;
        this.flag = flag;
        // The empty code skips the lookup, which would throw for it, and leaves both label and
        // symbol empty.
        java.util.Currency currency = code.isEmpty() ? null : java.util.Currency.getInstance(code);
        this.label = currency == null ? "" : currency.getDisplayName(Locale.ENGLISH);
        // The label is the English name and the symbol is taken for Locale.US, e.g. "US Dollar"
        // and "$" for USD.
        this.symbol = currency == null ? "" : currency.getSymbol(Locale.US);
    }

    /**
     * A linear scan by exact, case-sensitive match. A null code, an unknown code or a lower-case
     * "usd" all return all[0].
     */
    public static Currency find(String code) {
        for (Currency currency : all) {
            if (currency.code.equals(code)) return currency;
        }
        return all[0];
    }

    public static int getFlagResource(String code) {
        return find(code).flag;
    }

    /** The code and the name, e.g. "USD - US Dollar". */
    public static String getDescription(String code) {
        // An unknown code yields the none entry, whose code and label are both empty, so the
        // result is " - ".
        return find(code).toString();
    }

    @Override
    public String toString() {
        return code + " - " + label;
    }
}
