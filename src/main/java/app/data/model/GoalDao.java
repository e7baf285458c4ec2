/*
 * Reads a wallet's goals into ListItem objects and keeps each goal's used amount and achieved flag
 * in step with its movements. loadGoals joins each goal to its optional reason and maps the
 * columns, falling back to the given default reason text. The static recalculateGoal rewrites
 * VlBlockUsed from the movement sum, then sets Achieved from it.
 */
package app.data.model;

import android.database.Cursor;

import app.data.db.AppDatabase;
import app.data.model.entity.ListItem;
import app.data.model.entity.Profile;
import app.text.StringUtils;

import java.util.ArrayList;

public class GoalDao
{
    /**
     * Reads the goals.
     * 
     * @param wallet
     *            the wallet
     * @param defaultReason
     *            the reason text used when the goal has no reason
     * @return list of goals
     */
    public ArrayList<ListItem> loadGoals(final Profile wallet, final String defaultReason)
    {
        final ArrayList<ListItem> goalList = new ArrayList<ListItem>();

        ListItem goal;

        // The left outer join keeps goals without a reason, whose reason columns come back null.
        // Ordering by Achieved, then Item, lists goals with Achieved 0 first.
        final Cursor cursor = StringUtils.appendAndQuery(StringUtils.newBuilderOf("SELECT goal.*, "
                                                                                                    + "reason.Description AS DescriptionReason"
                                                                                                    + ", reason.IdImage FROM goal "
                                                                                                    + "LEFT OUTER JOIN reason ON goal.IdReason = reason.IdReason WHERE "
                                                                                                    + "goal.IdWallet = "),
                                                              wallet.id,
                                                              " ORDER BY goal.Achieved, goal.Item ;",
                                                              AppDatabase.database,
                                                              null);

        // An empty result skips the do-while, which would otherwise read before any row exists,
        // and an empty list is returned.
        if (cursor.getCount() > 0)
        {
            // Read the first row
            cursor.moveToFirst();

            do
            {
                // Read the columns from the report row.
                goal = new ListItem();

                goal.idWallet = cursor.getInt(cursor.getColumnIndex("IdWallet"));
                goal.item = cursor.getInt(cursor.getColumnIndex("Item"));

                // With no IdReason, idReason keeps its default and descriptionReason falls back to
                // defaultReason.
                if (!cursor.isNull(cursor.getColumnIndex("IdReason")))
                {
                    goal.idReason = cursor.getInt(cursor.getColumnIndex("IdReason"));
                    goal.descriptionReason = cursor.getString(cursor.getColumnIndex("DescriptionReason"));
                }
                else
                {
                    goal.descriptionReason = defaultReason;
                }

                // A null Description leaves goal.description at its default.
                if (!cursor.isNull(cursor.getColumnIndex("Description")))
                {
                    goal.description = cursor.getString(cursor.getColumnIndex("Description"));
                }


                // Only a stored 1 counts as achieved; 0 or any other value gives false.
                if (cursor.getInt(cursor.getColumnIndex("Achieved")) == 1)
                {
                    goal.achieved = true;
                }
                else
                {
                    goal.achieved = false;
                }

                // VlBlock maps to the goal's target, and VlBlockUsed to the sum kept by
                // recalculateGoal.
                goal.target = cursor.getDouble(cursor.getColumnIndex("VlBlock"));
                goal.accumulated = cursor.getDouble(cursor.getColumnIndex("VlBlockUsed"));

                // IdImage comes from the joined reason, so it is null for a goal with no matching
                // reason, and idImage then keeps its default.
                if (!cursor.isNull(cursor.getColumnIndex("IdImage")))
                {
                    goal.idImage = cursor.getInt(cursor.getColumnIndex("IdImage"));
                }

                goalList.add(goal);
            }
            while (cursor.moveToNext());
        }
        // The cursor is closed whether or not any rows were read.
        cursor.close();

        return goalList;
    }

    /**
     * Recalculates the goal.
     * 
     * @param walletId
     *            the wallet id
     * @param goalId
     *            the goal id
     */
    public static void recalculateGoal(final int walletId, final int goalId)
    {
        // Sum the movements assigned to the goal.
        AppDatabase.database.execSQL("UPDATE goal SET VlBlockUsed = "
                + "(SELECT COALESCE(SUM(movement.VlOperation),0) FROM movement "
                + "WHERE IdWallet = " + walletId + " AND IdGoal = " + goalId + ") "
                + "WHERE IdWallet = " + walletId + " AND Item = " + goalId);

        // This must run after the sum update, because it compares the new VlBlockUsed with
        // VlBlock, and SQLite stores the comparison as 1 or 0. With VlBlock 100 and movements of
        // 40 and 70, VlBlockUsed becomes 110 and Achieved 1. With no movements, COALESCE gives 0.
        AppDatabase.database.execSQL("UPDATE goal SET Achieved = VlBlockUsed >= VlBlock "
                + "WHERE IdWallet = " + walletId + " AND Item = " + goalId);

    }
}
