/*
 * Provides the screen for creating, renaming or deleting one travel cost record, a Category kept
 * in the travelCost table. onCreate fills the title field when a "travelcost" extra is passed and
 * enables removal only in that case. Save requires a non-blank title. It inserts when the id is -1
 * and otherwise updates the row matched on TdTravel, then closes. Remove asks for confirmation,
 * and the dialog handler at the end does the delete. The three menu items forward to the buttons
 * through callOnClick, so menu and buttons share one code path.
 */
package com.zenrodor.mn.walltrip;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import app.data.TravelCostTitleFocusListener;
import app.data.db.AppDatabase;
import app.data.model.TravelCostDao;
import app.data.model.entity.Category;
import app.text.StringUtils;

public class ActAddTravelCost
    extends AppCompatActivity
    implements View.OnClickListener, DialogInterface.OnClickListener {

  public ImageButton saveButton, backButton, removeButton;
  public EditText titleText;

  public TravelCostDao travelCostDao;
  /**
   * Stays null while creating a new record, and is set from the "travelcost" extra when editing;
   * save creates it on demand and the remove menu item is enabled from it.
   */
  public Category travelCost = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_addtravelcost);

    // The database is initialised here and again before each write in the click handlers.
    AppDatabase.init(getApplicationContext());

    this.saveButton = (ImageButton) findViewById(R.id.cmdSave);
    this.backButton = (ImageButton) findViewById(R.id.cmdBack);
    this.removeButton = (ImageButton) findViewById(R.id.cmdRemove);
    this.titleText = (EditText) findViewById(R.id.txtTitle);

    this.travelCostDao = new TravelCostDao();

    // editing
    final Bundle extras = this.getIntent().getExtras();
    if (extras == null || !extras.containsKey("travelcost")) {
      // Without the extra there is nothing stored to remove, so the remove button is disabled.
      this.removeButton.setEnabled(false);
    } else {
      this.travelCost = (Category) extras.getSerializable("travelcost");
      this.removeButton.setEnabled(true);

      // A stored null title shows as an empty field, so the title text is never null.
      if (this.travelCost.title == null) {
        this.titleText.setText("");
      } else {
        this.titleText.setText(this.travelCost.title);
      }
    }

    this.saveButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.removeButton.setOnClickListener(this);

    // The soft keyboard is forced visible only if the title field actually took focus.
    if (this.titleText.requestFocus()) {
      this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cmdSave:
        // Cleared when validation fails; the write and finish below run only while it stays true.
        boolean bProcess = true;

        // name blank?
        if (StringUtils.isBlankText(this.titleText)) {
          AlertDialog.Builder adbConfirmName = new AlertDialog.Builder(this);
          adbConfirmName.setMessage(this.getString(R.string.strInformTitleTravelCost));

          // The OK button hands control to TravelCostTitleFocusListener with this activity, and
          // nothing is written on this path.
          adbConfirmName.setNeutralButton(this.getString(R.string.strOK), new TravelCostTitleFocusListener(this));
          adbConfirmName.show();
          bProcess = false;
        }

        if (bProcess) {
          if (this.travelCost == null) {
            this.travelCost = new Category();
          }

          if (StringUtils.isBlankText(this.titleText)) {
            this.travelCost.title = null;
          } else {
            this.travelCost.title = StringUtils.getTrimmedText(this.titleText);
          }

          AppDatabase.init(getApplicationContext());
          final ContentValues values = new ContentValues();
          values.put("Title", this.travelCost.title);
          // an id of -1 marks a travel cost not yet stored
          if (this.travelCost.id == -1) {
            // insertOrThrow raises an SQLException on failure instead of returning -1, so finish
            // below is not reached in that case.
            AppDatabase.database.insertOrThrow("travelCost", null, values);
          } else {
            // The stored id is passed as a string bind argument for the TdTravel match.
            AppDatabase.database.update("travelCost", values, " TdTravel = ? ",
                new String[]{String.valueOf(this.travelCost.id)});
          }

          this.finish();
        }
        break;
      case R.id.cmdBack:
        this.finish();
        break;
      case R.id.cmdRemove:
        AlertDialog.Builder adbConfirm = new AlertDialog.Builder(this);

        adbConfirm.setMessage(this.getString(R.string.strConfirmRemoveTravelCost));

        // Both buttons route to this activity's DialogInterface onClick, which acts only on
        // BUTTON_POSITIVE, so "No" just dismisses.
        adbConfirm.setPositiveButton(this.getString(R.string.strYes), this);
        adbConfirm.setNegativeButton(this.getString(R.string.strNo), this);
        adbConfirm.show();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    this.finish();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    final MenuInflater inflater = this.getMenuInflater();
    inflater.inflate(R.menu.menu_commands, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.mnuSave:
        // callOnClick runs the same listener the button uses, so menu and toolbar behave alike.
        this.saveButton.callOnClick();
        return true;
      case R.id.mnuRemove:
        this.removeButton.callOnClick();
        return true;
      case R.id.mnuBack:
        this.backButton.callOnClick();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem m = menu.findItem(R.id.mnuRemove);
    // While creating, the remove item is disabled and its icon dimmed to alpha 130 of 255; editing
    // shows it fully opaque.
    if (this.travelCost == null) {
      m.setEnabled(false);
      m.getIcon().setAlpha(130);
    } else {
      m.setEnabled(true);
      m.getIcon().setAlpha(255);
    }

    return true;
  }

  public void onClick(final DialogInterface dialog, final int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        AppDatabase.init(getApplicationContext());
        // A record with id -1 was never stored, so confirming only closes the screen without a
        // delete.
        if (this.travelCost.id != -1) {
          AppDatabase.database.delete("travelCost", " TdTravel = ? ",
              new String[]{String.valueOf(this.travelCost.id)});
        }
        this.finish();
        break;
    }
  }
}
