/*
 * Edits one savings goal of a wallet, creating it when the starting intent carries no "goal"
 * extra. onCreate reads the required "wallet" extra and the optional "goal" extra, fills the
 * reason spinner from ReasonDao and the form from the goal. onClick then validates the value
 * field, copies the form into the ListItem and inserts or updates a row of the goal table through
 * AppDatabase.database. Removing goes through a confirmation dialog whose Yes answer lands in the
 * DialogInterface onClick, and the options menu forwards each command to the matching image button
 * so both paths share one implementation.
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import app.data.CategoryListAdapter;
import app.data.GoalUnreadableValueFocusListener;
import app.data.GoalEmptyValueFocusListener;
import app.data.GoalValueFocusListener;
import app.data.db.AppDatabase;
import app.data.model.Currency;
import app.data.model.GoalDao;
import app.data.model.ReasonDao;
import app.data.model.entity.Choice;
import app.data.model.entity.ListItem;
import app.data.model.entity.Profile;
import app.ui.support.CurrencyTextWatcher;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

public class ActAddGoal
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

	public EditText descriptionField;
	public EditText valueField;

	public Spinner reasonSpinner;

	public CheckBox achievedCheckBox;

	public ImageView flagImage;

	public ArrayAdapter<Choice> reasonAdapter;

	// Data

	public GoalDao goalStore;

	/**
	 * Wallet from the "wallet" extra; its id becomes IdWallet of a new goal and its currency picks
	 * the flag.
	 */
	public Profile wallet;

	/**
	 * Null until a goal is loaded from the "goal" extra or created on save; item == -1 leads to an
	 * insert instead of an update.
	 */
	public ListItem goal;

	public ReasonDao reasonsProvider;

	// Events

	@Override
	public void onClick(DialogInterface d, int buttonQ)
	{
		// Only Yes removes and closes; No just dismisses the dialog and leaves the form open.
		if(buttonQ == DialogInterface.BUTTON_POSITIVE) {
			AppDatabase.init(this.getApplicationContext());

			// Movements pointing to the goal are detached before it is removed
			if(this.goal.item != -1) {
				// IdGoal is cleared first so no movement row is left pointing at a deleted goal;
				// both statements filter by wallet and item together, since item numbers count per
				// wallet.
				AppDatabase.database.execSQL("UPDATE movement SET IdGoal = NULL WHERE IdWallet = " + this.goal.idWallet
						+ " AND IdGoal = " + this.goal.item);
				AppDatabase.database.delete("goal", " IdWallet = ? AND Item = ? ",
						new String[]{String.valueOf(this.goal.idWallet), String.valueOf(this.goal.item)});
			}

			this.finish();
		}
	}

	@Override
	public void onCreate(Bundle inState)
	{
		super.onCreate(inState);

		this.setContentView(R.layout.activity_addgoal);

		// Called again before each write in the click handlers, so those paths have the static
		// database ready.
		AppDatabase.init(this.getApplicationContext());

		this.saveButton = (ImageButton) this.findViewById(R.id.cmdSave);
		this.backButton = (ImageButton) this.findViewById(R.id.cmdBack);
		this.removeButton = (ImageButton) this.findViewById(R.id.cmdRemove);

		this.descriptionField = (EditText) this.findViewById(R.id.txtDescription);
		this.reasonSpinner = (Spinner) this.findViewById(R.id.spnReason);

		this.valueField = (EditText) this.findViewById(R.id.txtVlBlock);

		this.achievedCheckBox = (CheckBox) this.findViewById(R.id.chkAchieved);

		this.flagImage = (ImageView) this.findViewById(R.id.imageView);

		this.valueField.addTextChangedListener(new CurrencyTextWatcher());

		this.reasonsProvider = new ReasonDao();
		ArrayList<Choice> reasons = this.reasonsProvider.listReasons();

		this.reasonAdapter = new CategoryListAdapter(this, R.layout.listadapter_reasonsspn, reasons);
		this.reasonAdapter.setDropDownViewResource(R.layout.listadapter_reasonsspn);
		this.reasonSpinner.setAdapter(this.reasonAdapter);
		// Position 0 is the default for a new goal and for a goal whose idReason is -1.
		this.reasonSpinner.setSelection(0);

		this.goalStore = new GoalDao();

		Bundle parameters = this.getIntent().getExtras();

		// Callers must pass a "wallet" extra; onCreate reads it without a fallback.
		this.wallet = (Profile) parameters.getSerializable("wallet");

		// Without a home currency, a generic flag is shown instead of the wallet currency's
		// flag.
		if(this.wallet.usesHomeCurrency()) {
			this.flagImage.setImageResource(Currency.getFlagResource(this.wallet.walletCurrency));
		} else {
			this.flagImage.setImageResource(R.drawable.flag_aaa);
		}

		if(parameters.containsKey("goal")) {
			this.goal = (ListItem) parameters.getSerializable("goal");

			if(this.goal.description == null) {
				this.descriptionField.setText("");
			} else {
				this.descriptionField.setText(this.goal.description);
			}

			// Locale.US forces a dot separator, e.g. a target of 1500 shows as 1500.00 whatever
			// the device language, which the comma-to-dot replacement on save reads back
			// unchanged.
			this.valueField.setText(String.format(Locale.US, "%.2f", this.goal.target));

			this.achievedCheckBox.setChecked(this.goal.achieved);

			// idReason -1 means no reason. In that case the first reason stays selected.
			if(this.goal.idReason != -1) {
				// Linear scan for the position whose Choice id equals idReason; if none matches,
				// position 0 stays selected.
				for(int i = 0; i < this.reasonAdapter.getCount(); i++) {
					if(this.reasonAdapter.getItem(i).id == this.goal.idReason) {
						this.reasonSpinner.setSelection(i);
						break;
					}
				}
			}

		} else {
			// A new goal has nothing to remove yet; onPrepareOptionsMenu disables the menu entry
			// in the same case.
			this.removeButton.setEnabled(false);
		}

		this.saveButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.removeButton.setOnClickListener(this);

		if(this.valueField.requestFocus()) {
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Stays true unless a check fails; each failing check shows its own dialog with its own OK
		// listener, and the save stops before any field of goal is touched.
		boolean blnAllowSaving = true;

		switch(v.getId()) {

			case R.id.cmdSave:

				String strValue;

				if(this.valueField.getText().toString().trim().isEmpty()) {
					blnAllowSaving = false;
					AlertDialog.Builder alertMessage = new AlertDialog.Builder(this);
					alertMessage.setMessage(this.getString(R.string.strInformValueGoal));
					alertMessage.setNeutralButton(this.getString(R.string.strOK), new GoalEmptyValueFocusListener(this));
					alertMessage.show();
				} else {
					// Commas become dots so 12,50 parses as 12.5; text Double.valueOf rejects,
					// e.g. 1.2.3, lands in the catch.
					strValue = this.valueField.getText().toString().replaceAll(",", ".");
					try {
						if(Double.valueOf(strValue) <= 0.0d) {
							blnAllowSaving = false;
							AlertDialog.Builder alertMessage = new AlertDialog.Builder(this);
							alertMessage.setMessage(this.getString(R.string.strInvalidValue));
							alertMessage.setNeutralButton(this.getString(R.string.strOK), new GoalValueFocusListener(this));
							alertMessage.show();
						}
					} catch(Exception e) {
						blnAllowSaving = false;
						AlertDialog.Builder alertMessage = new AlertDialog.Builder(this);
						alertMessage.setMessage(this.getString(R.string.strInvalidValue));
						alertMessage.setNeutralButton(this.getString(R.string.strOK), new GoalUnreadableValueFocusListener(this));
						alertMessage.show();
					}
				}

				if(!blnAllowSaving) return;

				// A goal created here takes the wallet's id; insert versus update is decided
				// further down by item == -1.
				if(this.goal == null) {
					this.goal = new ListItem();
					this.goal.idWallet = this.wallet.id;
				}

				// Blank descriptions are stored as NULL, not as an empty string.
				if(this.descriptionField.getText().toString().trim().isEmpty()) {
					this.goal.description = null;
				} else {
					this.goal.description = this.descriptionField.getText().toString().trim();
				}

				this.goal.achieved = this.achievedCheckBox.isChecked();

				// With no reasons listed, idReason keeps whatever value the goal already had.
				if(!this.reasonAdapter.isEmpty()) {
					int itemSelectedOnSpinner = this.reasonSpinner.getSelectedItemPosition();
					Choice selectedReason = this.reasonAdapter.getItem(itemSelectedOnSpinner);

					this.goal.idReason = selectedReason.id;
				}

				// Same text already accepted by the checks above, so Double.valueOf cannot throw
				// here.
				strValue = this.valueField.getText().toString().replaceAll(",", ".");

				this.goal.target = Double.valueOf(strValue);

				AppDatabase.init(this.getApplicationContext());

				ContentValues values = new ContentValues();

				// idReason -1 is written as SQL NULL in IdReason.
				if(this.goal.idReason != -1) {
					values.put("IdReason", this.goal.idReason);
				} else {
					values.putNull("IdReason");
				}

				if(this.goal.description != null) {
					values.put("Description", this.goal.description);
				} else {
					values.putNull("Description");
				}

				// Achieved when the checkbox is ticked or the accumulated amount reaches the target, as
				// GoalDao.recalculateGoal derives it after each movement on the goal.
				values.put("Achieved", this.goal.achieved || this.goal.accumulated >= this.goal.target ? 1 : 0);
				values.put("VlBlock", this.goal.target);

				if(this.goal.item == -1) {
					values.put("IdWallet", this.goal.idWallet);

					// Next free item number within the wallet
					int nextItem = 1;
					// An aggregate query without GROUP BY always returns one row. Its value, NULL
					// for a wallet without goals, replaces the default of 1 unless NULL.
					Cursor cursor = AppDatabase.database.rawQuery("SELECT MAX(Item) + 1 FROM goal WHERE IdWallet = "
							+ this.goal.idWallet + " ;", null);
					if(cursor.getCount() > 0) {
						cursor.moveToFirst();
						if(!cursor.isNull(0)) nextItem = cursor.getInt(0);
						cursor.close();
					}

					// E.g. existing items 1, 2 and 5 give 6; numbers freed by removals are not
					// reused.
					values.put("Item", nextItem);
					// insertOrThrow raises an SQLException when the insert fails, so a failure
					// leaves onClick before the screen finishes.
					AppDatabase.database.insertOrThrow("goal", null, values);
				} else {
					// IdWallet and Item are not in values, so an update never changes the goal's
					// key.
					AppDatabase.database.update("goal", values, " IdWallet = ? AND Item = ? ",
							new String[]{String.valueOf(this.goal.idWallet), String.valueOf(this.goal.item)});
				}

			// Save has no break, so a successful save falls through to here and closes the screen;
			// Back alone closes without saving.
			case R.id.cmdBack:
				this.finish();
			break;

			case R.id.cmdRemove:

				// Only asks; the deletion runs in onClick(DialogInterface, int), since this
				// activity is the listener for both buttons.
				AlertDialog.Builder alertMessage = new AlertDialog.Builder(this);

				alertMessage.setMessage(this.getString(R.string.strConfirmRemoveGoal));
				alertMessage.setPositiveButton(this.getString(R.string.strYes), this);
				alertMessage.setNegativeButton(this.getString(R.string.strNo), this);
				alertMessage.show();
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

		// Alpha 130 of 255 shows the remove icon half transparent while there is no goal to
		// remove.
		if(this.goal == null) {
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

		// callOnClick runs the button's listener, this activity, so menu and buttons share the
		// code in onClick.
		commandButton.callOnClick();
		return true;
	}

}
