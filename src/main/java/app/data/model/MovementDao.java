/*
 * Stores and queries the movement table, where each row is keyed by the pair IdWallet and Item,
 * and Item is a per-wallet counter handed out by saveMovement. The two find methods build a SELECT
 * for one wallet, walk the cursor row by row and copy its columns into Transaction objects. They
 * join reason, and for the general search also formpayment, to bring in images and descriptions.
 * Optional links (reason, form of payment, goal) use -1 in Transaction and NULL in the table.
 * Dates are stored as millisecond longs from Date.getTime and rebuilt with new Date. The remaining
 * methods run single-row aggregates or lookups on the same wallet key.
 */
package app.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;

public class MovementDao {

    /**
     * Returns only the credit movements (Operation 'c') of the given wallet, newest date first
     * and, within a date, highest Item first. The LEFT OUTER JOIN keeps movements that have no
     * reason; their IdImage is then NULL, and idImage is left as Transaction sets it. Description
     * is the movement's own column, because only movement.* and reason.IdImage are selected. An
     * empty list is returned when nothing matches.
     */
    public ArrayList<app.data.model.entity.Transaction> findCreditsByWallet(app.data.model.entity.Profile pWallet) {
        ArrayList<app.data.model.entity.Transaction> listMovement = new ArrayList<>();

        StringBuilder select = new StringBuilder();
        select.append("SELECT movement.*, reason.IdImage FROM movement LEFT OUTER JOIN reason ON movement.IdReason = reason.IdReason ");
        select.append(" WHERE IdWallet = ").append(pWallet.id);
        select.append(" AND Operation = 'c' ");
        select.append("ORDER BY DtOperation DESC, Item DESC ;");

        Cursor cursor = app.data.db.AppDatabase.database.rawQuery(select.toString(), null);

        if (cursor.getCount() > 0) {
            // Reads the first item
            cursor.moveToFirst();

            // Reads the step until the end
            do {
                app.data.model.entity.Transaction movement = new app.data.model.entity.Transaction();
                movement.idWallet = cursor.getInt(cursor.getColumnIndex("IdWallet"));
                movement.item = cursor.getInt(cursor.getColumnIndex("Item"));
                // Operation is stored as a one-character string, so its first char gives the code,
                // such as 'c'.
                movement.operation = cursor.getString(cursor.getColumnIndex("Operation")).charAt(0);
                if (!cursor.isNull(cursor.getColumnIndex("IdReason"))) {
                    movement.idReason = cursor.getInt(cursor.getColumnIndex("IdReason"));
                }
                if (!cursor.isNull(cursor.getColumnIndex("Description"))) {
                    movement.description = cursor.getString(cursor.getColumnIndex("Description"));
                }
                // DtOperation holds milliseconds since the epoch, as written by saveMovement.
                movement.date = new Date(cursor.getLong(cursor.getColumnIndex("DtOperation")));
                movement.amount = cursor.getDouble(cursor.getColumnIndex("VlOperation"));
                if (!cursor.isNull(cursor.getColumnIndex("IdImage"))) {
                    movement.idImage = cursor.getInt(cursor.getColumnIndex("IdImage"));
                }
                if (!cursor.isNull(cursor.getColumnIndex("IdFormPayment"))) {
                    movement.idFormPayment = cursor.getInt(cursor.getColumnIndex("IdFormPayment"));
                }
                if (!cursor.isNull(cursor.getColumnIndex("IdGoal"))) {
                    movement.idGoal = cursor.getInt(cursor.getColumnIndex("IdGoal"));
                }
                movement.conversionValue = cursor.getDouble(cursor.getColumnIndex("VlCurrencyConvertion"));

                // Adds into the list
                listMovement.add(movement);
            } while (cursor.moveToNext());
        }
        cursor.close();  // Closes the reading cursor

        // Returns the list
        return listMovement;
    }

