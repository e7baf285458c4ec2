/*
 * Shows a form to create or edit one wallet movement, checks the input, and writes it to the
 * database along with the totals of any affected goals. onCreate fills the reason, payment method
 * and goal spinners from their DAOs. If the intent carries a "movement" extra, it loads that
 * movement into the form; otherwise it sets defaults for a new one. A save click checks the
 * fields, then calls fillMovement to copy them into the shared movement field. It saves either one
 * row or one row per day up to the until date, inside a single database transaction. The remove
 * button opens a confirmation dialog whose positive answer deletes the row in
 * onClick(DialogInterface, int).
 */
package com.zenrodor.mn.walltrip;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.CategoryListAdapter;
import app.data.GoalSpinnerAdapter;
import app.data.InactiveCategoryListAdapter;
import app.data.MovementButtonClickListener;
import app.data.AddMovementClickListener;
import app.data.MovementFocusListener;
import app.data.MovementScrollListener;
import app.data.MovementValueFocusListener;
import app.data.MovementUnreadableValueFocusListener;
import app.data.model.Currency;
import app.data.model.FormPaymentDao;
import app.data.model.GoalDao;
import app.data.model.MovementDao;
import app.data.model.ReasonDao;
import app.data.model.entity.Choice;
import app.data.model.entity.ListItem;
import app.data.model.entity.Option;
import app.data.model.entity.Profile;
import app.data.model.entity.Transaction;
import app.ui.support.CurrencyTextWatcher;
import app.data.db.AppDatabase;
import app.text.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The activity is its own listener for view clicks, the remove-confirmation dialog buttons, and
 * changes to the credit and debit radio buttons, so one onClick(View) dispatches every button by
 * view id.
 */
