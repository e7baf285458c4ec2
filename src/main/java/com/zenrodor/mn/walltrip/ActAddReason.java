/*
 * Creates or edits a reason. onCreate loads an optional entry from the "reason" extra into a
 * description field, default-credit and default-debit check boxes, and a picker of ten icons.
 * Tapping an icon stores its drawable id in selectedIcon, and updateSelection repaints the icons
 * so that exactly one is highlighted. Save requires a non-blank description, copies the form into
 * the entry, passes selectedIcon through z.reasonIconCode and hands the entry to ReasonDao.
 * Remove, once confirmed, deletes the reason row by its id. Menu items replay the buttons through
 * the same click handler.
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

import app.data.AddReasonClickListener;
import app.data.model.ReasonDao;
import app.data.model.entity.Choice;
import app.data.db.AppDatabase;
import app.text.StringUtils;

public class ActAddReason extends AppCompatActivity
  implements View.OnClickListener, DialogInterface.OnClickListener
{
  public EditText descriptionInput;
  public ImageButton saveButton;
  public ImageButton backButton;
  public ImageButton removeButton;
  public CheckBox defaultCreditCheckBox;
  public CheckBox defaultDebitCheckBox;
  public ReasonDao reasonDao;
  /**
   * The reason being edited. It stays null for a new entry until Save creates one, and
   * onPrepareOptionsMenu uses it to enable or disable remove.
   */
  public Choice reason;
  public ImageView otherImage;
  public ImageView foodImage;
  public ImageView accommodationImage;
  public ImageView transportationImage;
  public ImageView shoppingImage;
  public ImageView funImage;
  public ImageView healthImage;
  public ImageView communicationImage;
  public ImageView expenseImage;
  public ImageView incomeImage;
  /**
   * Holds the drawable id of the highlighted icon. It stays -1 until an entry is loaded or an icon
   * is tapped, so a new reason opens with nothing highlighted.
   */
  public int selectedIcon = -1;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_addreason);

    AppDatabase.init(getApplicationContext());
    saveButton = (ImageButton) findViewById(R.id.cmdSave);
    backButton = (ImageButton) findViewById(R.id.cmdBack);
    removeButton = (ImageButton) findViewById(R.id.cmdRemove);
    descriptionInput = (EditText) findViewById(R.id.txtDescription);
    defaultCreditCheckBox = (CheckBox) findViewById(R.id.chkDefaultCredit);
    defaultDebitCheckBox = (CheckBox) findViewById(R.id.chkDefaultDebit);
    otherImage = (ImageView) findViewById(R.id.imgOther);
    foodImage = (ImageView) findViewById(R.id.imgFood);
    accommodationImage = (ImageView) findViewById(R.id.imgAccomodation);
    transportationImage = (ImageView) findViewById(R.id.imgTransportation);
    shoppingImage = (ImageView) findViewById(R.id.imgShopping);
    funImage = (ImageView) findViewById(R.id.imgFun);
    healthImage = (ImageView) findViewById(R.id.imgHealth);
    communicationImage = (ImageView) findViewById(R.id.imgCommunication);
    expenseImage = (ImageView) findViewById(R.id.imgExpense);
    incomeImage = (ImageView) findViewById(R.id.imgIncome);
    reasonDao = new ReasonDao();

    Bundle extras = getIntent().getExtras();
    // With no extras, or without the key, the form starts empty for a new reason and remove is
    // disabled.
    if ((extras != null) && (extras.containsKey("reason")))
    {
      reason = (Choice) extras.getSerializable("reason");
      descriptionInput.setText(reason.description);
      // The two check boxes are independent, so a reason can be the default for credit, for debit,
      // for both or for neither.
      defaultCreditCheckBox.setChecked(reason.defaultCredit);
      defaultDebitCheckBox.setChecked(reason.defaultDebit);
      // Whatever z.reasonIcon returns is matched against drawable ids in updateSelection, and any
      // other value highlights the "other" icon.
      selectedIcon = z.reasonIcon(reason.idImage);
      updateSelection();
    }
    else {
      removeButton.setEnabled(false);
    }
    saveButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    removeButton.setOnClickListener(this);
    otherImage.setOnClickListener(this);
    foodImage.setOnClickListener(this);
    accommodationImage.setOnClickListener(this);
    transportationImage.setOnClickListener(this);
    shoppingImage.setOnClickListener(this);
    funImage.setOnClickListener(this);
    healthImage.setOnClickListener(this);
    communicationImage.setOnClickListener(this);
    expenseImage.setOnClickListener(this);
    incomeImage.setOnClickListener(this);

    // If the description field takes focus, the soft keyboard is forced visible on entry.
    if (descriptionInput.requestFocus())
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  /**
   * Resets all icons to the plain background and then highlights the one matching selectedIcon.
   * For example, R.drawable.cat06fun leaves nine icons plain and marks funImage with the
   * itemSelected colour.
   */
  public final void updateSelection()
  {
    otherImage.setBackgroundResource(R.color.colorBackground);
    foodImage.setBackgroundResource(R.color.colorBackground);
    accommodationImage.setBackgroundResource(R.color.colorBackground);
    transportationImage.setBackgroundResource(R.color.colorBackground);
    shoppingImage.setBackgroundResource(R.color.colorBackground);
    funImage.setBackgroundResource(R.color.colorBackground);
    healthImage.setBackgroundResource(R.color.colorBackground);
    communicationImage.setBackgroundResource(R.color.colorBackground);
    expenseImage.setBackgroundResource(R.color.colorBackground);
    incomeImage.setBackgroundResource(R.color.colorBackground);
    otherImage.setBackgroundResource(R.color.colorBackground);
    ImageView image;
    switch (selectedIcon) {
    // default shares the cat01other branch, so -1 or any unlisted id highlights otherImage.
    default:
    case R.drawable.cat01other:
      image = otherImage;
      break;
    case R.drawable.cat02food:
      image = foodImage;
      break;
    case R.drawable.cat03accomodation:
      image = accommodationImage;
      break;
    case R.drawable.cat04transportation:
      image = transportationImage;
      break;
    case R.drawable.cat05shopping:
      image = shoppingImage;
      break;
    case R.drawable.cat06fun:
      image = funImage;
      break;
    case R.drawable.cat07health:
      image = healthImage;
      break;
    case R.drawable.cat08communication:
      image = communicationImage;
      break;
    case R.drawable.catexpense:
      image = expenseImage;
      break;
    case R.drawable.catincome:
      image = incomeImage;
    }
    // image is assigned on every path through the switch, including default, so exactly one icon
    // gets the selected colour.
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
      // A blank description shows an OK dialog and returns further down, so nothing is saved.
      if (StringUtils.isBlankText(descriptionInput))
      {
        AlertDialog.Builder a_builder = new AlertDialog.Builder(ActAddReason.this);
        a_builder.setMessage(getString(R.string.strInformDescritionReason));
        a_builder.setNeutralButton(getString(R.string.strOK), new AddReasonClickListener(ActAddReason.this));
        a_builder.show();
        ok = false;
      }
      if (ok)
      {
        // A new Choice is created only when none was loaded. Otherwise the loaded reason is
        // overwritten in place.
        if (reason == null) { // Create a new Reason object.
          reason = new Choice();
        }
        reason.description = StringUtils.getTrimmedText(descriptionInput);
        reason.defaultCredit = defaultCreditCheckBox.isChecked();
        reason.defaultDebit = defaultDebitCheckBox.isChecked();
        // If no icon was loaded or tapped, selectedIcon is still -1 here, and that is the value
        // z.reasonIconCode receives.
        reason.idImage = z.reasonIconCode(selectedIcon);

        AppDatabase.init(getApplicationContext());
        // Whether this inserts or updates is decided inside ReasonDao. Afterwards control falls
        // through to cmdBack and finish.
        reasonDao.saveReason(reason);
      }
      else
      {
        return;
      }
    case R.id.cmdBack:
      break;
    case R.id.cmdRemove:
      // Remove only opens a Yes/No dialog, which is handled by this activity's
      // onClick(DialogInterface, int).
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(getString(R.string.strConfirmRemoveReason));
      builder.setPositiveButton(getString(R.string.strYes), this);
      builder.setNegativeButton(getString(R.string.strNo), this);
      builder.show();
      return;
    // Icon taps only move the highlight and return. The choice is written to the reason only when
    // Save is pressed.
    case R.id.imgOther:
      selectedIcon = R.drawable.cat01other;
      updateSelection();
      return;
    case R.id.imgFood:
      selectedIcon = R.drawable.cat02food;
      updateSelection();
      return;
    case R.id.imgAccomodation:
      selectedIcon = R.drawable.cat03accomodation;
      updateSelection();
      return;
    case R.id.imgShopping:
      selectedIcon = R.drawable.cat05shopping;
      updateSelection();
      return;
    case R.id.imgTransportation:
      selectedIcon = R.drawable.cat04transportation;
      updateSelection();
      return;
    case R.id.imgHealth:
      selectedIcon = R.drawable.cat07health;
      updateSelection();
      return;
    case R.id.imgFun:
      selectedIcon = R.drawable.cat06fun;
      updateSelection();
      return;
    case R.id.imgCommunication:
      selectedIcon = R.drawable.cat08communication;
      updateSelection();
      return;
    case R.id.imgExpense:
      selectedIcon = R.drawable.catexpense;
      updateSelection();
      return;
    case R.id.imgIncome:
      selectedIcon = R.drawable.catincome;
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
    // Each menu item replays the matching button's click so that both paths run the same onClick.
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
    // Remove is disabled and dimmed to alpha 130 of 255 while no reason is loaded, matching the
    // remove button.
    if (reason == null) {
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
    // -1 is DialogInterface.BUTTON_POSITIVE, the Yes button. No leaves the screen open and
    // unchanged.
    if (which == -1)
    {
      AppDatabase.init(getApplicationContext());
      // An id of -1 marks a reason that was never stored, so no row is deleted, but the screen
      // still closes.
      if (reason.id != -1) {
        // The row is deleted by its IdReason key, bound as a string argument.
        AppDatabase.database.delete("reason", " IdReason = ? ", new String[] { String.valueOf(reason.id) });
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
