/*
 * Loads one travel-cost row together with the sum of its items from itemTravelCost, and returns it
 * as a Category.
 */
package app.data.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.model.entity.Category;

public class TravelCostDao {

    public final Category readTravelCost(Cursor cursor) {
        Category travelCost = new Category();
        travelCost.id = cursor.getInt(cursor.getColumnIndex("TdTravel"));
        travelCost.title = cursor.getString(cursor.getColumnIndex("Title"));
        return travelCost;
    }

    /**
     * Returns the travel cost whose id is tc together with its Total, or null if no such
     * travelCost row exists. The LEFT OUTER JOIN keeps a travel that has no items, and COALESCE
     * turns its NULL sum into 0. For items of 10.5 and 4.5, Total is 15.0. Grouping yields one row
     * per travel id and title, and the loop keeps the last row it reads.
     */
    public Category getTravelCostTotal(int tc) {
        Category travel = null;

        SQLiteDatabase db = app.data.db.AppDatabase.database;

        String query = "SELECT travelCost.TdTravel, travelCost.Title, COALESCE(SUM(itemTravelCost.VlItem),0) AS Total ";
        query += "FROM travelCost ";
        query += "LEFT OUTER JOIN itemTravelCost ON travelCost.TdTravel = itemTravelCost.TdTravel ";
        query += "WHERE travelCost.TdTravel = " + " " + tc + " ";
        query += "GROUP BY travelCost.TdTravel, travelCost.Title ;";

        Cursor cursor = db.rawQuery(query.toString(), null);
        if (cursor.getCount() > 0) {
            // Reads the travel cost with its total
            cursor.moveToFirst();
            do {
                travel = readTravelCost(cursor);
                travel.total = cursor.getDouble(cursor.getColumnIndex("Total"));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return travel;
    }
}
