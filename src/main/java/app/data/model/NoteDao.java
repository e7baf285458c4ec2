/*
 * Reads one wallet's notes from the shared database into Tag objects, querying by the wallet's id
 * and copying each row's columns by name.
 */
package app.data.model;

import android.database.Cursor;

import app.data.db.AppDatabase;
import app.data.model.entity.Profile;
import app.data.model.entity.Tag;

import java.util.ArrayList;

public class NoteDao {

    /**
     * Reads the notes of the wallet in the order they were written.
     */
    public ArrayList<Tag> listNotes(Profile wallet) {
        ArrayList<Tag> notes = new ArrayList<>();
        // Item is the per-wallet key, so sorting by it gives the notes in their numbering. A
        // wallet with no notes returns an empty list, not null.
        Cursor cursor = AppDatabase.database.rawQuery("SELECT * FROM note WHERE IdWallet = ? ORDER BY Item ;",
                new String[]{String.valueOf(wallet.id)});
        while (cursor.moveToNext()) {
            Tag note = new Tag();
            note.idWallet = cursor.getInt(cursor.getColumnIndex("IdWallet"));
            note.item = cursor.getInt(cursor.getColumnIndex("Item"));
            note.title = cursor.getString(cursor.getColumnIndex("Title"));
            note.description = cursor.getString(cursor.getColumnIndex("Description"));
            notes.add(note);
        }
        cursor.close();
        return notes;
    }
}
