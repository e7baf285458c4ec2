/*
 * Creates or edits a note that belongs to a wallet. onCreate reads the wallet and an optional note
 * from the intent extras and fills the title and description fields. Save checks that the title is
 * not blank, copies the trimmed text into the note and writes it with raw SQLite calls. A new note
 * is inserted with the next item number within its wallet; an existing one updates the row keyed
 * by wallet id and item. Remove asks for confirmation and deletes that row in the dialog callback.
 * Menu items replay the on-screen buttons, so every action runs through the same click handler.
 */
package com.zenrodor.mn.walltrip;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import app.data.AddNoteClickListener;
import app.data.model.NoteDao;
import app.data.model.entity.Profile;
import app.data.model.entity.Tag;
import app.data.db.AppDatabase;
import app.text.StringUtils;

/**
 * The activity listens both for its own button clicks and for the remove confirmation dialog, so
 * the two onClick overloads share this instance.
 */
public class ActAddNote extends AppCompatActivity
  implements View.OnClickListener, DialogInterface.OnClickListener
{
  public ImageButton saveButton;
  public ImageButton backButton;
  public ImageButton removeButton;
  public EditText titleInput;
  public EditText descriptionInput;
  public NoteDao noteDao;
  public Profile wallet;
  /**
   * The note being edited. It is null until one arrives in the extras or Save creates one, and
   * onPrepareOptionsMenu reads it to enable or disable remove.
   */
  public Tag note = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_addnote);

    AppDatabase.init(getApplicationContext());
    saveButton = (ImageButton) findViewById(R.id.cmdSave);
    backButton = (ImageButton) findViewById(R.id.cmdBack);
    removeButton = (ImageButton) findViewById(R.id.cmdRemove);
    descriptionInput = (EditText) findViewById(R.id.txtDescription);
    titleInput = (EditText) findViewById(R.id.txtTitle);
    noteDao = new NoteDao();
    Bundle extras = getIntent().getExtras();
    // The wallet extra is read without a null check on the extras. A new note copies its id into
    // IdWallet.
    wallet = (Profile) extras.getSerializable("wallet");
    if (extras.containsKey("note")) {
      note = (Tag) extras.getSerializable("note");
      removeButton.setEnabled(true);
      // A null title or description shows as an empty field rather than the text "null".
      if (note.description == null)
        descriptionInput.setText("");
      else
        descriptionInput.setText(note.description);
      if (note.title == null)
        titleInput.setText("");
      else
        titleInput.setText(note.title);
    }
    else {
      removeButton.setEnabled(false);
    }
    saveButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    removeButton.setOnClickListener(this);

    // If the title field takes focus, the soft keyboard is forced visible as soon as the screen
    // opens.
    if (titleInput.requestFocus())
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  @Override
  public void onClick(View v)
  {
    // Ids not listed return without closing the screen. A successful save falls through to the
    // cmdBack break and then reaches finish below.
    switch (v.getId())
    {
    default:
      return;
    case R.id.cmdSave:
      boolean ok = true;
      // A blank title shows an OK dialog and returns further down, so the screen stays open and
      // nothing is written.
      if (StringUtils.isBlankText(titleInput))
      {
        AlertDialog.Builder a_builder = new AlertDialog.Builder(ActAddNote.this);
        a_builder.setMessage(getString(R.string.strInformTitleNote));
        a_builder.setNeutralButton(getString(R.string.strOK), new AddNoteClickListener(ActAddNote.this));
        a_builder.show();
        ok = false;
      }
      if (ok)
      {
        if (note == null) { // Create a new Note object.
        	note = new Tag();
        	// A new note belongs to the wallet the screen was opened for.
        	note.idWallet = wallet.id;
        }
        // A blank description becomes null here and is written as SQL NULL by putNull below, not
        // as an empty string.
        if (StringUtils.isBlankText(descriptionInput))
          note.description = null;
        else
        	note.description = StringUtils.getTrimmedText(descriptionInput);	
        if (StringUtils.isBlankText(titleInput))
          note.title = null;
        else
          note.title = StringUtils.getTrimmedText(titleInput);

        AppDatabase.init(getApplicationContext());
        ContentValues values = new ContentValues();
        if (note.title != null)
          values.put("Title", note.title);
        else
          values.putNull("Title");
        if (note.description != null)
          values.put("Description", note.description);
        else
          values.putNull("Description");
        // An item of -1 selects the insert path. Any other value updates the single row matched by
        // wallet id and item, which together identify a note.
        if (note.item == -1) {
          // New note: take the next item number within the wallet.
          values.put("IdWallet", note.idWallet);
          int item = 1;
          // Numbering is per wallet: with items 1, 2 and 5 stored, the new note gets 6. Item stays
          // 1 if the wallet has no notes (MAX gives NULL).
          Cursor cursor = AppDatabase.database.rawQuery("SELECT MAX(Item) + 1 FROM note WHERE IdWallet = " + note.idWallet + " ;", null);
          if (cursor.getCount() > 0) {
            // The aggregate query yields one row, and moveToFirst positions on it before column 0
            // is read.
            cursor.moveToFirst();
            if (!cursor.isNull(0)) item = cursor.getInt(0);
            cursor.close();
          }
          values.put("Item", item);
          // insertOrThrow throws an SQLException on failure instead of returning -1, so a failed
          // insert leaves onClick before finish is reached.
          AppDatabase.database.insertOrThrow("note", null, values);
        } else {
          AppDatabase.database.update("note", values, " IdWallet = ? AND Item = ? ",
              new String[] { String.valueOf(note.idWallet), String.valueOf(note.item) });
        }
      }
      else
      {
        return;
      }
    case R.id.cmdBack:
      break;
    case R.id.cmdRemove:
      // Remove only opens a Yes/No dialog. The delete itself happens in onClick(DialogInterface,
      // int), because this activity is the listener for both buttons.
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(getString(R.string.strConfirmRemoveNote));
      builder.setPositiveButton(getString(R.string.strYes), this);
      builder.setNegativeButton(getString(R.string.strNo), this);
      builder.show();
      return;
    }
    finish();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_commands, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Each menu item replays the click of the matching button, so both input paths share onClick.
    // Returning true marks the item as handled.
    int menu_id = item.getItemId();
    switch (menu_id) {
    default:
      return super.onOptionsItemSelected(item);
    case R.id.mnuSave:
      saveButton.callOnClick();
      return true;
    case R.id.mnuBack:
      backButton.callOnClick();
      return true;
    case R.id.mnuRemove:
      removeButton.callOnClick();
      return true;
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    MenuItem menuItemRemove = menu.findItem(R.id.mnuRemove);
    // While there is no note, remove is disabled and its icon is dimmed to alpha 130 of 255,
    // matching the button state set in onCreate.
    if (note == null) {
      menuItemRemove.setEnabled(false);
      menuItemRemove.getIcon().setAlpha(130);
    } else {
      menuItemRemove.setEnabled(true);
      menuItemRemove.getIcon().setAlpha(255);
    }
    return true;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // -1 is DialogInterface.BUTTON_POSITIVE, the Yes button. No does nothing and keeps the screen
    // open.
    if (which == -1)
    {
      AppDatabase.init(getApplicationContext());
      // An item of -1 means the note was never stored, so no row is deleted, but the screen still
      // closes.
      if (note.item != -1) {
        AppDatabase.database.delete("note", " IdWallet = ? AND Item = ? ",
            new String[] { String.valueOf(note.idWallet), String.valueOf(note.item) });
      }
      finish();
    }
  }

  @Override
  public void onBackPressed()
  {
      // Back closes the screen without saving, the same as the back button.
      finish();
  }
}
