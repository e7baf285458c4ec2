/*
 * Reformats a text field after every edit so that its digits read as an amount with two decimals,
 * writing the result back into the same field.
 */
package app.ui.support;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

public class CurrencyTextWatcher implements TextWatcher {

    /**
     * Guards against re-entry, because s.replace fires afterTextChanged again on this watcher.
     */
    public boolean updating = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        if (!updating) {
            updating = true;
            // the typed digits are taken as cents
            String digits = s.toString().replaceAll("\\D", "").replaceAll(",", "");
            try {
                if (!digits.isEmpty()) {
                    // Locale.US keeps the dot as decimal mark; typing 1234 gives 12.34, and 12.345
                    // becomes digits 12345, giving 123.45. Text with no digits is left unchanged.
                    String formatted = String.format(Locale.US, "%.2f", Double.parseDouble(digits) / 100);
                    s.replace(0, s.length(), formatted);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                s.clear();
            }
            updating = false;
        }
    }
}
