/*
 * Reads, counts and writes rows of the reason table, mapping each row to a Choice. readReason
 * turns the current cursor row into a Choice, and listReasons calls it once per row in IdReason
 * order. saveReason keeps each of the two default flags exclusive: marking a reason as default
 * credit or default debit clears that flag on every other row before the row is written. One
 * reason may therefore hold both defaults, but no two reasons share the same one.
 */
package app.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.AppDatabase;
import app.data.model.entity.Choice;

import java.util.ArrayList;

public class ReasonDao
{
	/**
	 * Reads only the row the cursor is on and does not move it, so the caller must position the
	 * cursor first, and it must carry the reason columns. A flag is true only when its column
	 * equals 1. A NULL IdImage leaves idImage as Choice sets it.
	 */
	public final Choice readReason(Cursor cursor)
	{
		Choice choice = new Choice();
		choice.id = cursor.getInt(cursor.getColumnIndex("IdReason"));
		choice.description = cursor.getString(cursor.getColumnIndex("Description"));
		if (cursor.getInt(cursor.getColumnIndex("DefaultDebit")) == 1)
		{
			choice.defaultDebit = true;
		}
		if (cursor.getInt(cursor.getColumnIndex("DefaultCredit")) == 1)
		{
			choice.defaultCredit = true;
		}
		if (!cursor.isNull(cursor.getColumnIndex("IdImage")))
		{
			choice.idImage = cursor.getInt(cursor.getColumnIndex("IdImage"));
		}
		return choice;
	}

	public void saveReason(Choice itemDao)
	{
		// Creates representation object that maps values to database columns
		ContentValues values = new ContentValues();
		values.put("Description", itemDao.description);
		values.put("DefaultCredit", itemDao.defaultCredit ? 1 : 0);
		values.put("DefaultDebit", itemDao.defaultDebit ? 1 : 0);
		if (itemDao.idImage != -1)
		{
			values.put("IdImage", itemDao.idImage);
		} else
		{
			values.putNull("IdImage");
		}

		// Checks if is necessary to update any other item
		if (itemDao.defaultCredit)
		{
			// The flags are cleared before the write. For a new reason the id is -1, so every
			// other row is reset, and the inserted row is then written with its flag intact.
			StringBuilder query = new StringBuilder();
			query.append("UPDATE ").append("reason");
			query.append(" SET DefaultCredit = 0");
			query.append(" WHERE IdReason != ").append(itemDao.id);
			AppDatabase.database.execSQL(query.toString());
		}
		if (itemDao.defaultDebit)
		{
			StringBuilder query = new StringBuilder();
			query.append("UPDATE ").append("reason");
			query.append(" SET DefaultDebit = 0");
			query.append(" WHERE IdReason != ").append(itemDao.id);
			AppDatabase.database.execSQL(query.toString());
		}

		// Creates or updates the reason item in database
		if (itemDao.id == -1)
		{
			// Inserts into the database
			AppDatabase.database.insertOrThrow("reason", null, values);
		} else
		{
			// Updates item of database
			AppDatabase.database.update("reason", values, " IdReason = ? ", new String[]{
					String.valueOf(itemDao.id)
			});
		}
	}

	public int countReasons()
	{
		int count = 0;

		SQLiteDatabase db = AppDatabase.database;
		String query = "SELECT COUNT(*) FROM reason;";

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() > 0)
		{
			// Reads the count
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}

		cursor.close();

		return count;
	}

	public ArrayList<Choice> listReasons()
	{
		// Initialize a list
		ArrayList<Choice> listReason = new ArrayList<>();

		SQLiteDatabase db = AppDatabase.database;
		String query = "SELECT * FROM reason";

		// Add ORDER BY Clause
		query += " ORDER BY IdReason;";

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				listReason.add(readReason(cursor));
			} while (cursor.moveToNext());
		}

		// Closes and returns the reason list
		cursor.close();

		return listReason;
	}
}
