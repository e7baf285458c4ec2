/*
 * Creates or edits a payment method. onCreate loads an optional entry from the "paymentmethod"
 * extra into a description field, two check boxes and a picker of ten icons. Tapping an icon
 * stores its drawable id in selectedIcon, and updateSelection repaints the icons so that exactly
 * one carries the selected background. Save requires a non-blank description, copies the form into
 * the entry, passes selectedIcon through z.paymentIconCode and hands the entry to FormPaymentDao.
 * Remove, once confirmed with Yes, first clears the payment method from movements and then deletes
 * its row. Menu items replay the buttons through the same click handler.
 */
package com.zenrodor.mn.walltrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import b.v.z;

import app.data.AddPaymentMethodClickListener;
import app.data.model.FormPaymentDao;
import app.data.model.entity.Option;
import app.data.db.AppDatabase;
import app.text.StringUtils;

public class ActAddPaymentMethod extends AppCompatActivity
  implements View.OnClickListener, DialogInterface.OnClickListener
{
  public EditText descriptionInput;
  public ImageButton saveButton;
  public ImageButton backButton;
  public ImageButton removeButton;
  public CheckBox defaultCheckBox;
  public CheckBox inactiveCheckBox;
  public FormPaymentDao paymentMethodDao;
  /**
   * The entry being edited. It stays null for a new payment method until Save creates one, and
   * onPrepareOptionsMenu uses it to decide whether remove is enabled.
   */
  public Option paymentMethod;
  public ImageView otherImage;
  public ImageView cashImage;
  public ImageView creditCardImage;
  public ImageView debitCardImage;
  public ImageView bankTransferImage;
  public ImageView prepaidCardImage;
  public ImageView travelerCheckImage;
  public ImageView paypalImage;
  public ImageView otherImage2;
  public ImageView cryptoImage;
  /**
   * Holds the drawable id of the highlighted icon. It stays -1 until an entry is loaded or an icon
   * is tapped, so a new entry opens with no icon highlighted.
   */
  public int selectedIcon = -1;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_addpaymentmethod);

    AppDatabase.init(getApplicationContext());
    saveButton = (ImageButton) findViewById(R.id.cmdSave);
    backButton = (ImageButton) findViewById(R.id.cmdBack);
    removeButton = (ImageButton) findViewById(R.id.cmdRemove);
    descriptionInput = (EditText) findViewById(R.id.txtDescription);
    defaultCheckBox = (CheckBox) findViewById(R.id.chkDefaultFormPayment);
    inactiveCheckBox = (CheckBox) findViewById(R.id.chkInactive);
    otherImage = (ImageView) findViewById(R.id.imgOther);
    cashImage = (ImageView) findViewById(R.id.imgCash);
    creditCardImage = (ImageView) findViewById(R.id.imgCreditCard);
    debitCardImage = (ImageView) findViewById(R.id.imgDebitCard);
    bankTransferImage = (ImageView) findViewById(R.id.imgBankTransfer);
    prepaidCardImage = (ImageView) findViewById(R.id.imgPrepaidCard);
    travelerCheckImage = (ImageView) findViewById(R.id.imgTravelerCheck);
    paypalImage = (ImageView) findViewById(R.id.imgPaypal);
    otherImage2 = (ImageView) findViewById(R.id.imgOther2);
    cryptoImage = (ImageView) findViewById(R.id.imgCrypto);
    paymentMethodDao = new FormPaymentDao();

    Bundle extras = getIntent().getExtras();
    // With no extras, or without the key, the form starts empty for a new entry and remove is
    // disabled.
    if ((extras != null) && (extras.containsKey("paymentmethod")))
    {
      paymentMethod = (Option) extras.getSerializable("paymentmethod");
      descriptionInput.setText(paymentMethod.description);
      // Both check boxes mirror the stored flags, so Save writes them back unchanged unless the
      // user toggles them.
      defaultCheckBox.setChecked(paymentMethod.defaultFormPayment);
      inactiveCheckBox.setChecked(paymentMethod.inactive);
      // Whatever z.paymentIcon returns is matched against drawable ids in updateSelection, and any
      // other value highlights the "other" icon.
      selectedIcon = z.paymentIcon(paymentMethod.idImage);
      updateSelection();
    }
    else {
      removeButton.setEnabled(false);
    }
    saveButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    removeButton.setOnClickListener(this);
    otherImage.setOnClickListener(this);
    cashImage.setOnClickListener(this);
    creditCardImage.setOnClickListener(this);
    debitCardImage.setOnClickListener(this);
    bankTransferImage.setOnClickListener(this);
    prepaidCardImage.setOnClickListener(this);
    travelerCheckImage.setOnClickListener(this);
    paypalImage.setOnClickListener(this);
    otherImage2.setOnClickListener(this);
    cryptoImage.setOnClickListener(this);

    // If the description field takes focus, the soft keyboard is forced visible on entry.
    if (descriptionInput.requestFocus())
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  /**
   * Resets every icon to the plain background before highlighting one, so a previous choice never
   * stays marked. For example, with selectedIcon set to R.drawable.paycash, nine icons end plain
   * and cashImage gets the itemSelected colour.
   */
  public final void updateSelection()
  {
    otherImage.setBackgroundResource(R.color.colorBackground);
    cashImage.setBackgroundResource(R.color.colorBackground);
    creditCardImage.setBackgroundResource(R.color.colorBackground);
    debitCardImage.setBackgroundResource(R.color.colorBackground);
    bankTransferImage.setBackgroundResource(R.color.colorBackground);
    prepaidCardImage.setBackgroundResource(R.color.colorBackground);
    travelerCheckImage.setBackgroundResource(R.color.colorBackground);
    paypalImage.setBackgroundResource(R.color.colorBackground);
    otherImage2.setBackgroundResource(R.color.colorBackground);
    cryptoImage.setBackgroundResource(R.color.colorBackground);
    otherImage.setBackgroundResource(R.color.colorBackground);
    ImageView image;
    switch (selectedIcon) {
    // default shares the payother branch, so -1 or any id not listed here highlights otherImage.
    default:
    case R.drawable.payother:
      image = otherImage;
      break;
    case R.drawable.paycash:
      image = cashImage;
      break;
    case R.drawable.paycredit:
      image = creditCardImage;
      break;
    case R.drawable.paydebit:
      image = debitCardImage;
      break;
    case R.drawable.paybanktransfer:
      image = bankTransferImage;
      break;
    case R.drawable.payprepaid:
      image = prepaidCardImage;
      break;
    case R.drawable.paytravelercheck:
      image = travelerCheckImage;
      break;
    case R.drawable.paypaypal:
      image = paypalImage;
      break;
    case R.drawable.payother2:
      image = otherImage2;
      break;
    case R.drawable.paycrypto:
      image = cryptoImage;
    }
    // The chosen view is always assigned, because every path through the switch, including
    // default, sets image.
    image.setBackgroundResource(R.color.itemSelected);
  }

  @Override
  public void onClick(View v)
  {
    // Ids not listed return and keep the screen open. A successful save falls through to the
    // cmdBack break and then to finish below.
    switch (v.getId())
    {
    default:
      return;
    case R.id.cmdSave:
      boolean ok = true;
      // A blank description shows an OK dialog and returns further down, so nothing is saved and
      // the screen stays open.
      if (StringUtils.isBlankText(descriptionInput))
      {
        AlertDialog.Builder a_builder = new AlertDialog.Builder(ActAddPaymentMethod.this);
        a_builder.setMessage(getString(R.string.strInformDescritionPaymentMethod));
        a_builder.setNeutralButton(getString(R.string.strOK), new AddPaymentMethodClickListener(ActAddPaymentMethod.this));
        a_builder.show();
        ok = false;
      }
      if (ok)
      {
        // A new Option is created only when none was loaded. Otherwise the loaded entry is
        // overwritten in place with the form values.
        if (paymentMethod == null) { // Create a new Payment Method object.
          paymentMethod = new Option();
        }
        paymentMethod.description = StringUtils.getTrimmedText(descriptionInput);
        paymentMethod.defaultFormPayment = defaultCheckBox.isChecked();
        paymentMethod.inactive = inactiveCheckBox.isChecked();
        // If no icon was loaded or tapped, selectedIcon is still -1 here, and that is the value
        // z.paymentIconCode receives.
        paymentMethod.idImage = z.paymentIconCode(selectedIcon);

        AppDatabase.init(getApplicationContext());
        // Whether this inserts or updates is up to FormPaymentDao. After it returns, control falls
        // through to cmdBack and finish.
        paymentMethodDao.saveFormPayment(paymentMethod);
      }
      else
      {
        return;
      }
    case R.id.cmdBack:
      break;
    case R.id.cmdRemove:
      // Remove only asks for confirmation. This activity handles both dialog buttons in
      // onClick(DialogInterface, int).
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(getString(R.string.strConfirmRemovePaymentMethod));
      builder.setPositiveButton(getString(R.string.strYes), this);
      builder.setNegativeButton(getString(R.string.strNo), this);
      builder.show();
      return;
    // Icon taps only move the highlight and return. The choice is kept in selectedIcon and reaches
    // the entry only when Save is pressed.
    case R.id.imgOther:
      selectedIcon = R.drawable.payother;
      updateSelection();
      return;
    case R.id.imgCash:
      selectedIcon = R.drawable.paycash;
      updateSelection();
      return;
    case R.id.imgCreditCard:
      selectedIcon = R.drawable.paycredit;
      updateSelection();
      return;
    case R.id.imgDebitCard:
      selectedIcon = R.drawable.paydebit;
      updateSelection();
      return;
    case R.id.imgBankTransfer:
      selectedIcon = R.drawable.paybanktransfer;
      updateSelection();
      return;
    case R.id.imgPrepaidCard:
      selectedIcon = R.drawable.payprepaid;
      updateSelection();
      return;
    case R.id.imgTravelerCheck:
      selectedIcon = R.drawable.paytravelercheck;
      updateSelection();
      return;
    case R.id.imgCrypto:
      selectedIcon = R.drawable.paycrypto;
      updateSelection();
      return;
    case R.id.imgPaypal:
      selectedIcon = R.drawable.paypaypal;
      updateSelection();
      return;
    case R.id.imgOther2:
      selectedIcon = R.drawable.payother2;
      updateSelection();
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
    // Each menu item replays the matching button's click so that menu and buttons share one code
    // path. Returning true marks the item as handled.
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
    // Remove is disabled and dimmed to alpha 130 of 255 while no payment method is loaded,
    // matching the remove button's state.
    if (paymentMethod == null) {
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
    // -1 is DialogInterface.BUTTON_POSITIVE, the Yes button. No leaves everything as it is.
    if (which == -1)
    {
      AppDatabase.init(getApplicationContext());
      // An id of -1 marks an entry that was never stored, so nothing is touched, but the screen
      // still closes.
      if (paymentMethod.id != -1) {
        // Detach the movements that use this payment method before removing it.
        AppDatabase.database.execSQL("UPDATE movement SET IdFormPayment = NULL WHERE IdFormPayment = " + paymentMethod.id);
        // The row is deleted by its IdFormPayment key, bound as a string argument.
        AppDatabase.database.delete("formpayment", " IdFormPayment = ? ", new String[] { String.valueOf(paymentMethod.id) });
      }
      finish();
    }
  }

  @Override
  public void onBackPressed()
  {
      // Back closes the screen without saving, like the back button.
      finish();
  }
}
