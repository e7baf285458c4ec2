/*
 * Provides the screen for creating, editing or deleting a wallet, a Profile kept in the wallet
 * table, with its name, budget, duration, two currencies and a conversion value. When a "wallet"
 * extra is passed, onCreate fills every field, taking the budget from walletDao.sumCredits. Save
 * checks the name, and when two different currencies are chosen it also checks the conversion
 * value. It then inserts or updates the wallet row. After that it brings the wallet's credit
 * movements in line with the entered budget, adding one credit or trimming and deleting existing
 * ones. Remove asks for confirmation and deletes through walletDao. Menu items forward to the
 * buttons.
 */
package com.zenrodor.mn.walltrip;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.data.IconListAdapter;
import app.data.WalletConversionFocusListener;
import app.data.WalletFocusListener;
import app.data.WalletUnreadableConversionFocusListener;
import app.data.db.AppDatabase;
import app.data.model.Currency;
import app.data.model.MovementDao;
import app.data.model.ReasonDao;
import app.data.model.WalletDao;
import app.data.model.entity.Profile;
import app.data.model.entity.Choice;
import app.data.model.entity.Transaction;
import app.ui.support.CurrencyTextWatcher;
import app.text.StringUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActAddWallet
    extends AppCompatActivity
    implements View.OnClickListener, DialogInterface.OnClickListener {

  public ImageButton saveButton, backButton, removeButton;
  public EditText nameText, budgetText, durationText, convertionText;

  public Spinner walletCurrencySpinner, homeCurrencySpinner;
  public ArrayAdapter<Currency> walletCurrencyAdapter, homeCurrencyAdapter;

  public WalletDao walletDao;
  /**
   * Null while creating; set from the "wallet" extra when editing, and created during save
   * otherwise.
   */
  public Profile wallet;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_addwallet);

    AppDatabase.init(getApplicationContext());

    this.nameText = (EditText) findViewById(R.id.txtName);
    this.budgetText = (EditText) findViewById(R.id.txtBudget);
    this.durationText = (EditText) findViewById(R.id.txtDuration);
    this.convertionText = (EditText) findViewById(R.id.txtVlCurrencyConvertion);

    this.walletCurrencySpinner = (Spinner) findViewById(R.id.spnWalletCurrency);
    this.homeCurrencySpinner = (Spinner) findViewById(R.id.spnHomeCurrency);

    this.saveButton = (ImageButton) findViewById(R.id.cmdSave);
    this.backButton = (ImageButton) findViewById(R.id.cmdBack);
    this.removeButton = (ImageButton) findViewById(R.id.cmdRemove);

    this.budgetText.addTextChangedListener(new CurrencyTextWatcher());
    this.convertionText.addTextChangedListener(new CurrencyTextWatcher());

    this.walletDao = new WalletDao();

    // This changes the label of entry 0 in the shared static Currency.all array. Both spinners
    // default to position 0, which the save validation treats as no currency.
    Currency.all[0].label = this.getString(R.string.strNone);
    final List<Currency> currencies = Arrays.asList(Currency.all);

    // Both adapters wrap the same currency list, so positions mean the same currency in either
    // spinner.
    this.walletCurrencyAdapter = new IconListAdapter(this, R.layout.listadapter_moedasspn, currencies);
    this.walletCurrencyAdapter.setDropDownViewResource(R.layout.listadapter_moedasspn);
    this.walletCurrencySpinner.setAdapter(walletCurrencyAdapter);
    this.walletCurrencySpinner.setSelection(0);

    this.homeCurrencyAdapter = new IconListAdapter(this, R.layout.listadapter_moedasspn, currencies);
    this.homeCurrencyAdapter.setDropDownViewResource(R.layout.listadapter_moedasspn);
    this.homeCurrencySpinner.setAdapter(homeCurrencyAdapter);
    this.homeCurrencySpinner.setSelection(0);

    // editing
    final Bundle extras = this.getIntent().getExtras();
    if (extras != null && extras.containsKey("wallet")) {
      this.wallet = (Profile) extras.getSerializable("wallet");
      // The budget field is filled next with the wallet's summed credits, printed with two
      // decimals and a point separator via Locale.US, so 1500 shows as 1500.00. Save later
      // compares the entered value against this same sum.
      this.nameText.setText(this.wallet.name);

      // limit budget
      this.budgetText.setText(String.format(Locale.US, "%.2f", walletDao.sumCredits(this.wallet)));

      // A duration of 0 leaves the field empty.
      if (this.wallet.numberDays != 0) {
        this.durationText.setText(String.valueOf(this.wallet.numberDays));
      }

      // currencies
      if (this.wallet.walletCurrency == null || this.wallet.walletCurrency.isEmpty()) {
        // A missing currency code selects position 0.
        this.walletCurrencySpinner.setSelection(0);
      } else {
        // Linear search by currency code; if no entry matches, the selection stays at position 0
        // set above.
        int index;
        for (index = 0; index < this.walletCurrencyAdapter.getCount(); ++index) {
          if (this.walletCurrencyAdapter.getItem(index).code.equals(this.wallet.walletCurrency)) {
            this.walletCurrencySpinner.setSelection(index);
            break;
          }
        }
      }

      if (this.wallet.homeCurrency == null || this.wallet.homeCurrency.isEmpty()) {
        this.homeCurrencySpinner.setSelection(0);
      } else {
        int index;
        for (index = 0; index < this.homeCurrencyAdapter.getCount(); ++index) {
          if (this.homeCurrencyAdapter.getItem(index).code.equals(this.wallet.homeCurrency)) {
            this.homeCurrencySpinner.setSelection(index);
            break;
          }
        }
      }

      // The value is shown with two decimals, so 0.1234 displays as 0.12 and a save without
      // editing stores 0.12.
      this.convertionText.setText(String.format(Locale.US, "%.2f", this.wallet.conversionValue));

    } else {
      // A new wallet has nothing to remove.
      this.removeButton.setEnabled(false);
    }

    this.backButton.setOnClickListener(this);
    this.saveButton.setOnClickListener(this);
    this.removeButton.setOnClickListener(this);

    if (this.nameText.requestFocus()) {
      this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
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
    if (this.wallet == null) {
      m.setEnabled(false);
      m.getIcon().setAlpha(130);
    } else {
      m.setEnabled(true);
      m.getIcon().setAlpha(255);
    }

    return true;
  }

  @SuppressWarnings("deprecation")
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cmdSave:
        // Cleared by any failed check; only while it stays true are the wallet and credits
        // written.
        boolean bProcess = true;

        // name blank?
        if (StringUtils.isBlankText(this.nameText)) {
          AlertDialog.Builder adbConfirmName = new AlertDialog.Builder(this);
          adbConfirmName.setMessage(this.getString(R.string.strInformNameWallet));

          adbConfirmName.setNeutralButton(this.getString(R.string.strOK), new WalletFocusListener(this));
          adbConfirmName.show();
          bProcess = false;
        } else {
          try {
            // both currencies are informed?
            if (this.walletCurrencySpinner.getSelectedItemPosition() > 0
                && this.homeCurrencySpinner.getSelectedItemPosition() > 0
                && this.walletCurrencySpinner.getSelectedItemPosition() != this.homeCurrencySpinner.getSelectedItemPosition()) {

              // conversion value?
              final Double dConvertion = Double.valueOf(this.convertionText.getText().toString().replaceAll(",", "."));
              // Commas are turned into points first, so "3,5" parses as 3.5. The value must exceed
              // 1e-7, so 0 or a negative value is rejected here, while unparseable text throws and
              // is handled by the catch below.
              if (dConvertion <= 0.0000001) {
                AlertDialog.Builder adbConfirmConvertion = new AlertDialog.Builder(this);
                adbConfirmConvertion.setMessage(this.getString(R.string.strInvalidConvertionValue));

                adbConfirmConvertion.setNeutralButton(this.getString(R.string.strOK), new WalletConversionFocusListener(this));
                adbConfirmConvertion.show();
                bProcess = false;
              }
            }
          } catch (Exception ex) {
            // Unreadable conversion text shows the same message as an out-of-range value but uses
            // a different listener.
            AlertDialog.Builder adbConfirmConvertion = new AlertDialog.Builder(this);
            adbConfirmConvertion.setMessage(this.getString(R.string.strInvalidConvertionValue));

            adbConfirmConvertion.setNeutralButton(this.getString(R.string.strOK), new WalletUnreadableConversionFocusListener(this));
            adbConfirmConvertion.show();
            bProcess = false;
          }
        }
        if (bProcess) {
          if (this.wallet == null) {
            this.wallet = new Profile();
          }

          this.wallet.name = StringUtils.getTrimmedText(this.nameText);

          // read days
          try {
            // Empty or non-numeric text throws and sets 0. A negative number like "-3" leaves
            // numberDays at its previous value.
            if (Integer.valueOf(this.durationText.getText().toString().trim()) >= 0) {
              this.wallet.numberDays = Integer.valueOf(this.durationText.getText().toString().trim());
            }
          } catch (Exception ignored) {
            this.wallet.numberDays = 0;
          }

          // read conversion value
          try {
            // Unparseable text falls back to 1. This is reached when validation was skipped
            // because fewer than two distinct currencies were chosen.
            this.wallet.conversionValue = Double.valueOf(this.convertionText.getText().toString().replaceAll(",", "."));
          } catch (Exception ex) {
            this.wallet.conversionValue = 1d;
          }

          // walletcurrency
          final Currency primary = this.walletCurrencyAdapter.getItem(this.walletCurrencySpinner.getSelectedItemPosition());
          // An empty currency code is stored as null, and the ContentValues below write it as SQL
          // NULL.
          if (primary.code.isEmpty()) {
            this.wallet.walletCurrency = null;
          } else {
            this.wallet.walletCurrency = primary.code;
          }

          // home
          final Currency homeCurrency = this.homeCurrencyAdapter.getItem(this.homeCurrencySpinner.getSelectedItemPosition());
          if (homeCurrency.code.isEmpty()) {
            this.wallet.homeCurrency = null;
          } else {
            this.wallet.homeCurrency = homeCurrency.code;
          }

          AppDatabase.init(getApplicationContext());
          final ContentValues values = new ContentValues();
          values.put("Name", this.wallet.name);
          // The password is copied unchanged from the wallet object; this screen has no field for
          // it.
          values.put("Password", this.wallet.password);
          if (this.wallet.walletCurrency != null && !this.wallet.walletCurrency.isEmpty()) {
            values.put("WalletCurrency", this.wallet.walletCurrency);
          } else {
            values.putNull("WalletCurrency");
          }
          if (this.wallet.homeCurrency != null && !this.wallet.homeCurrency.isEmpty()) {
            values.put("HomeCurrency", this.wallet.homeCurrency);
          } else {
            values.putNull("HomeCurrency");
          }
          values.put("NumberDays", this.wallet.numberDays);
          values.put("VlCurrencyConvertion", this.wallet.conversionValue);
          // The last-opened time is stored as epoch milliseconds.
          values.put("DtLastOpened", Calendar.getInstance().getTime().getTime());

          // an id of -1 marks a wallet not yet stored
          if (this.wallet.id == -1) {
            // The new id is one above the highest stored IdWallet. The default of 1 applies when
            // there is none (MAX gives NULL). The id is set on the wallet before the credit
            // changes below, which use it.
            int idWallet = 1;
            final Cursor idCursor = AppDatabase.database.rawQuery("SELECT MAX(IdWallet) + 1 FROM wallet ;", null);
            if (idCursor.getCount() > 0) {
              idCursor.moveToFirst();
              if (!idCursor.isNull(0)) idWallet = idCursor.getInt(0);
              idCursor.close();
            }
            this.wallet.id = idWallet;
            values.put("IdWallet", idWallet);
            // insertOrThrow raises an SQLException on failure rather than returning -1.
            AppDatabase.database.insertOrThrow("wallet", null, values);
          } else {
            AppDatabase.database.update("wallet", values, " IdWallet = ? ",
                new String[]{String.valueOf(this.wallet.id)});
          }

          try {
            // The budget step runs only for a parseable budget above 0.001. Any exception in this
            // block is swallowed, so the screen still finishes after the wallet row is saved.
            // sumCredits runs after the write, so a new wallet already has its id here.
            if (Double.valueOf(Double.valueOf(this.budgetText.getText().toString().replaceAll(",", "."))) > 0.001) {
              final double newVlBudget = Double.valueOf(Double.valueOf(this.budgetText.getText().toString().replaceAll(",", ".")));
              double oldVlBudget = this.walletDao.sumCredits(this.wallet);
              // With old 100 and new 150 the difference is 50, and one credit of 50 is added
              // below.
              double difference = (newVlBudget - oldVlBudget);

              // Changes within 0.001 are treated as no change and leave the movements untouched.
              if (Math.abs(difference) > 0.001) {
                final ReasonDao reasonDao = new ReasonDao();

                Choice reasonByDefault = null;
                // The reason for a new credit is the one flagged DefaultCredit = 1, or else the
                // one with the lowest IdReason. With no reasons at all, idReason stays unset.
                Cursor cursor = AppDatabase.database.rawQuery("SELECT * FROM reason WHERE DefaultCredit = 1;", null);
                if (cursor.getCount() > 0) {
                  cursor.moveToFirst();
                  reasonByDefault = reasonDao.readReason(cursor);
                }
                cursor.close();

                if (reasonByDefault == null) {
                  cursor = AppDatabase.database.rawQuery("SELECT * FROM reason ORDER BY IdReason LIMIT 1 ;", null);
                  if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    reasonByDefault = reasonDao.readReason(cursor);
                  }
                  cursor.close();
                }

                final MovementDao movementDao = new MovementDao();

                // add financial credits and delete them
                // decrease the last
                if (newVlBudget > oldVlBudget) {
                  final Transaction creditMovement = new Transaction();
                  creditMovement.idWallet = this.wallet.id;
                  if (reasonByDefault != null) {
                    creditMovement.idReason = reasonByDefault.id;
                  }
                  // The new movement is marked with operation 'c'.
                  creditMovement.operation = 'c';

                  final Calendar calendar = Calendar.getInstance();
                  // Formatting and re-parsing through AppDatabase.dateFormat keeps only the fields
                  // that format holds. If parsing fails, date is left unset.
                  final String sDate = AppDatabase.dateFormat.format(calendar.getTime());
                  try {
                    creditMovement.date = (Date) AppDatabase.dateFormat.parseObject(sDate);
                  } catch (ParseException ex) {
                    // Ignore
                  }

                  creditMovement.amount = difference;

                  movementDao.saveMovement(creditMovement);
                } else {
                  // Credits are consumed in the order findCreditsByWallet returns them.
                  final List<Transaction> credits = movementDao.findCreditsByWallet(this.wallet);

                  difference = (oldVlBudget - newVlBudget);
                  for (final Transaction c: credits) {
                    // A credit no larger than the remaining difference, or equal within 0.001, is
                    // deleted whole. Old 100, new 30 gives a difference of 70; with credits 50 and
                    // 50 the first is deleted, leaving 20, and the second drops to 30, so the
                    // total becomes 30.
                    if ((difference - c.amount > 0.001) || Math.abs(difference - c.amount) < 0.001) {
                      movementDao.deleteMovement(c);
                      difference -= c.amount;
                      if (Math.abs(difference) < 0.001) {
                        break;
                      }
                      else {
                        continue;
                      }
                    }

                    // The first credit larger than what is left is reduced by the remainder and
                    // saved, which ends the walk.
                    c.amount -= difference;
                    movementDao.saveMovement(c);
                    break;
                  }
                }
              }
            }
          } catch (Exception ignored) {
          }

          this.finish();
        }
        break;
      case R.id.cmdBack:
        this.finish();
        break;
      case R.id.cmdRemove:
        final AlertDialog.Builder adbConfirm = new AlertDialog.Builder(this);

        adbConfirm.setMessage(this.getString(R.string.strConfirmRemoveWallet));

        // Both buttons route to this activity's dialog handler, which acts only on
        // BUTTON_POSITIVE.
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

  public void onClick(final DialogInterface dialog, final int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        AppDatabase.init(getApplicationContext());
        // The wallet is non-null here because both the remove button and the remove menu item are
        // disabled while creating.
        this.walletDao.deleteWallet(this.wallet);
        this.finish();
        break;
    }
  }
}
