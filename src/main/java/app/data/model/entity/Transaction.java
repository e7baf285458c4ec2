package app.data.model.entity;

import app.data.db.AppDatabase;
import app.text.StringUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * code, level, mode and flag start at -1 and status at 0. kind stays '\0' until set.
 */
public class Transaction implements Serializable {

    public String account;
    public String category;
    public String note;

    public Date date;

    public int index = -1;
    public char kind;
    public double amount;
    public double total;
    public int code = -1;
    public int status;
    public int level = -1;
    public int mode = -1;
    public int flag = -1;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The date must be set before toString() is called. The amount always shows two decimals.
        builder.append(AppDatabase.dateFormat.format(date));
        builder.append(" ");
        builder.append(String.format("%.02f", amount));
        builder.append("  " + category);
        builder.append("  " + account);
        // A blank note is left out, so the line ends after the account.
        if (note != null && !note.trim().isEmpty())
            builder.append(StringUtils.newBuilderOf(" ").append(note).toString());
        return builder.toString();
    }
}
