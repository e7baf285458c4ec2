/*
 * Drives the wallet notes screens under Robolectric and checks the results on screen. Each test
 * opens a wallet's note list and reaches the editor through the add button, the tip text or a row
 * click. It then saves or removes a note, goes back to the list and checks the rows, whether the
 * tip or the list is visible, and any dialog text. The helpers open, back, rows, search, dialog
 * and confirm come from ListScreens. The expected rows join title and description with " | " and
 * show the bare title when there is no description.
 */
package com.zenrodor.mn.walltrip;

import static com.zenrodor.mn.walltrip.ListScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.data.db.AppDatabase;
import app.data.model.entity.Profile;

public class NoteTest extends AppTest {

    /** The notes screen of a wallet, started as the wallet's menu starts it. */
    static ActNotes openNotes(int walletId) {
        Profile wallet = new Profile();
        wallet.id = walletId;
        wallet.name = "Rome";
        // The database has to be initialised before the insert below can run against it.
        AppDatabase.init(RuntimeEnvironment.getApplication());
        // INSERT OR IGNORE skips the row when it would break a constraint on the wallet table,
        // such as an id that is already stored, instead of failing the test.
        AppDatabase.database.execSQL("INSERT OR IGNORE INTO wallet (IdWallet, Name) VALUES (?, 'Rome')", new Object[]{walletId});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActNotes.class).putExtra("wallet", wallet);
        // setup() takes the activity through create, start and resume, so the list is already
        // filled when the caller reads it.
        return Robolectric.buildActivity(ActNotes.class, intent).setup().get();
    }

    static void addNote(ActNotes notes, String title, String description) {
        notes.addButton.performClick();
        // open returns the editor that the add click started, and back brings the list screen
        // forward again so the next call starts from it.
        ActAddNote editor = open(notes, ActAddNote.class);
        editor.titleInput.setText(title);
        editor.descriptionInput.setText(description);
        editor.saveButton.performClick();
        back(notes);
    }

    @Test
    public void notesAreAddedToTheirWallet() {
        ActNotes notes = openNotes(1);
        // With no notes the tip is shown in place of the list.
        assertEquals(View.VISIBLE, notes.tipText.getVisibility());
        assertEquals(View.GONE, notes.notesList.getVisibility());

        // The tip text opens the editor just as the add button does.
        notes.tipText.performClick();
        ActAddNote editor = open(notes, ActAddNote.class);
        // A note that is not saved yet has nothing to remove, so remove starts disabled.
        assertFalse(editor.removeButton.isEnabled());
        editor.titleInput.setText(" Hotel ");
        // The expected row shows the text cleaned up: " Hotel " becomes "Hotel", the five newlines
        // shrink to two (one blank line), and the trailing space after "room 12" is dropped.
        editor.descriptionInput.setText("Via Roma 1\n\n\n\n\nroom 12 ");
        editor.saveButton.performClick();
        assertTrue(editor.isFinishing());
        back(notes);
        addNote(notes, "Museum", "");

        assertEquals(View.GONE, notes.tipText.getVisibility());
        assertEquals(View.VISIBLE, notes.notesList.getVisibility());
        assertEquals(Arrays.asList("Hotel | Via Roma 1\n\nroom 12", "Museum"), rows(notes.notesList));
        // Wallet 2 shows an empty list, so the two notes belong to wallet 1 only.
        assertEquals(0, openNotes(2).notesList.getAdapter().getCount());
    }

    @Test
    public void editedNoteIsFoundBySearchAndCanLoseItsDescription() {
        ActNotes notes = openNotes(1);
        addNote(notes, "Hotel", "Via Roma 1");
        addNote(notes, "Museum", "");

        // Rows keep the order in which notes were added, so position 1 is Museum.
        notes.notesList.performItemClick(null, 1, 1);
        ActAddNote editor = open(notes, ActAddNote.class);
        assertEquals("Museum", editor.titleInput.getText().toString());
        editor.descriptionInput.setText("closed mondays");
        editor.saveButton.performClick();
        back(notes);
        notes.notesList.performItemClick(null, 0, 0);
        editor = open(notes, ActAddNote.class);
        assertEquals("Via Roma 1", editor.descriptionInput.getText().toString());
        // A description made only of a space is stored as none, so the Hotel row loses its " | "
        // part.
        editor.descriptionInput.setText(" ");
        editor.saveButton.performClick();
        back(notes);
        assertEquals(Arrays.asList("Hotel", "Museum | closed mondays"), rows(notes.notesList));

        // The search ignores case and matches inside the description: "MONDAY" finds "closed
        // mondays".
        search(notes, "MONDAY");
        assertEquals(Arrays.asList("Museum | closed mondays"), rows(notes.notesList));
    }

    @Test
    public void removedNoteLeavesTheList() {
        ActNotes notes = openNotes(1);
        addNote(notes, "Hotel", "");
        addNote(notes, "Museum", "");
        // Position 0 is Hotel, the first note added.
        notes.notesList.performItemClick(null, 0, 0);
        ActAddNote editor = open(notes, ActAddNote.class);
        editor.removeButton.performClick();
        assertEquals(editor.getString(R.string.strConfirmRemoveNote), dialog());
        confirm();
        back(notes);

        assertEquals(Arrays.asList("Museum"), rows(notes.notesList));
    }

    @Test
    public void blankTitleIsRefused() {
        ActNotes notes = openNotes(1);
        notes.addButton.performClick();
        ActAddNote editor = open(notes, ActAddNote.class);
        editor.descriptionInput.setText("no title");
        // There is no title, so save shows a warning, keeps the editor open and stores nothing,
        // which leaves the tip visible.
        editor.saveButton.performClick();

        assertEquals(editor.getString(R.string.strInformTitleNote), dialog());
        assertFalse(editor.isFinishing());
        back(notes);
        assertEquals(View.VISIBLE, notes.tipText.getVisibility());
    }
}