    /**
     * Lists every movement of a wallet with its reason and form-of-payment details. pFilter is
     * appended straight after the wallet condition, so it must be empty or start with a space and
     * a connective, for example " AND Operation = 'c'". A null filter would be appended as the
     * text null. pSort must carry its own ORDER BY and leading space; a null or blank value falls
     * back to newest date, then highest Item. pUndefined becomes descriptionReason or
     * descriptionFormPayment whenever the movement has no reason or no form of payment.
     */
    public ArrayList<app.data.model.entity.Transaction> findMovementsByWallet(app.data.model.entity.Profile pWallet, String pUndefined, String pFilter, String pSort) {
        ArrayList<app.data.model.entity.Transaction> listMovement = new ArrayList<>();

        if (pSort == null || pSort.trim().equals("")) {
            pSort = " ORDER BY movement.DtOperation DESC, movement.Item DESC ";
        }
        StringBuilder select = new StringBuilder();
        // reason.Description is aliased because movement.* also has a Description column; without
        // the alias, getColumnIndex could not tell the two apart by name.
        select.append("SELECT movement.*, reason.Description AS DescriptionReason, reason.IdImage, ");
        // formpayment.IdImage is renamed so it does not collide with reason.IdImage, which is the
        // column read into idImage below.
        select.append("formpayment.Description AS DescriptionFormPayment, formpayment.IdImage AS IdImageFormPayment ");
        select.append("FROM movement ");
        select.append("LEFT OUTER JOIN reason ON movement.IdReason = reason.IdReason ");
        select.append("LEFT OUTER JOIN formpayment ON movement.IdFormPayment = formpayment.IdFormPayment ");
        select.append("WHERE movement.IdWallet = ").append(pWallet.id);
        select.append(pFilter);
        select.append(pSort);
        select.append(" ;");

        Cursor cursor = app.data.db.AppDatabase.database.rawQuery(select.toString(), null);

        if (cursor.getCount() > 0) {
            // Reads the first item
            cursor.moveToFirst();

            // Reads the step until the end
            do {
                app.data.model.entity.Transaction movement = new app.data.model.entity.Transaction();
                movement.idWallet = cursor.getInt(cursor.getColumnIndex("IdWallet"));
                movement.item = cursor.getInt(cursor.getColumnIndex("Item"));
                movement.operation = cursor.getString(cursor.getColumnIndex("Operation")).charAt(0);
                if (!cursor.isNull(cursor.getColumnIndex("IdReason"))) {
                    movement.idReason = cursor.getInt(cursor.getColumnIndex("IdReason"));
                    movement.descriptionReason = cursor.getString(cursor.getColumnIndex("DescriptionReason"));
                } else {
                    movement.descriptionReason = pUndefined;
                }
                if (!cursor.isNull(cursor.getColumnIndex("Description"))) {
                    movement.description = cursor.getString(cursor.getColumnIndex("Description"));
                }
                movement.date = new Date(cursor.getLong(cursor.getColumnIndex("DtOperation")));
                movement.amount = cursor.getDouble(cursor.getColumnIndex("VlOperation"));
                if (!cursor.isNull(cursor.getColumnIndex("IdImage"))) {
                    movement.idImage = cursor.getInt(cursor.getColumnIndex("IdImage"));
                }
                if (!cursor.isNull(cursor.getColumnIndex("IdFormPayment"))) {
                    movement.idFormPayment = cursor.getInt(cursor.getColumnIndex("IdFormPayment"));
                    movement.descriptionFormPayment = cursor.getString(cursor.getColumnIndex("DescriptionFormPayment"));
                } else {
                    movement.descriptionFormPayment = pUndefined;
                }
                if (!cursor.isNull(cursor.getColumnIndex("IdGoal"))) {
                    movement.idGoal = cursor.getInt(cursor.getColumnIndex("IdGoal"));
                }
                movement.conversionValue = cursor.getDouble(cursor.getColumnIndex("VlCurrencyConvertion"));

                // Adds into the list
                listMovement.add(movement);
            } while (cursor.moveToNext());
        }
        cursor.close();  // Closes the reading cursor

        // Returns the list
        return listMovement;
    }

    /**
     * Deletes by the composite key, using bound arguments. A Transaction whose item is -1 has
     * never been stored, so nothing is deleted for it.
     */
    public void deleteMovement(app.data.model.entity.Transaction pMovement) {
        String whereClauses;
        String[] whereValues;

        // Deletes a Movement
        if (pMovement.item != -1) {
            whereClauses = " IdWallet = ? AND Item = ? ";
            whereValues = new String[]{
                    String.valueOf(pMovement.idWallet),
                    String.valueOf(pMovement.item)
            };
            app.data.db.AppDatabase.database.delete("movement", whereClauses, whereValues);
        }
    }

