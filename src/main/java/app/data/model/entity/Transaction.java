package app.data.model.entity;

import app.data.db.AppDatabase;
import app.text.StringUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * item, idReason, idFormPayment and idGoal start at -1 and idImage at 0. operation stays '\0' until set.
 */
public class Transaction implements Serializable {

    public String descriptionFormPayment;
    public String descriptionReason;
    public String description;

    public Date date;

    public int idWallet = -1;
    public char operation;
    public double amount;
    public double conversionValue;
    public int item = -1;
    public int idImage;
    public int idReason = -1;
    public int idFormPayment = -1;
    public int idGoal = -1;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The date must be set before toString() is called. The amount always shows two decimals.
        builder.append(AppDatabase.dateFormat.format(date));
        builder.append(" ");
        builder.append(String.format("%.02f", amount));
        builder.append("  " + descriptionReason);
        builder.append("  " + descriptionFormPayment);
        // A blank description is left out, so the line ends after the payment method.
        if (description != null && !description.trim().isEmpty())
            builder.append(StringUtils.newBuilderOf(" ").append(description).toString());
        return builder.toString();
    }
}
