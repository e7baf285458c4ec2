/*
 * Shows one wallet's movements as a list narrowed by four spinners (category, payment method,
 * debit/credit, sort order) and by from/to dates held as label text. refreshMovements is the
 * single query path: it turns the current selections and the parsed label dates into SQL condition
 * text and an ORDER BY clause, asks MovementDao for matches, and installs a fresh list adapter.
 * The spinner and date-picker listeners compare each new choice with fields that refreshMovements
 * records, so an unchanged choice causes no new query. onCreateView must build every adapter and
 * spinner before the first refresh.
 */
package app.data;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.data.db.AppDatabase;
import app.data.model.FormPaymentDao;
import app.data.model.MovementDao;
import app.data.model.ReasonDao;
import app.data.model.SelectionOption;
import app.data.model.WalletDao;
import app.data.model.entity.Choice;
import app.data.model.entity.Profile;
import app.data.model.entity.Transaction;
import app.text.StringUtils;

import com.zenrodor.mn.walltrip.ActAddMovement;
import com.zenrodor.mn.walltrip.ActHistory;
import com.zenrodor.mn.walltrip.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MovementFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public Profile wallet;
    /**
     * The wallet id is read from the hosting activity's intent in onCreateView. wallet is the
     * record loaded for it, and it is the value passed on to child activities.
     */
    public int walletId;
    public MovementDao movementRepository;
    public WalletDao walletRepository;
    public ArrayAdapter<app.data.model.entity.Transaction> movementAdapter;
    public ArrayAdapter<Choice> reasonAdapter;
    public ArrayAdapter<app.data.model.entity.Option> paymentMethodAdapter;
    /**
     * Spinner positions last applied by refreshMovements, here and on the next line. The starting
     * value -2 matches no position, so until a refresh records one, every selection counts as a
     * change.
     */
    public int lastReasonPosition = -2;
    public int lastPaymentMethodPosition = -2, lastOperationPosition = -2, lastOrderPosition = -2;
    /**
     * The dates last parsed from the labels by refreshMovements. They stay null until the first
     * successful parse; the date-picker listeners compare new picks against them.
     */
    public Date fromDate = null, toDate = null;
    public RelativeLayout filtersLayout;
    public Spinner reasonSpinner, paymentMethodsSpinner, operationSpinner, orderSpinner;
    public LinearLayout initialDateLayout, finalDateLayout;
    public TextView fromDateLabel, toDateLabel, hideShowFiltersLabel;
    public RelativeLayout hideShowFiltersMainLayout;
    public LinearLayout hideShowFiltersLayout;
    public ImageButton addButton, backButton;
    public ListView movementsList;
    public TextView noMovementsLabel;
    public LinearLayout statisticsLayout;
    /**
     * Applied again to every new adapter after a refresh; an empty string means no text filtering.
     */
    public String filterText = "";

    /**
     * Seeds the date labels from the wallet's span of movements. With no movements both labels
     * show today. Otherwise the from label shows the oldest movement date, and the to label shows
     * the newest one if it is not before now, else today; a future-dated movement therefore
     * becomes the upper label. Does nothing before the view exists or while wallet is null.
     */
    public void updateDateLabels() {
        if (fromDateLabel != null) {
            if (wallet != null) {
                Date atual = Calendar.getInstance().getTime();
                Date oldest = movementRepository.getFirstMovementDate(wallet.id);
                if (oldest == null) {
                    fromDateLabel.setText(AppDatabase.dateFormat.format(atual));
                } else {
                    Date newest = movementRepository.getLastMovementDate(wallet.id);
                    fromDateLabel.setText(AppDatabase.dateFormat.format(oldest));
                    // Returns early so the today assignment below cannot overwrite the newest
                    // date.
                    if (!newest.before(atual)) {
                        toDateLabel.setText(AppDatabase.dateFormat.format(newest));
                        return;
                    }
                }
                // Reached both when the wallet has no movements and when the newest movement is
                // already in the past.
                toDateLabel.setText(AppDatabase.dateFormat.format(atual));
            }
        }
    }

    /**
     * Rebuilds the list from the current filters. Each condition fragment starts with AND and ends
     * with a space, so any combination concatenates cleanly. Reading the spinners also records
     * their positions in the last-position fields.
     */
    public void refreshMovements() {
        // Null until onCreateView has run, so calls made before the view exists are ignored.
        if (movementsList != null) {
            // An empty wallet shows only the empty message. It skips the query and leaves the
            // last-position and date fields unchanged.
            if (movementRepository.isWalletEmpty(wallet.id)) {
                movementsList.setVisibility(View.GONE);
                filtersLayout.setVisibility(View.GONE);
                hideShowFiltersMainLayout.setVisibility(View.GONE);
                noMovementsLabel.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the list's space in the layout while the new
                // adapter is prepared.
                movementsList.setVisibility(View.INVISIBLE);
                AppDatabase.init(getActivity().getApplicationContext());
                StringBuilder sb = new StringBuilder();
                // Ids follow loadReasons. -2 (the first entry, all) adds nothing, -1 (the last
                // entry, none) matches a null IdReason, and any id of 0 or more matches that
                // category; id 5, for example, gives " AND movement.IdReason = 5 ".
                if (!reasonAdapter.isEmpty()) {
                    lastReasonPosition = reasonSpinner.getSelectedItemPosition();
                    Choice item = reasonAdapter.getItem(reasonSpinner.getSelectedItemPosition());
                    if (item.id >= 0) {
                        sb.append(StringUtils.newBuilderOf(" AND movement.IdReason = ")
                                .append(item.id).append(" ").toString());
                    } else if (item.id == -1) {
                        sb.append(" AND movement.IdReason IS NULL ");
                    }
                }
                // The same id rules apply, using the entries added by loadPaymentMethods.
                if (!paymentMethodAdapter.isEmpty()) {
                    lastPaymentMethodPosition = paymentMethodsSpinner.getSelectedItemPosition();
                    app.data.model.entity.Option paymentMethod = paymentMethodAdapter.getItem(paymentMethodsSpinner.getSelectedItemPosition());
                    if (paymentMethod.id >= 0) {
                        sb.append(StringUtils.newBuilderOf(" AND movement.IdFormPayment = ")
                                .append(paymentMethod.id).append(" ").toString());
                    } else if (paymentMethod.id == -1) {
                        sb.append(" AND movement.IdFormPayment IS NULL ");
                    }
                }
                // Option 1 (all) adds no condition. Option 2 keeps only 'd' rows and option 3 only
                // 'c' rows, matching the debit and credit entries built in onCreateView.
                SelectionOption operation = (SelectionOption) operationSpinner.getSelectedItem();
                if (operation != null) {
                    lastOperationPosition = operationSpinner.getSelectedItemPosition();
                    if (operation.optionId == 2) {
                        sb.append(" AND movement.Operation = 'd' ");
                    } else if (operation.optionId == 3) {
                        sb.append(" AND movement.Operation = 'c' ");
                    }
                }
                // Bounds are parsed back from the label text, so the queried range is exactly what
                // the labels show. Both bounds are inclusive comparisons on epoch milliseconds.
                Date initialDate = null;
                try {
                    initialDate = (Date) AppDatabase.dateFormat.parseObject(fromDateLabel.getText().toString());
                    // Set only on a successful parse, so a failed parse keeps the previous
                    // fromDate.
                    fromDate = initialDate;
                } catch (ParseException p) {
                    // unparsable label: no lower date bound
                }
                if (initialDate != null) {
                    sb.append(StringUtils.newBuilderOf(" AND movement.DtOperation >= ")
                            .append(initialDate.getTime()).append(" ").toString());
                }
                Date finalDate = null;
                try {
                    finalDate = (Date) AppDatabase.dateFormat.parseObject(toDateLabel.getText().toString());
                    toDate = finalDate;
                } catch (ParseException p) {
                    // unparsable label: no upper date bound
                }
                if (finalDate != null) {
                    sb.append(StringUtils.newBuilderOf(" AND movement.DtOperation <= ")
                            .append(finalDate.getTime()).append(" ").toString());
                }
                // Ids 1 to 6 pick the sort. The value and notes sorts break ties by newest date,
                // then by highest Item. Any other id leaves orderCriteria null.
                SelectionOption order = (SelectionOption) orderSpinner.getSelectedItem();
                String orderCriteria = null;
                if (order != null) {
                    lastOrderPosition = orderSpinner.getSelectedItemPosition();
                    switch (order.optionId) {
                        case 1: //desc data
                            orderCriteria = " ORDER BY movement.DtOperation DESC, movement.Item DESC ";
                            break;
                        case 2: //asc data
                            orderCriteria = " ORDER BY movement.DtOperation, movement.Item ";
                            break;
                        case 3: //desc value
                            orderCriteria = " ORDER BY movement.VlOperation DESC, movement.DtOperation DESC, movement.Item DESC ";
                            break;
                        case 4: //asc value
                            orderCriteria = " ORDER BY movement.VlOperation, movement.DtOperation DESC, movement.Item DESC ";
                            break;
                        case 5: //desc notes
                            orderCriteria = " ORDER BY movement.Description DESC, movement.DtOperation DESC, movement.Item DESC ";
                            break;
                        case 6: //asc notes
                            orderCriteria = " ORDER BY movement.Description, movement.DtOperation DESC, movement.Item DESC ";
                            break;
                    }
                }
                String filters = sb.toString();
                ArrayList<app.data.model.entity.Transaction> matches = movementRepository.findMovementsByWallet(wallet, getString(R.string.strNone), filters, orderCriteria);
                // A new adapter is built each time, so onItemClick always reads from the rows
                // currently shown.
                movementAdapter = new MovementListAdapter(getActivity(), R.layout.listadapter_movements, matches);
                movementsList.setAdapter(movementAdapter);
                // ArrayAdapter filtering finishes asynchronously and then updates the list in
                // place.
                if (!filterText.isEmpty()) {
                    movementAdapter.getFilter().filter(filterText);
                }
                // Only the toggle row returns here. The filters panel keeps whatever state the
                // toggle or the empty-wallet branch last gave it.
                movementsList.setVisibility(View.VISIBLE);
                hideShowFiltersMainLayout.setVisibility(View.VISIBLE);
                noMovementsLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches clicks by view id. Adding and editing movements share request code 11 and the
     * history screen uses 24; all are started on the hosting activity, so its onActivityResult
     * receives the results.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.cmdAdd:
                intent = new Intent(getActivity(), ActAddMovement.class);
                intent.putExtra("wallet", wallet);
                getActivity().startActivityForResult(intent, 11);
                break;
            case R.id.cmdBack:
                getActivity().finish();
                break;
            case R.id.layStatistics:
                intent = new Intent(getActivity(), ActHistory.class);
                intent.putExtra("wallet", wallet);
                getActivity().startActivityForResult(intent, 24);
                break;
            // The chosen day reaches the fragment through InitialDateListener, which updates the
            // lower label and refreshes if the day changed.
            case R.id.cmdChangeInitialDate:
                // Use the current date as the default date in the picker
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Create a new instance of DatePickerDialog and show it
                DatePickerDialog dlg = new DatePickerDialog(getContext(), new InitialDateListener(this), year, month, day);
                dlg.show();
                break;
            // Same as above for the upper bound, through FinalDateListener.
            case R.id.cmdChangeFinalDate:
                // Use the current date as the default date in the picker
                Calendar calendar = Calendar.getInstance();
                int yr = calendar.get(Calendar.YEAR);
                int mnth = calendar.get(Calendar.MONTH);
                int d = calendar.get(Calendar.DAY_OF_MONTH);

                // Create a new instance of DatePickerDialog and show it
                DatePickerDialog dlg2 = new DatePickerDialog(getContext(), new FinalDateListener(this), yr, mnth, d);
                dlg2.show();
                break;
            case R.id.layHideShowFilters:
                // Only the panel and its caption toggle; the selections stay in effect while the
                // panel is hidden.
                if (filtersLayout.getVisibility() == View.GONE) {
                    filtersLayout.setVisibility(View.VISIBLE);
                    hideShowFiltersLabel.setText(getString(R.string.strHideFilters));
                } else {
                    filtersLayout.setVisibility(View.GONE);
                    hideShowFiltersLabel.setText(getString(R.string.strShowFilters));
                }
                break;
        }
    }

    /**
     * Order matters here. AppDatabase.init runs before the DAOs, the wallet is loaded before
     * anything queries by wallet.id, and all four spinners get their adapters before
     * refreshMovements, which reads every one of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View val = inflater.inflate(R.layout.fragment_movement, container, false);
        AppDatabase.init(getActivity().getApplicationContext());
        //button References
        addButton = val.findViewById(R.id.cmdAdd);
        backButton = val.findViewById(R.id.cmdBack);
        statisticsLayout = val.findViewById(R.id.layStatistics);
        movementsList = val.findViewById(R.id.lstMovements);
        noMovementsLabel = val.findViewById(R.id.lblNoMovements);
        reasonSpinner = val.findViewById(R.id.spnReason);
        paymentMethodsSpinner = val.findViewById(R.id.spnPaymentMethods);
        filtersLayout = val.findViewById(R.id.layFiltersMovements);
        fromDateLabel = val.findViewById(R.id.lblFromValue);
        toDateLabel = val.findViewById(R.id.lblToValue);
        initialDateLayout = val.findViewById(R.id.cmdChangeInitialDate);
        finalDateLayout = val.findViewById(R.id.cmdChangeFinalDate);
        // The date labels are underlined, but clicks go to the surrounding cmdChangeInitialDate
        // and cmdChangeFinalDate layouts registered below.
        fromDateLabel.setPaintFlags(fromDateLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        toDateLabel.setPaintFlags(toDateLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        hideShowFiltersMainLayout = val.findViewById(R.id.layHideShowFiltersMain);
        hideShowFiltersLayout = val.findViewById(R.id.layHideShowFilters);
        hideShowFiltersLabel = val.findViewById(R.id.lblHideShowFilters);
        operationSpinner = val.findViewById(R.id.spnOperacao);
        orderSpinner = val.findViewById(R.id.spnOrder);
        movementRepository = new MovementDao();
        walletRepository = new WalletDao();
        // The hosting intent must carry the wallet id as an Integer under "wallet"; if the extra
        // is missing, the unboxing cast fails.
        Intent intent = getActivity().getIntent();
        Bundle b = intent.getExtras();
        walletId = (Integer) b.getSerializable("wallet");
        wallet = walletRepository.findWallet(walletId);
        loadReasons();
        loadPaymentMethods();
        // Runs before the first refresh so the labels already hold parseable dates for its bounds.
        updateDateLabels();
        // Ids 1 to 3 are the values refreshMovements checks for all, debit and credit.
        ArrayList<SelectionOption> operationOptions = new ArrayList<SelectionOption>();
        operationOptions.add(new SelectionOption(1, getString(R.string.strAll), R.drawable.cat01other));
        operationOptions.add(new SelectionOption(2, getString(R.string.lblDebit), R.drawable.catexpense));
        operationOptions.add(new SelectionOption(3, getString(R.string.lblCredit), R.drawable.catincome));

        IconOptionAdapter operationAdapter = new IconOptionAdapter(getContext(), R.layout.listadapter_opcoesspnsmall, operationOptions);
        operationAdapter.setDropDownViewResource(R.layout.listadapter_opcoesspnsmall);
        operationSpinner.setAdapter(operationAdapter);
        operationSpinner.setSelection(0);
        operationSpinner.setOnItemSelectedListener(new OperationFilterListener(this));
        // Ids 1 to 6 map to the ORDER BY cases in refreshMovements; position 0 makes newest date
        // first the default.
        ArrayList<SelectionOption> orderOptions = new ArrayList<SelectionOption>();
        orderOptions.add(new SelectionOption(1, getString(R.string.strDateDESC)));
        orderOptions.add(new SelectionOption(2, getString(R.string.strDateASC)));
        orderOptions.add(new SelectionOption(3, getString(R.string.strValueDESC)));
        orderOptions.add(new SelectionOption(4, getString(R.string.strValueASC)));
        orderOptions.add(new SelectionOption(5, getString(R.string.strNotesDESC)));
        orderOptions.add(new SelectionOption(6, getString(R.string.strNotesASC)));
        IconOptionAdapter orderAdapter = new IconOptionAdapter(getContext(), R.layout.listadapter_opcoesspnsmall, orderOptions);
        orderAdapter.setDropDownViewResource(R.layout.listadapter_opcoesspnsmall);
        orderSpinner.setAdapter(orderAdapter);
        orderSpinner.setSelection(0);
        orderSpinner.setOnItemSelectedListener(new OrderFilterListener(this));
        movementsList.setOnItemClickListener(this);
        // This first query records position 0 for every spinner. The selection callbacks that
        // Android delivers once the spinners are laid out then see no change and skip a second
        // query.
        refreshMovements();
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        statisticsLayout.setOnClickListener(this);
        initialDateLayout.setOnClickListener(this);
        finalDateLayout.setOnClickListener(this);
        hideShowFiltersLayout.setOnClickListener(this);
        return val;
    }

    /**
     * Lists payment methods between a leading all entry (-2) and a trailing none entry (-1), which
     * refreshMovements maps to no condition and to IdFormPayment IS NULL. It must run before
     * refreshMovements, which reads paymentMethodAdapter without a null check.
     */
    public void loadPaymentMethods() {
        if (paymentMethodsSpinner != null) {
            FormPaymentDao paymentMethodRepository = new FormPaymentDao();
            ArrayList<app.data.model.entity.Option> paymentMethods = paymentMethodRepository.listFormPayments(false);

            paymentMethods.add(0, new app.data.model.entity.Option(-2, getString(R.string.strAllPaymentMethods)));
            paymentMethods.add(new app.data.model.entity.Option(-1, getString(R.string.strNone)));

            paymentMethodAdapter = new InactiveCategoryListAdapter(getContext(), R.layout.listadapter_paymentmethodsspnsmall, paymentMethods);
            paymentMethodAdapter.setDropDownViewResource(R.layout.listadapter_paymentmethodsspnsmall);

            paymentMethodsSpinner.setAdapter(paymentMethodAdapter);
            paymentMethodsSpinner.setSelection(0);
            paymentMethodsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View v, int i, long l) {
                    // Skips the query when the position is the one refreshMovements last applied.
                    if (i != lastPaymentMethodPosition) {
                        refreshMovements();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    /**
     * Built the same way for categories: -2 first for all, -1 last for none. It is also required
     * before refreshMovements.
     */
    public void loadReasons() {
        if (reasonSpinner != null) {
            ReasonDao receiptRepository = new ReasonDao();
            ArrayList<Choice> receipts = receiptRepository.listReasons();

            receipts.add(0, new Choice(-2, getString(R.string.strAllCategories)));
            receipts.add(new Choice(-1, getString(R.string.strNone)));

            reasonAdapter = new CategoryListAdapter(getContext(), R.layout.listadapter_reasonsspnsmall, receipts);
            reasonAdapter.setDropDownViewResource(R.layout.listadapter_reasonsspnsmall);

            reasonSpinner.setAdapter(reasonAdapter);
            reasonSpinner.setSelection(0);
            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View v, int i, long l) {
                    if (i != lastReasonPosition) {
                        refreshMovements();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    /**
     * Opens the add/edit screen for the tapped movement with request code 11. getItem follows the
     * adapter's filtered rows, so the position matches the displayed row even when a text filter
     * is active.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Transaction movement = movementAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), ActAddMovement.class);
        intent.putExtra("wallet", wallet);
        intent.putExtra("movement", movement);
        getActivity().startActivityForResult(intent, 11);
    }
}
