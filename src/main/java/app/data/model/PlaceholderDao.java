package app.data.model;

import android.database.Cursor;

import app.data.db.AppDatabase;
import app.data.model.entity.Profile;
import app.data.model.entity.Tag;

import java.util.ArrayList;

public class PlaceholderDao {

    /**
     * Reads the notes of the wallet in the order they were written.
     */
    public ArrayList<Tag> listNotes(Profile wallet) {
        ArrayList<Tag> notes = new ArrayList<>();
        Cursor cursor = AppDatabase.database.rawQuery("SELECT * FROM note WHERE IdWallet = ? ORDER BY Item ;",
                new String[]{String.valueOf(wallet.id)});
        while (cursor.moveToNext()) {
            Tag note = new Tag();
            note.position = cursor.getInt(cursor.getColumnIndex("IdWallet"));
            note.score = cursor.getInt(cursor.getColumnIndex("Item"));
            note.title = cursor.getString(cursor.getColumnIndex("Title"));
            note.subtitle = cursor.getString(cursor.getColumnIndex("Description"));
            notes.add(note);
        }
        cursor.close();
        return notes;
    }
}
