/*
 * Reads and updates wallet rows and sums their movements with raw SQL on the static
 * AppDatabase.database handle. Most methods build a query string from the wallet id, with dates as
 * epoch milliseconds. They run it with rawQuery, copy the first column or each row into entity
 * objects, and close the cursor. Debits are movement rows whose Operation is 'd' and credits are
 * rows whose Operation is 'c'. Grouping and equality tests on DtOperation treat each distinct
 * stored millisecond value as its own day, and no state is kept between calls.
 */
package app.data.model;

import android.database.Cursor;

import app.data.db.AppDatabase;
import app.data.model.entity.DatedAmount;
import app.data.model.entity.PricedLabel;
import app.data.model.entity.PricedName;
import app.data.model.entity.Profile;

import java.util.ArrayList;
import java.util.Date;

public class WalletDao {

  /**
   * Finds the first and last debit on or before the given date, counts the days between them, and
   * divides the sum of debits up to the chosen end by that count inside SQL. Returns 0 when the
   * wallet has no debit on or before the date.
   */
  public double averageDailySpend(Profile wallet, Date date) {
    // identify first & last date of debit of current wallet
    Date firstDate = null;
    Date lastDate = null;
    // MIN over no matching rows still yields one row holding NULL, so the null check is what
    // detects an empty wallet; a stored value of 0 is also treated as no date.
    Cursor cursor = AppDatabase.database.rawQuery("SELECT MIN(DtOperation) FROM movement WHERE IdWallet = " + wallet.id + " AND Operation = 'd' AND DtOperation <= " + date.getTime() + " ;", null);
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      if (!cursor.isNull(0) && cursor.getLong(0) > 0) {
        firstDate = new Date(cursor.getLong(0));
      }
    }
    cursor.close();
    cursor = AppDatabase.database.rawQuery("SELECT MAX(DtOperation) FROM movement WHERE IdWallet = " + wallet.id + " AND Operation = 'd' AND DtOperation <= " + date.getTime() + " ;", null);
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      if (!cursor.isNull(0) && cursor.getLong(0) > 0) {
        lastDate = new Date(cursor.getLong(0));
      }
    }
    cursor.close();

    double averageSpend = 0;

    // MIN and MAX use the same filter, so a non-null firstDate means lastDate is also set and is
    // not earlier than firstDate.
    if (firstDate != null) {
      // use the latest debit as end date when the given date lies more than a day after it
      long lastDateTimeInMillis = date.getTime();
      // The division truncates to whole days, so the end only moves back when the gap is at least
      // two days. For example, a date 3 days after the last debit gives 3, which is over 1, so the
      // average stops at the last debit. A gap of 1.5 days gives 1 and keeps the given date.
      if ((lastDateTimeInMillis - lastDate.getTime()) / 86400000L > 1L) {
        lastDateTimeInMillis = lastDate.getTime();
      }
      // # of days, rounded so that a day shortened or lengthened by a clock change counts as one
      int nDays = (int) Math.round((lastDateTimeInMillis - firstDate.getTime()) / 86400000D) + 1;
      // estimate daily spend
      cursor = AppDatabase.database.rawQuery("SELECT SUM(VlOperation) / " + nDays
        + " FROM movement WHERE Operation = 'd' AND IdWallet = " + wallet.id
        + " AND DtOperation <= "
        + lastDateTimeInMillis + " ; ", null);
      // Worked example: a first debit at 0 ms and an end at 9 × 86400000 ms gives round(9.0) + 1 =
      // 10 days, so debits totalling 500 average 50. The sum has no lower bound, but firstDate is
      // already the earliest debit.
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        if (!cursor.isNull(0)) {
          averageSpend = cursor.getDouble(0);
        }
      }
      cursor.close();
    }
    return averageSpend;
  }

  /**
   * Sums all credits of the wallet; SUM over no rows gives NULL, which leaves the result at 0.
   */
  public double sumCredits(Profile wallet) {
    double total = 0;

    Cursor cursor = AppDatabase.database
      .rawQuery("SELECT SUM(VlOperation) FROM movement "
        + "WHERE Operation = 'c' AND IdWallet = " + wallet.id + " ;", null);
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      if (!cursor.isNull(0)) {
        total = cursor.getDouble(0);
      }
      cursor.close();
    }

    return total;
  }

  /**
   * Same as the credit sum but over debits, with 0 when the wallet has none.
   */
  public double sumDebits(Profile wallet) {
    double total = 0;

    Cursor cursor = AppDatabase.database.rawQuery("SELECT SUM(VlOperation) FROM movement WHERE Operation = 'd' AND IdWallet = " + wallet.id + " ;", null);
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      if (!cursor.isNull(0)) {
        total = cursor.getDouble(0);
      }
      cursor.close();
    }

    return total;
  }

  /**
   * Matches DtOperation by exact equality, so the date must carry the very millisecond value
   * stored on the movements, time of day included, or the sum is 0.
   */
  public double sumDebitsOnDate(Profile wallet, Date date) {
    double total = 0;

    Cursor cursor = AppDatabase.database.rawQuery("SELECT SUM(VlOperation) FROM movement WHERE Operation = 'd' AND IdWallet = " + wallet.id
      + " AND DtOperation = " + date.getTime() + " ;", null);
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      if (!cursor.isNull(0)) {
        total = cursor.getDouble(0);
      }
      cursor.close();
    }

    return total;
  }

  /**
   * Sums the part of each block not yet used (VlBlock minus VlBlockUsed) over goals whose Achieved
   * flag is 0.
   */
  public double sumBlockedGoals(Profile wallet) {
    double total = 0;

    Cursor cursor = AppDatabase.database
      .rawQuery("SELECT SUM(VlBlock - VlBlockUsed) FROM goal "
        + "WHERE Achieved = 0 AND IdWallet = " + wallet.id + " ;", null);
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      if (!cursor.isNull(0)) {
        total = cursor.getDouble(0);
      }
      cursor.close();
    }

    return total;
  }

  /**
   * Builds one DatedAmount per distinct DtOperation holding the wallet's debit total for that
   * value, in the requested order.
   */
  public ArrayList<DatedAmount> listDailyTotals(Profile wallet, boolean descending) {
    Cursor cursor;

    if(descending) {
      cursor = AppDatabase.database.rawQuery("SELECT SUM(VlOperation) AS Total, DtOperation" +
        " FROM movement  WHERE IdWallet = " + wallet.id +
        " AND movement.Operation = 'd' GROUP BY DtOperation"  + " ORDER BY DtOperation DESC ", null);
    } else {
      cursor = AppDatabase.database.rawQuery("SELECT SUM(VlOperation) AS Total, DtOperation"
        + " FROM movement  WHERE IdWallet = " + wallet.id
        + " AND movement.Operation = 'd' GROUP BY DtOperation" + " ORDER BY DtOperation ASC ", null);
    }

    // previousDailyTotal trails one row behind so each entry's balance can be filled once the
    // following row is read.
    DatedAmount dailyTotal, previousDailyTotal = null;
    ArrayList<DatedAmount> dailyTotals = new ArrayList<>();

    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        dailyTotal = new DatedAmount();
        dailyTotal.amount = cursor.getDouble(cursor.getColumnIndex("Total"));
        dailyTotal.date = new Date(cursor.getLong(cursor.getColumnIndex("DtOperation")));
        dailyTotals.add(dailyTotal);
        if(previousDailyTotal != null) {
          // Each entry's balance is its amount minus the next entry's amount, so the meaning flips
          // with the sort order. For example, ascending totals 30, 50, 20 give balances -20 and
          // 30, and this loop never sets the last entry's balance.
          previousDailyTotal.balance = previousDailyTotal.amount - dailyTotal.amount; // delta
        }
        previousDailyTotal = dailyTotal;
      } while (cursor.moveToNext());
    }
    cursor.close();

    return dailyTotals;
  }

  /**
   * Groups the wallet's debits by payment method, largest total first. The LEFT OUTER JOIN keeps
   * movements whose method has no formpayment row, and movements with a NULL IdFormPayment form a
   * single group of their own.
   */
  public ArrayList<PricedName> listPaymentMethodTotals(Profile wallet) {
    Cursor cursor = AppDatabase.database
      .rawQuery("SELECT SUM(VlOperation) AS Total, formpayment.Description AS DescriptionPaymentMethod, movement.IdFormPayment, formpayment.IdImage"
        + " FROM movement LEFT OUTER JOIN formpayment ON movement.IdFormPayment = formpayment.IdFormPayment "
        + " WHERE IdWallet = " + wallet.id
        + " AND movement.Operation = 'd' GROUP BY movement.IdFormPayment"
        + " ORDER BY SUM(VlOperation) DESC ", null);

    PricedName paymentMethodTotal;
    ArrayList<PricedName> paymentMethodTotals = new ArrayList<>();

    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        paymentMethodTotal = new PricedName();
        paymentMethodTotal.amount = cursor.getDouble(cursor.getColumnIndex("Total"));
        // For a NULL method the id and description keep their defaults. A method id with no
        // matching formpayment row still sets the id, but with a NULL description.
        if(!cursor.isNull(cursor.getColumnIndex("IdFormPayment"))) {
          paymentMethodTotal.idFormPayment = cursor
              .getInt(cursor.getColumnIndex("IdFormPayment"));
          paymentMethodTotal.descriptionFormPayment = cursor
              .getString(cursor.getColumnIndex("DescriptionPaymentMethod"));
        }
        if(!cursor.isNull(cursor.getColumnIndex("IdImage"))) {
          paymentMethodTotal.idImage = cursor
              .getInt(cursor.getColumnIndex("IdImage"));
        }
        paymentMethodTotals.add(paymentMethodTotal);
      } while (cursor.moveToNext());
    }
    cursor.close();

    return paymentMethodTotals;
  }

  /**
   * Same grouping as the payment method totals, but over the reason of each debit, largest total
   * first, with the same handling of NULL or unmatched reasons.
   */
  public ArrayList<PricedLabel> listReasonTotals(Profile wallet) {
    Cursor cursor = AppDatabase.database
      .rawQuery("SELECT SUM(VlOperation) AS Total, reason.Description AS DescriptionReason, movement.IdReason, reason.IdImage"
        + " FROM movement LEFT OUTER JOIN reason ON movement.IdReason = reason.IdReason "
        + " WHERE IdWallet = " + wallet.id
        + " AND movement.Operation = 'd' GROUP BY movement.IdReason" + " ORDER BY SUM(VlOperation) DESC ", null);

    PricedLabel reasonTotal;
    ArrayList<PricedLabel> reasonTotals = new ArrayList<>();

    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        reasonTotal = new PricedLabel();
        reasonTotal.amount = cursor.getDouble(cursor.getColumnIndex("Total"));
        if(!cursor.isNull(cursor.getColumnIndex("IdReason"))) {
          reasonTotal.idReason = cursor.getInt(cursor.getColumnIndex("IdReason"));
          reasonTotal.descriptionReason = cursor.getString(cursor.getColumnIndex("DescriptionReason"));
        }
        if(!cursor.isNull(cursor.getColumnIndex("IdImage"))) {
          reasonTotal.idImage = cursor.getInt(cursor.getColumnIndex("IdImage"));
        }
        reasonTotals.add(reasonTotal);
      } while (cursor.moveToNext());
    }
    cursor.close();

    return reasonTotals;
  }

  /**
   * Returns null when no wallet has the identifier. If several rows matched, each would overwrite
   * the previous one and the last row read would be returned.
   */
  public Profile findWallet(int identifier) {
    Profile wallet = null;

    Cursor cursor = AppDatabase.database.rawQuery("SELECT * FROM wallet WHERE IdWallet = " + identifier + ";", null);
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        wallet = new Profile();
        wallet.id = cursor.getInt(cursor.getColumnIndex("IdWallet"));
        wallet.name = cursor.getString(cursor.getColumnIndex("Name"));
        wallet.password = cursor.getString(cursor.getColumnIndex("Password"));
        // Currencies are copied only when present, so a NULL column leaves the Profile field at
        // its default.
        if (!cursor.isNull(cursor.getColumnIndex("WalletCurrency"))) {
          wallet.walletCurrency = cursor
            .getString(cursor.getColumnIndex("WalletCurrency"));
        }
        if (!cursor.isNull(cursor.getColumnIndex("HomeCurrency"))) {
          wallet.homeCurrency = cursor
            .getString(cursor.getColumnIndex("HomeCurrency"));
        }
        wallet.conversionValue = cursor
          .getDouble(cursor.getColumnIndex("VlCurrencyConvertion"));
        wallet.numberDays = cursor
          .getInt(cursor.getColumnIndex("NumberDays"));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return wallet;
  }

  /**
   * Lists every wallet, most recently opened first and then by higher id; the raw list holds
   * Profile objects.
   */
  public ArrayList listWallets() {
    ArrayList wallets = new ArrayList();
    Profile wallet;

    Cursor cursor = AppDatabase.database.rawQuery("SELECT * FROM wallet ORDER BY DtLastOpened DESC, IdWallet DESC ;", null);
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        wallet = new Profile();
        wallet.id = cursor.getInt(cursor.getColumnIndex("IdWallet"));
        wallet.name = cursor.getString(cursor.getColumnIndex("Name"));
        wallet.password = cursor.getString(cursor.getColumnIndex("Password"));
        if (!cursor.isNull(cursor.getColumnIndex("WalletCurrency"))) {
          wallet.walletCurrency = cursor
            .getString(cursor.getColumnIndex("WalletCurrency"));
        }
        if (!cursor.isNull(cursor.getColumnIndex("HomeCurrency"))) {
          wallet.homeCurrency = cursor
            .getString(cursor.getColumnIndex("HomeCurrency"));
        }
        wallet.conversionValue = cursor
          .getDouble(cursor.getColumnIndex("VlCurrencyConvertion"));
        wallet.numberDays = cursor
            .getInt(cursor.getColumnIndex("NumberDays"));
        wallets.add(wallet);
      } while (cursor.moveToNext());
    }
    cursor.close();
    return wallets;
  }

  public void deleteWallet(Profile object) {
    // An id of -1 marks a wallet that was never stored, so nothing is deleted.
    if (object.id != -1) {
      AppDatabase.database.delete("wallet", " IdWallet = ? ",
          new String[]{String.valueOf(object.id)});
    }
  }

  /**
   * Stores the time as epoch milliseconds in DtLastOpened, the column on which the wallet list is
   * sorted, so calling this moves the wallet to the top of that list.
   */
  public void updateLastOpened(int walletId, Date dtLastOpened) {
    String sql = "UPDATE wallet SET DtLastOpened = "
      + dtLastOpened.getTime() + " WHERE IdWallet = " + walletId + ";";
    AppDatabase.database.execSQL(sql);
  }
}
