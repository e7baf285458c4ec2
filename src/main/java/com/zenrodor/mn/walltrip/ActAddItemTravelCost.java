/*
 * Edits one cost item of a travel, creating it when the intent has no "itemtravelcost" extra.
 * onCreate takes the parent from the "travelcost" extra and fills title, description and value
 * from the item if given. onClick validates the value and the title, copies the form into the Note
 * and inserts or updates a row of itemTravelCost keyed by TdTravel and Item. A confirmed removal
 * arrives in the DialogInterface onClick, the currency row opens ActExchangeRates, and the options
 * menu forwards each command to the matching image button.
 */
package com.zenrodor.mn.walltrip;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.data.TravelCostValueFocusListener;
import app.data.TravelCostFocusListener;
import app.data.TravelCostUnreadableValueFocusListener;
import app.data.TravelCostItemTitleFocusListener;
import app.data.db.AppDatabase;
import app.data.model.ItemTravelCostDao;
import app.data.model.entity.Category;
import app.data.model.entity.Note;
import app.ui.support.CurrencyTextWatcher;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class ActAddItemTravelCost
extends
	AppCompatActivity
implements
	View.OnClickListener,
	DialogInterface.OnClickListener
{
	// Layout

	public ImageButton saveButton;
	public ImageButton backButton;
	public ImageButton removeButton;

	public EditText titleField;
	public EditText descriptionField;
	public EditText valueField;

	public LinearLayout currencyLayout;

	// Data

	public ItemTravelCostDao itemMovementStore;

	/**
	 * Null for a new item until save creates it; the save path and onPrepareOptionsMenu both test
	 * for null.
	 */
	public Note itemTravelCost = null;
	/**
	 * Parent from the "travelcost" extra; only its id is used, as TdTravel of a new item.
	 */
	public Category travelCost = null;

	// Events

	@Override
	public void onClick(DialogInterface d, int buttonQ)
	{
		// Only Yes deletes and closes; No leaves the form open.
		if(buttonQ == DialogInterface.BUTTON_POSITIVE) {
			AppDatabase.init(this.getApplicationContext());

			// Item -1 marks an item that was never stored, and then nothing is deleted. Rows are
			// keyed by travel (idTravel) and item number together.
			if(this.itemTravelCost.item != -1) {
				AppDatabase.database.delete("itemTravelCost", " TdTravel = ? AND Item = ? ",
						new String[]{String.valueOf(this.itemTravelCost.idTravel), String.valueOf(this.itemTravelCost.item)});
			}

			this.finish();
		}
	}

	@Override
	public void onCreate(Bundle inState)
	{
		super.onCreate(inState);

		this.setContentView(R.layout.activity_additemtravelcost);

		AppDatabase.init(this.getApplicationContext());

		this.saveButton = (ImageButton) this.findViewById(R.id.cmdSave);
		this.backButton = (ImageButton) this.findViewById(R.id.cmdBack);
		this.removeButton = (ImageButton) this.findViewById(R.id.cmdRemove);

		this.titleField = (EditText) this.findViewById(R.id.txtTitle);
		this.valueField = (EditText) this.findViewById(R.id.txtVlItem);
		this.descriptionField = (EditText) this.findViewById(R.id.txtDescription);

		this.currencyLayout = (LinearLayout) this.findViewById(R.id.layCurrencyConversion);

		this.valueField.addTextChangedListener(new CurrencyTextWatcher());

		this.itemMovementStore = new ItemTravelCostDao();

		Bundle parameters = this.getIntent().getExtras();

		this.travelCost = (Category) parameters.getSerializable("travelcost");

		// With the extra present the form edits that stored item and Remove is enabled.
		if(parameters.containsKey("itemtravelcost")) {
			this.itemTravelCost = (Note) parameters.getSerializable("itemtravelcost");

			this.removeButton.setEnabled(true);

			if(this.itemTravelCost.title == null) {
				this.titleField.setText("");
			} else {
				this.titleField.setText(this.itemTravelCost.title);
			}

			if(this.itemTravelCost.description == null) {
				this.descriptionField.setText("");
			} else {
				this.descriptionField.setText(this.itemTravelCost.description);
			}

			// Locale.US keeps a dot separator, e.g. 42.5 shows as 42.50, which the comma-to-dot
			// replacement on save reads back unchanged.
			this.valueField.setText(String.format(Locale.US, "%.2f", this.itemTravelCost.value));
		} else {
			this.removeButton.setEnabled(false);
		}

		this.saveButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.removeButton.setOnClickListener(this);
		// The whole currency conversion row is clickable and is handled in the same onClick
		// switch.
		this.currencyLayout.setOnClickListener(this);

		if(this.valueField.requestFocus()) {
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		boolean blnAllowSaving = true;

		switch(v.getId()) {

			case R.id.cmdSave:

				String strValue;

				// Checks run in order: empty value, value at or below zero, unreadable value, then
				// empty title; the title check is skipped once a value check failed, so at most
				// one dialog appears per tap.
				if(this.valueField.getText().toString().trim().isEmpty()) {
					blnAllowSaving = false;
					AlertDialog.Builder alertMessage = new AlertDialog.Builder(this);
					alertMessage.setMessage(this.getString(R.string.strInformValueItemTravelCost));
					alertMessage.setNeutralButton(this.getString(R.string.strOK), new TravelCostFocusListener(this));
					alertMessage.show();
				} else {
					// 12,50 becomes 12.50 before parsing; text such as 1,000.5 turns into 1.000.5
					// and fails in the catch.
					strValue = this.valueField.getText().toString().replaceAll(",", ".");
					try {
						if(Double.valueOf(strValue) <= 0.0d) {
							blnAllowSaving = false;
							AlertDialog.Builder alertMessage = new AlertDialog.Builder(this);
							alertMessage.setMessage(this.getString(R.string.strInvalidValue));
							alertMessage.setNeutralButton(this.getString(R.string.strOK), new TravelCostValueFocusListener(this));
							alertMessage.show();
						}
					} catch(Exception e) {
						blnAllowSaving = false;
						AlertDialog.Builder alertMessage = new AlertDialog.Builder(this);
						alertMessage.setMessage(this.getString(R.string.strInvalidValue));
						alertMessage.setNeutralButton(this.getString(R.string.strOK), new TravelCostUnreadableValueFocusListener(this));
						alertMessage.show();
					}

					if(blnAllowSaving && this.titleField.getText().toString().trim().isEmpty()) {
						blnAllowSaving = false;
						AlertDialog.Builder alertMessage = new AlertDialog.Builder(this);
						alertMessage.setMessage(this.getString(R.string.strInformTitleItemTravelCost));
						alertMessage.setNeutralButton(this.getString(R.string.strOK), new TravelCostItemTitleFocusListener(this));
						alertMessage.show();
					}
				}

				if(!blnAllowSaving) return;

				if(this.itemTravelCost == null) {
					this.itemTravelCost = new Note();
					// A new item belongs to the travel whose id was passed in the
					// "travelcost" extra.
					this.itemTravelCost.idTravel = this.travelCost.id;
				}

				// Title and description are trimmed before storing, and blanks become NULL.
				if(this.titleField.getText().toString().trim().isEmpty()) {
					this.itemTravelCost.title = null;
				} else {
					this.itemTravelCost.title = this.titleField.getText().toString().trim();
				}

				if(this.descriptionField.getText().toString().trim().isEmpty()) {
					this.itemTravelCost.description = null;
				} else {
					this.itemTravelCost.description = this.descriptionField.getText().toString().trim();
				}

				strValue = this.valueField.getText().toString().replaceAll(",", ".");

				// Parses text already accepted above, so it cannot throw here.
				this.itemTravelCost.value = Double.valueOf(strValue);

				AppDatabase.init(this.getApplicationContext());

				ContentValues values = new ContentValues();

				if(this.itemTravelCost.title != null) {
					values.put("Title", this.itemTravelCost.title);
				} else {
					values.putNull("Title");
				}

				if(this.itemTravelCost.description != null) {
					values.put("Description", this.itemTravelCost.description);
				} else {
					values.putNull("Description");
				}

				values.put("VlItem", this.itemTravelCost.value);

				// Item -1 means the item was never stored: insert it with a new item number;
				// otherwise update the existing row.
				if(this.itemTravelCost.item == -1) {
					values.put("TdTravel", this.itemTravelCost.idTravel);

					// Next free item number within the travel
					int nextItem = 1;
					// An aggregate query without GROUP BY always returns one row. Its value, NULL
					// for a travel without items, replaces the default of 1 unless NULL. Item
					// numbers count per travel.
					Cursor cursor = AppDatabase.database.rawQuery("SELECT MAX(Item) + 1 FROM itemTravelCost WHERE TdTravel = "
							+ this.itemTravelCost.idTravel + " ;", null);
					if(cursor.getCount() > 0) {
						cursor.moveToFirst();
						if(!cursor.isNull(0)) nextItem = cursor.getInt(0);
						cursor.close();
					}

					// E.g. items 1 and 3 in this travel give 4; numbers freed by removals are not
					// reused.
					values.put("Item", nextItem);
					// insertOrThrow raises an SQLException on failure, so the screen then stays
					// open instead of falling through to finish.
					AppDatabase.database.insertOrThrow("itemTravelCost", null, values);
				} else {
					// Only Title, Description and VlItem change; the key columns TdTravel and Item
					// are not in values.
					AppDatabase.database.update("itemTravelCost", values, " TdTravel = ? AND Item = ? ",
							new String[]{String.valueOf(this.itemTravelCost.idTravel), String.valueOf(this.itemTravelCost.item)});
				}

			// Reached by Back and by the fall-through from a successful save, which has no break.
			case R.id.cmdBack:
				this.finish();
			break;

			case R.id.cmdRemove:

				// Asks first; the delete runs in the DialogInterface onClick, with this activity
				// as listener for both buttons.
				AlertDialog.Builder alertMessage = new AlertDialog.Builder(this);

				alertMessage.setMessage(this.getString(R.string.strConfirmRemoveItemTravelCost));
				alertMessage.setPositiveButton(this.getString(R.string.strYes), this);
				alertMessage.setNegativeButton(this.getString(R.string.strNo), this);
				alertMessage.show();
			break;

			case R.id.layCurrencyConversion:
				// Opens the exchange-rates screen on top of this one without finishing it.
				this.startActivity(new Intent(this, ActExchangeRates.class));
		}
	}

	@Override
	public void onBackPressed()
	{
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		this.getMenuInflater().inflate(R.menu.menu_commands, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem removeCommand = menu.findItem(R.id.mnuRemove);

		// Alpha 130 of 255 dims the remove icon while there is no item to remove.
		if(this.itemTravelCost == null) {
			removeCommand.setEnabled(false);
			removeCommand.getIcon().setAlpha(130);
		} else {
			removeCommand.setEnabled(true);
			removeCommand.getIcon().setAlpha(255);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		ImageButton commandButton;

		switch(item.getItemId()) {

			case R.id.mnuSave:
				commandButton = this.saveButton;
			break;

			case R.id.mnuBack:
				commandButton = this.backButton;
			break;

			case R.id.mnuRemove:
				commandButton = this.removeButton;
			break;

			default:
				return super.onOptionsItemSelected(item);
		}

		// callOnClick runs the button's listener, this activity, so each menu command uses the
		// same code as its button.
		commandButton.callOnClick();
		return true;
	}

}
