/*
 * Reads, counts and writes rows of the formpayment table through the shared AppDatabase.database
 * handle, and maps each row to an Option. Integer flag columns are read as true only when they
 * equal 1, and a NULL IdImage leaves the Option's own value in place. When saving, an idImage of
 * -1 is written as NULL and an id of -1 selects an insert. Saving an item marked as default first
 * clears the default flag on every other row, so after such a save only that row keeps it.
 */
package app.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.AppDatabase;
import app.data.model.entity.Option;

import java.util.ArrayList;

public class FormPaymentDao
{
	public ArrayList<Option> listFormPayments(boolean pActiveOnly)
	{

		// Initialize a list
		ArrayList<Option> listForm = new ArrayList<>();

		SQLiteDatabase db = AppDatabase.database;
		String query = "SELECT * FROM formpayment";
		if (pActiveOnly)
		{
			query += " WHERE Inactive != 1 ORDER BY IdFormPayment;";
		} else
		{
			// Without the filter, ordering by Inactive puts rows with 0 before rows with 1, so
			// active items come first and each group is ordered by id.
			query += " ORDER BY Inactive, IdFormPayment;";
		}

		Cursor cursor = db.rawQuery(query, null);

		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				Option listItem = new Option();
				listItem.id = cursor.getInt(cursor.getColumnIndex("IdFormPayment"));
				listItem.description = cursor.getString(cursor.getColumnIndex("Description"));

				if (cursor.getInt(cursor.getColumnIndex("DefaultFormPayment")) == 1)
				{
					listItem.defaultFormPayment = true;
				}

				if (cursor.getInt(cursor.getColumnIndex("Inactive")) == 1)
				{
					listItem.inactive = true;
				}

				if (!cursor.isNull(cursor.getColumnIndex("IdImage")))
				{
					listItem.idImage = cursor.getInt(cursor.getColumnIndex("IdImage"));
				}

				listForm.add(listItem);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return listForm;
	}

	public void saveFormPayment(Option itemDao)
	{
		// Creates representation object that maps values to database columns
		ContentValues values = new ContentValues();
		values.put("Description", itemDao.description);
		values.put("DefaultFormPayment", itemDao.defaultFormPayment ? 1 : 0);
		values.put("Inactive", itemDao.inactive ? 1 : 0);
		if (itemDao.idImage != -1)
		{
			values.put("IdImage", itemDao.idImage);
		} else
		{
			values.putNull("IdImage");
		}

		// Checks if is necessary to update any other item
		if (itemDao.defaultFormPayment)
		{
			// This runs before the insert or update. For a new item the id is -1, so this clears
			// every existing row. Doing it afterwards would also clear the row just inserted,
			// because its new id is not -1.
			StringBuilder query = new StringBuilder();
			query.append("UPDATE ").append("formpayment");
			query.append(" SET DefaultFormPayment = 0");
			query.append(" WHERE IdFormPayment != ").append(itemDao.id);
			AppDatabase.database.execSQL(query.toString());
		}

		// Creates or updates the form of payment item in database
		if (itemDao.id == -1)
		{
			// Inserts into the database
			AppDatabase.database.insertOrThrow("formpayment", null, values);
		} else
		{
			// Updates item of database
			AppDatabase.database.update("formpayment", values, " IdFormPayment = ? ", new String[]{
					String.valueOf(itemDao.id)
			});
		}
	}

	public int countFormPayments()
	{
		int count = 0;

		SQLiteDatabase db = AppDatabase.database;
		String query = "SELECT COUNT(*) FROM formpayment;";

		Cursor cursor = db.rawQuery(query, null);
		// COUNT(*) always yields one row, so an empty table gives 0 here.
		if (cursor.getCount() > 0)
		{
			// Reads the count
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}

		cursor.close();

		return count;
	}
}