    /**
     * Writes a movement. An item of -1 inserts a new row with a freshly computed Item; any other
     * item updates the row that matches IdWallet and Item. Optional links set to -1, and a null
     * description, are stored as NULL; a non-null description is trimmed first. The Transaction
     * passed in is not changed, so after an insert its item is still -1.
     */
    public void saveMovement(app.data.model.entity.Transaction pMovement) {
        // SQL variables
        StringBuilder stringSQL;
        String[] whereValues;
        Cursor cursor;
        ContentValues values;

        // Creates the values for insert or update the item in the database table
        values = new ContentValues();
        values.put("Operation", String.valueOf(pMovement.operation));
        if (pMovement.idReason != -1) {
            values.put("IdReason", pMovement.idReason);
        } else {
            values.putNull("IdReason");
        }
        if (pMovement.description != null) {
            values.put("Description", pMovement.description.trim());
        } else {
            values.putNull("Description");
        }
        values.put("DtOperation", pMovement.date.getTime());
        values.put("VlOperation", pMovement.amount);
        values.put("VlCurrencyConvertion", pMovement.conversionValue);
        if (pMovement.idFormPayment != -1) {
            values.put("IdFormPayment", pMovement.idFormPayment);
        } else {
            values.putNull("IdFormPayment");
        }
        if (pMovement.idGoal != -1) {
            values.put("IdGoal", pMovement.idGoal);
        } else {
            values.putNull("IdGoal");
        }

        // Creates or updates the expense item in the database
        if (pMovement.item == -1) {
            // Creates the expense item
            values.put("IdWallet", pMovement.idWallet);

            // Gets the next item code
            int codeItem = 1;
            // MAX(Item) + 1 over this wallet gives the next Item. An aggregate always returns one
            // row, and when the wallet has no movements yet that value is NULL, so codeItem stays
            // 1. Example: existing items 1, 2 and 5 give 6. Numbering is per wallet, so two
            // wallets can each have an Item 1.
            stringSQL = new StringBuilder();
            stringSQL.append("SELECT MAX(Item) + 1 FROM movement WHERE IdWallet = ").append(pMovement.idWallet).append(" ;");
            cursor = app.data.db.AppDatabase.database.rawQuery(stringSQL.toString(), null);
            if (cursor.getCount() > 0) {
                // Reads the first item
                cursor.moveToFirst();
                if (!cursor.isNull(0)) codeItem = cursor.getInt(0);
                cursor.close();  // Closes the reading cursor
            }

            // Inserts item table
            values.put("Item", codeItem);
            app.data.db.AppDatabase.database.insertOrThrow("movement", null, values);
        } else {
            // Updates item table
            stringSQL = new StringBuilder();
            // The update sets no IdWallet or Item value, so the key of an existing movement stays
            // as it was and only the other columns are overwritten.
            stringSQL.append(" IdWallet = ? AND Item = ? ");

            // Defines and executes the update command
            whereValues = new String[]{
                    String.valueOf(pMovement.idWallet),
                    String.valueOf(pMovement.item)
            };
            app.data.db.AppDatabase.database.update("movement", values, stringSQL.toString(), whereValues);
        }
    }

    /**
     * Returns the earliest DtOperation of the wallet as a Date. It returns null when the wallet
     * has no movements, because MIN then yields NULL, or when the stored value is 0 or negative.
     */
    public Date getFirstMovementDate(int pWalletCode) {
        Date firstDate = null;

        // Builds a data query string
        StringBuilder stringSQL = new StringBuilder();
        stringSQL.append("SELECT MIN(DtOperation) FROM movement WHERE IdWallet = ").append(pWalletCode).append(" ;");
        Cursor cursor = app.data.db.AppDatabase.database.rawQuery(stringSQL.toString(), null);

        if (cursor.getCount() > 0) {
            // Reads the first item
            cursor.moveToFirst();
            if (!cursor.isNull(0) && cursor.getLong(0) > 0) {
                firstDate = new Date(cursor.getLong(0));
            }
        }
        cursor.close();  // Closes the reading cursor

        // Returns the date
        return firstDate;
    }

    /**
     * Works like getFirstMovementDate but uses MAX, giving the latest date, or null under the same
     * conditions.
     */
    public Date getLastMovementDate(int pWalletCode) {
        Date lastDate = null;

        // Builds a data query string
        StringBuilder stringSQL = new StringBuilder();
        stringSQL.append("SELECT MAX(DtOperation) FROM movement WHERE IdWallet = ").append(pWalletCode).append(" ;");
        Cursor cursor = app.data.db.AppDatabase.database.rawQuery(stringSQL.toString(), null);

        if (cursor.getCount() > 0) {
            // Reads the first item
            cursor.moveToFirst();
            if (!cursor.isNull(0) && cursor.getLong(0) > 0) {
                lastDate = new Date(cursor.getLong(0));
            }
        }
        cursor.close();  // Closes the reading cursor

        // Returns the date
        return lastDate;
    }

    /**
     * True when the wallet has no movement rows. LIMIT 1 stops at the first match, so the cursor
     * count is 0 or 1 whatever the wallet's size.
     */
    public boolean isWalletEmpty(int pWalletCode) {
        // Gets an item
        StringBuilder select = new StringBuilder();
        select.append("SELECT IdWallet FROM movement WHERE IdWallet = ").append(pWalletCode).append(" LIMIT 1 ;");
        Cursor cursor = app.data.db.AppDatabase.database.rawQuery(select.toString(), null);
        int total = cursor.getCount();
        cursor.close();  // Closes the reading cursor

        // Returns of response
        return total <= 0;
    }

}