public class ActAddMovement extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onCreate and by both date pickers; saving parses the date and until-date labels
     * instead of reading this field.
     */
    public Date date;
    public ImageButton saveButton;
    public ImageButton backButton;
    public ImageButton removeButton;
    public RadioGroup operationGroup;
    public RadioButton creditButton;
    public RadioButton debitButton;
    public EditText descriptionEdit;
    public Spinner reasonSpinner;
    public Spinner paymentMethodSpinner;
    public Spinner goalSpinner;
    public EditText valueEdit;
    public ImageView flagImage;
    public TextView deductLabel;
    public CheckBox repeatCheck;
    public CheckBox divideCheck;
    public ScrollView scrollView;
    public LinearLayout untilDateLayout;
    public LinearLayout dateLayout;
    public TextView untilDateText;
    public TextView dateText;
    /**
     * Null for a new movement until fillMovement creates one. onPrepareOptionsMenu and the oldGoal
     * capture in save both rely on this null state.
     */
    public Transaction movement;
    /**
     * Read from the required "wallet" intent extra; its id becomes idWallet of new movements and
     * is passed to every goal recalculation.
     */
    public Profile wallet;
    public ReasonDao reasonStore;
    public FormPaymentDao paymentMethodStore;
    public ArrayAdapter<Choice> reasonAdapter;
    public ArrayAdapter<Option> paymentMethodAdapter;
    public ArrayAdapter<ListItem> goalAdapter;
    public MovementDao movementStore;
    public GoalDao goalStore;

    /**
     * Copies the form into movement, first creating a Transaction tied to the wallet if there is
     * none. Save calls it only after the value and date checks pass, because Double.valueOf below
     * throws on unparseable text.
     */
    public final void fillMovement() {
        if(this.movement == null) {
            this.movement = new Transaction();
            this.movement.idWallet = this.wallet.id;
        }
        Transaction mov = this.movement;
        // A blank description is stored as null; onCreate turns null back into empty text when
        // editing.
        mov.description = StringUtils.isBlankText(this.descriptionEdit) ? null : StringUtils.getTrimmedText(this.descriptionEdit);
        // 'c' is credit and 'd' debit, the same codes compared in onCreate.
        this.movement.operation = this.operationGroup.getCheckedRadioButtonId() == R.id.chkCredit ? 'c' : 'd';
        Choice item;
        // With no reasons loaded, idReason is left as it was.
        if(!this.reasonAdapter.isEmpty()) {
            item = this.reasonAdapter.getItem(this.reasonSpinner.getSelectedItemPosition());
            this.movement.idReason = item.id;
        }
        Option form;
        // Credits never carry a payment method: they store -1, the same sentinel onCreate checks
        // before searching the spinner for a match.
        if(!this.paymentMethodAdapter.isEmpty() && this.debitButton.isChecked()) {
            form = this.paymentMethodAdapter.getItem(this.paymentMethodSpinner.getSelectedItemPosition());
            this.movement.idFormPayment = form.id;
        } else {
            this.movement.idFormPayment = -1;
        }
        ListItem goal;
        // For a debit left on the leading "none" entry, getItem(0).item is -1, so both branches
        // can store -1.
        if(!this.goalAdapter.isEmpty() && this.debitButton.isChecked()) {
            goal = this.goalAdapter.getItem(this.goalSpinner.getSelectedItemPosition());
            this.movement.idGoal = goal.item;
        } else {
            this.movement.idGoal = -1;
        }
        try {
            // If the label does not parse, movement.date keeps its previous value, which is null
            // for a brand-new movement.
            this.movement.date = (Date) AppDatabase.dateFormat.parseObject(this.dateText.getText().toString());
        } catch (ParseException ignored) {}
        // Commas become dots so that "12,50" parses as 12.5.
        this.movement.amount = Double.valueOf(this.valueEdit.getText().toString().replaceAll(",", "."));
    }
    /**
     * Handles both buttons of the remove dialog built in onClick(View).
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE. The negative button (-2) falls through, so the
        // dialog just closes and nothing is deleted.
        if(which == -1) {
            AppDatabase.init(this.getApplicationContext());
            AppDatabase.database.beginTransaction();
            this.movementStore.deleteMovement(this.movement);
            // idGoal is read from the in-memory object, which still holds the goal after the row
            // is deleted. That goal's total is then recalculated inside the same transaction.
            int oldGoal = this.movement.idGoal;
            if(oldGoal != -1) {
                GoalDao.recalculateGoal(this.wallet.id, oldGoal);
            }
            // Marking success before endTransaction commits the delete and the goal recalculation
            // together.
            AppDatabase.database.setTransactionSuccessful();
            AppDatabase.database.endTransaction();
            this.finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before adapters, extras and defaults are applied, because every
        // later step writes into these fields.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_addmovement);
        AppDatabase.init(this.getApplicationContext());
        this.saveButton = (ImageButton)this.findViewById(R.id.cmdSave);
        this.backButton = (ImageButton)this.findViewById(R.id.cmdBack);
        this.removeButton = (ImageButton)this.findViewById(R.id.cmdRemove);
        this.operationGroup = (RadioGroup)this.findViewById(R.id.grpOperation);
        this.creditButton = (RadioButton)this.findViewById(R.id.chkCredit);
        this.debitButton = (RadioButton)this.findViewById(R.id.chkDebit);
        this.descriptionEdit = (EditText)this.findViewById(R.id.txtDescription);
        this.reasonSpinner = (Spinner)this.findViewById(R.id.spnReason);
        this.paymentMethodSpinner = (Spinner)this.findViewById(R.id.spnPaymentMethods);
        this.goalSpinner = (Spinner)this.findViewById(R.id.spnGoal);
        this.valueEdit = (EditText)this.findViewById(R.id.txtVlOperation);
        this.flagImage = (ImageView)this.findViewById(R.id.imageView);
        this.deductLabel = (TextView)this.findViewById(R.id.lblDeductFromGoal);
        this.repeatCheck = (CheckBox)this.findViewById(R.id.chkRepeatValueUntil);
        this.divideCheck = (CheckBox)this.findViewById(R.id.chkDivideValueUntil);
        this.scrollView = (ScrollView)this.findViewById(R.id.scrollView);
        this.untilDateLayout = (LinearLayout)this.findViewById(R.id.layDateUntil);
        this.untilDateText = (TextView)this.findViewById(R.id.lblDateUntilValue);
        this.dateLayout = (LinearLayout)this.findViewById(R.id.layDate);
        this.dateText = (TextView)this.findViewById(R.id.lblDateValue);
        this.valueEdit.addTextChangedListener(new CurrencyTextWatcher());
        this.reasonStore = new ReasonDao();
        ArrayList<Choice> reasons = this.reasonStore.listReasons();
        this.reasonAdapter = new CategoryListAdapter(this, R.layout.listadapter_reasonsspn, reasons);
        this.reasonAdapter.setDropDownViewResource(R.layout.listadapter_reasonsspn);
        this.reasonSpinner.setAdapter(this.reasonAdapter);
        this.reasonSpinner.setSelection(0);
        this.paymentMethodStore = new FormPaymentDao();
        ArrayList<Option> paymentForms = this.paymentMethodStore.listFormPayments(true);
        this.paymentMethodAdapter = new InactiveCategoryListAdapter(this, R.layout.listadapter_paymentmethodsspn, paymentForms);
        this.paymentMethodAdapter.setDropDownViewResource(R.layout.listadapter_paymentmethodsspn);
        this.paymentMethodSpinner.setAdapter(this.paymentMethodAdapter);
        this.paymentMethodSpinner.setSelection(0);
        this.movementStore = new MovementDao();
        Bundle intentData = this.getIntent().getExtras();
        this.wallet = (Profile)intentData.getSerializable("wallet");
        // Debit is the default operation unless credit ('c') is requested
        RadioButton goal = this.debitButton;
        // The containsKey check keeps debit as the default when no operation extra is sent; 99 is
        // the char code of 'c'.
        if(intentData.containsKey("operation") && intentData.getChar("operation") == 99) {
            goal = this.creditButton;
        }
        // No checked-change listener is attached yet, so this setChecked does not run
        // updateSpinnerVisibility. Both branches below call it explicitly.
        goal.setChecked(true);
        ImageView goal1 = this.flagImage;
        // The wallet's own currency flag is shown only when usesHomeCurrency returns true;
        // otherwise a fixed drawable is used.
        int resourceId = this.wallet.usesHomeCurrency()?Currency.getFlagResource(this.wallet.walletCurrency):R.drawable.flag_aaa;
        goal1.setImageResource(resourceId);
        this.goalStore = new GoalDao();
        ArrayList<ListItem> goals = this.goalStore.loadGoals(this.wallet, this.getString(R.string.strNone));
        // The "none" entry with item -1 goes first, so the default selection at position 0 means
        // no goal. This matches the -1 that fillMovement stores.
        goals.add(0, new ListItem(-1, this.getString(R.string.strNone)));
        this.goalAdapter = new GoalSpinnerAdapter(this, R.layout.listadapter_goalsspn, goals);
        this.goalAdapter.setDropDownViewResource(R.layout.listadapter_goalsspn);
        this.goalSpinner.setAdapter(this.goalAdapter);
        this.goalSpinner.setSelection(0);
        int position;
        // Edit mode: the serialized movement is copied into the form, and its ids select the
        // matching spinner entries.
        if(intentData.containsKey("movement")) {
            this.movement = (Transaction)intentData.getSerializable("movement");
            // Repeat and divide save several rows, so they are offered only for a new movement.
            this.divideCheck.setVisibility(View.GONE);
            this.repeatCheck.setVisibility(View.GONE);
            RadioButton button = this.debitButton;
            // 99 is 'c', so any other operation code shows as a debit.
            if(this.movement.operation == 99) {
                button = this.creditButton;
            }
            button.setChecked(true);
            this.updateSpinnerVisibility();
            if(this.movement.description == null) {
                this.descriptionEdit.setText("");
            } else {
                this.descriptionEdit.setText(this.movement.description);
            }
            this.date = this.movement.date;
            this.dateText.setText(AppDatabase.dateFormat.format(this.date));
            // Locale.US forces a dot separator and two decimals; for example, 12.5 becomes
            // "12.50", which save parses directly.
            this.valueEdit.setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.movement.amount)}));
            // Each loop scans for the entry whose id equals the stored one. If none matches, the
            // spinner keeps the position 0 selected earlier.
            if(this.movement.idReason != -1) {
                for(position = 0; position < this.reasonAdapter.getCount(); ++position) {
                    if(this.reasonAdapter.getItem(position).id == this.movement.idReason) {
                        this.reasonSpinner.setSelection(position);
                        break;
                    }
                }
            }
            if(this.movement.idFormPayment != -1) {
                for(position = 0; position < this.paymentMethodAdapter.getCount(); ++position) {
                    if(this.paymentMethodAdapter.getItem(position).id == this.movement.idFormPayment) {
                        this.paymentMethodSpinner.setSelection(position);
                        break;
                    }
                }
            }
            // Goals are matched on ListItem.item rather than an id field, the same field
            // fillMovement writes back to idGoal.
            if(this.movement.idGoal != -1) {
                for(position = 0; position < this.goalAdapter.getCount(); ++position) {
                    if(this.goalAdapter.getItem(position).item == this.movement.idGoal) {
                        this.goalSpinner.setSelection(position);
                        break;
                    }
                }
            }
        } else {
            this.divideCheck.setVisibility(View.VISIBLE);
            this.repeatCheck.setVisibility(View.VISIBLE);
            // A new movement starts on the current date, with the until date equal to it.
            // Repeating or dividing without picking a later date therefore yields a single day.
            this.date = Calendar.getInstance().getTime();
            this.dateText.setText(AppDatabase.dateFormat.format(this.date));
            this.untilDateText.setText(AppDatabase.dateFormat.format(this.date));
            // Nothing is stored yet, so there is nothing to remove.
            this.removeButton.setEnabled(false);
            if(this.creditButton.isChecked()) {
                // For a credit, the first default credit reason becomes the default. For a
                // debit, below, the defaults are the first default debit reason and the first
                // default payment method.
                for(position = 0; position < this.reasonAdapter.getCount(); ++position) {
                    if(this.reasonAdapter.getItem(position).defaultCredit) {
                        this.reasonSpinner.setSelection(position);
                        break;
                    }
                }
            } else {
                for(position = 0; position < this.reasonAdapter.getCount(); ++position) {
                    if(this.reasonAdapter.getItem(position).defaultDebit) {
                        this.reasonSpinner.setSelection(position);
                        break;
                    }
                }
                for(position = 0; position < this.paymentMethodAdapter.getCount(); ++position) {
                    if(this.paymentMethodAdapter.getItem(position).defaultFormPayment) {
                        this.paymentMethodSpinner.setSelection(position);
                        break;
                    }
                }
            }
            this.updateSpinnerVisibility();
        }
        // Listeners are attached only after the initial state is set, so the setup above fires
        // none of them.
        this.saveButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.removeButton.setOnClickListener(this);
        this.debitButton.setOnCheckedChangeListener(this);
        this.creditButton.setOnCheckedChangeListener(this);
        this.repeatCheck.setOnClickListener(this);
        this.divideCheck.setOnClickListener(this);
        this.untilDateLayout.setOnClickListener(this);
        this.dateLayout.setOnClickListener(this);
        if(this.valueEdit.requestFocus()) {
            // The keyboard opens on the focused value field.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onClick(View moveValues) {
        boolean valid = false;
        int oldGoal;
        AlertDialog.Builder messageBox;
        switch (moveValues.getId()) {
            case R.id.chkDivideValueUntil:
                // Divide and repeat exclude each other: checking either one clears the other. The
                // until-date row is shown only while one is checked.
                this.repeatCheck.setChecked(false);
                if(this.divideCheck.isChecked()) {
                    this.untilDateText.setVisibility(View.VISIBLE);
                    this.untilDateLayout.setVisibility(View.VISIBLE);
                    this.untilDateLayout.requestFocus();
                    // Posting the scroll delays it until the newly visible row has been laid out,
                    // so fullScroll reaches the real bottom.
                    this.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ActAddMovement.this.scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    this.untilDateText.setVisibility(View.GONE);
                    this.untilDateLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.chkRepeatValueUntil:
                // Mirror of the divide case with the roles swapped.
                this.divideCheck.setChecked(false);
                if(this.repeatCheck.isChecked()) {
                    this.untilDateText.setVisibility(View.VISIBLE);
                    this.untilDateLayout.setVisibility(View.VISIBLE);
                    this.untilDateLayout.requestFocus();
                    this.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ActAddMovement.this.scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    this.untilDateText.setVisibility(View.GONE);
                    this.untilDateLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.cmdBack:
                this.finish();
                break;
            case R.id.cmdRemove:
                // Both dialog buttons are routed to this activity, where onClick(DialogInterface,
                // int) acts only on the positive one.
                messageBox = new AlertDialog.Builder(this);
                messageBox.setMessage(this.getString(R.string.strConfirmRemoveMovement));
                messageBox.setPositiveButton(this.getString(R.string.strYes), this);
                messageBox.setNegativeButton(this.getString(R.string.strNo), this);
                messageBox.show();
                break;
            // Checks run in order: value present, value positive and numeric, start date valid,
            // and then, for repeat or divide, a valid until date not earlier than the start. Each
            // failure shows a dialog and breaks out of the switch with valid still false.
            case R.id.cmdSave:
                String valueText;
                if(StringUtils.isBlankText(this.valueEdit)) {
                    messageBox = new AlertDialog.Builder(this);
                    messageBox.setMessage(this.getString(R.string.strInformValueOperation));
                    messageBox.setNeutralButton(this.getString(R.string.strOK), new MovementFocusListener(this));
                    messageBox.show();
                } else {
                    try {
                        double value = Double.valueOf(this.valueEdit.getText().toString().replaceAll(",", "."));
                        // Zero and negatives are rejected; "0,00" becomes 0.0 and fails here.
                        if(value <= 0.0D) {
                            messageBox = new AlertDialog.Builder(this);
                            messageBox.setMessage(this.getString(R.string.strInvalidValue));
                            messageBox.setNeutralButton(this.getString(R.string.strOK), new MovementValueFocusListener(this));
                            messageBox.show();
                            break;
                        }
                    } catch (Exception e) {
                        messageBox = new AlertDialog.Builder(this);
                        messageBox.setMessage(this.getString(R.string.strInvalidValue));
                        messageBox.setNeutralButton(this.getString(R.string.strOK), new MovementUnreadableValueFocusListener(this));
                        messageBox.show();
                        break;
                    }
                    try {
                        AppDatabase.dateFormat.parseObject(this.dateText.getText().toString());
                    } catch (ParseException e) {
                        messageBox = new AlertDialog.Builder(this);
                        messageBox.setMessage(this.getString(R.string.strInformValidDate));
                        messageBox.setNeutralButton(this.getString(R.string.strOK), new MovementButtonClickListener(this));
                        messageBox.show();
                        break;
                    }
                    if(this.divideCheck.isChecked() || this.repeatCheck.isChecked()) {
                        try {
                            AppDatabase.dateFormat.parseObject(this.untilDateText.getText().toString());
                            // A strictly earlier until date is rejected; an until date equal to
                            // the start is allowed and gives one day.
                            if(((Date) AppDatabase.dateFormat.parseObject(this.untilDateText.getText().toString())).before((Date) AppDatabase.dateFormat.parseObject(this.dateText.getText().toString()))) {
                                messageBox = new AlertDialog.Builder(this);
                                messageBox.setMessage(this.getString(R.string.strBeginDateGreaterEndDate));
                                messageBox.setNeutralButton(this.getString(R.string.strOK), new MovementScrollListener(this));
                                messageBox.show();
                                break;
                            }
                        } catch (ParseException e) {
                            messageBox = new AlertDialog.Builder(this);
                            messageBox.setMessage(this.getString(R.string.strInformValidDate));
                            messageBox.setNeutralButton(this.getString(R.string.strOK), new AddMovementClickListener(this));
                            messageBox.show();
                            break;
                        }
                    }
                    valid = true;
                }
                // Reached with valid true only when every check above passed.
                if(valid) {
                    // This is captured before fillMovement overwrites idGoal with the spinner's
                    // goal. It is needed to recalculate the goal the movement is leaving.
                    oldGoal = this.movement == null?-1:this.movement.idGoal;
                    // Single-row path. The transaction begun here is committed at the shared
                    // commit after both branches.
                    if(!this.repeatCheck.isChecked() && !this.divideCheck.isChecked()) {
                        this.fillMovement();
                        AppDatabase.init(this.getApplicationContext());
                        AppDatabase.database.beginTransaction();
                        this.movementStore.saveMovement(this.movement);
                        // The new goal is recalculated only when it differs from the old one,
                        // because the oldGoal recalculation just below already covers an unchanged
                        // goal.
                        if(this.movement.idGoal != -1 && oldGoal != this.movement.idGoal) {
                            GoalDao.recalculateGoal(this.wallet.id, this.movement.idGoal);
                        }
                        if(oldGoal != -1) {
                            GoalDao.recalculateGoal(this.wallet.id, oldGoal);
                        }
                    } else {
                        // After fillMovement, amount holds the full value. For repeat, every
                        // generated row keeps that full amount.
                        this.fillMovement();
                        AppDatabase.init(this.getApplicationContext());
                        Date beginDate = null;
                        Date endDate = null;
                        // Validation already parsed both labels, so these catches are not expected
                        // to leave the dates null.
                        try {
                            beginDate = (Date) AppDatabase.dateFormat.parseObject(this.dateText.getText().toString());
                        } catch (ParseException ignored) {
                            ;
                        }

                        try {
                            endDate = (Date) AppDatabase.dateFormat.parseObject(this.untilDateText.getText().toString());
                        } catch (ParseException ignored) {
                            ;
                        }

                        // Stays 0 for repeat, where it is never used.
                        double dailyValue = 0.0D;
                        if(this.divideCheck.isChecked()) {
                            // Split the value over the days (both ends included); the first day takes the rounding remainder
                            valueText = this.valueEdit.getText().toString().replaceAll(",", ".");
                            // Days are counted inclusively: the millisecond gap is rounded to
                            // whole days, so a day shortened or lengthened by a clock change still
                            // counts as one, and then one is added.
                            // A start and end on the same date gives one day.
                            double numberOfDays = (double)(Math.round((endDate.getTime() - beginDate.getTime()) / 1000D / 60D / 60D / 24D) + 1);
                            // Worked example: 100 over 3 days gives 33.333…, rounded to 33.33. The
                            // first row then gets 100 - 3 × 33.33 + 33.33 = 33.34, and the next
                            // two get 33.33 each, summing back to 100.00.
                            dailyValue = Double.valueOf(valueText) / numberOfDays;
                            dailyValue = Math.round(dailyValue * 100.0D) / 100.0D;
                            this.movement.amount = Double.valueOf(valueText) - numberOfDays * dailyValue + dailyValue;
                        }

                        // The calendar starts at the start date and advances one calendar day per
                        // pass. The loop runs while the day is not after endDate, so the until
                        // date itself is included.
                        GregorianCalendar thisDate = new GregorianCalendar();
                        thisDate.setTime(beginDate);
                        AppDatabase.database.beginTransaction();

                        while(!thisDate.getTime().after(endDate)) {
                            // The same Transaction object is reused for every date, so item and
                            // date are rewritten before each save.
                            this.movement.item = -1;
                            this.movement.date = thisDate.getTime();
                            this.movementStore.saveMovement(this.movement);
                            thisDate.add(Calendar.DATE, 1);
                            // After the first save the amount switches to dailyValue, so only the
                            // first row carries the rounding remainder.
                            if(this.divideCheck.isChecked()) {
                                this.movement.amount = dailyValue;
                            }
                        }

                        // For a new movement oldGoal is -1, so only the chosen goal is
                        // recalculated. When the old and new goals are equal, that goal is
                        // recalculated twice.
                        if(this.movement.idGoal != -1) {
                            GoalDao.recalculateGoal(this.wallet.id, this.movement.idGoal);
                        }

                        if(oldGoal != -1) {
                            GoalDao.recalculateGoal(this.wallet.id, oldGoal);
                        }
                    }

                    // Shared commit for both save paths; finish closes the form only after the
                    // transaction ends.
                    AppDatabase.database.setTransactionSuccessful();
                    AppDatabase.database.endTransaction();
                    this.finish();
                }
                break;
            // Both date rows open a picker; showDatePicker decides by view id which label it
            // updates.
            case R.id.layDate:
            case R.id.layDateUntil:
                this.showDatePicker(moveValues);
        }
    }
    /**
     * Each picker opens on the current date, not on the date already shown in its label.
     * cal.get(1), (2) and (5) are Calendar.YEAR, MONTH and DAY_OF_MONTH.
     */
    public final void showDatePicker(View view) {
        Calendar cal = Calendar.getInstance();
        Object pickerDialog;
        if(view.getId() == R.id.layDate) {
            pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar cal = Calendar.getInstance();
                    // Hour, minute and second are set to zero before the date is formatted into
                    // the start-date label.
                    cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    ActAddMovement.this.date = cal.getTime();
                    ActAddMovement.this.dateText.setText(AppDatabase.dateFormat.format(ActAddMovement.this.date));
                }
            }, cal.get(1), cal.get(2), cal.get(5));
        } else {
            pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    ActAddMovement.this.date = cal.getTime();
                    ActAddMovement.this.untilDateText.setText(AppDatabase.dateFormat.format(ActAddMovement.this.date));
                    // Scrolls to the bottom again after the picker closes, so the until-date row
                    // stays in view.
                    ActAddMovement.this.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            ActAddMovement.this.scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }, cal.get(1), cal.get(2), cal.get(5));
        }

        ((DatePickerDialog)pickerDialog).show();
    }
    @Override
    public void onBackPressed() {
        this.finish();
    }
    @Override
    public void onCheckedChanged(CompoundButton btnButton, boolean checked) {
        switch (btnButton.getId()) {
            case R.id.chkCredit:
            case R.id.chkDebit:
                this.updateSpinnerVisibility();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menux) {
        this.getMenuInflater().inflate(R.menu.menu_commands, menux);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.mnuBack:
                this.backButton.callOnClick();
                return true;
            case R.id.mnuRemove:
                this.removeButton.callOnClick();
                return true;
            case R.id.mnuSave:
                this.saveButton.callOnClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menux) {
        // Removing is only possible for an existing movement
        MenuItem mnuRemove = menux.findItem(R.id.mnuRemove);
        if(this.movement == null) {
            mnuRemove.setEnabled(false);
            mnuRemove.getIcon().setAlpha(130);
        } else {
            mnuRemove.setEnabled(true);
            mnuRemove.getIcon().setAlpha(255);
        }

        return true;
    }
    /**
     * Called from onCreate and on each operation change, so these three views always follow the
     * credit button's state.
     */
    public final void updateSpinnerVisibility() {
        // Payment method, goal label and goal spinner apply only to debits.
        int visibility = View.VISIBLE;
        if(this.creditButton.isChecked()) {
            visibility = View.GONE;
        }

        this.paymentMethodSpinner.setVisibility(visibility);
        this.deductLabel.setVisibility(visibility);
        this.goalSpinner.setVisibility(visibility);
    }
}
