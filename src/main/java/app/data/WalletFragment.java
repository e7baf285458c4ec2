/*
 * Shows one wallet's totals, daily spending figures and per-reason and per-payment-method
 * breakdowns, and launches the screens that add movements, goals or change exchange rates.
 * onCreateView binds every view, loads the wallet whose id comes in the activity's "wallet" extra,
 * renders once through updateView and only then attaches click listeners. updateView reads all
 * sums through walletDAO and multiplies displayed amounts by a rate picked from the currency
 * spinner. Choosing another spinner entry saves its position and calls updateView again, using
 * skipReload and suppressSpinnerEvent so the spinner is not rebuilt and the programmatic selection
 * does not loop back into a reload.
 */
package app.data;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.data.model.Currency;
import app.data.model.WalletDao;
import app.data.model.entity.PricedLabel;
import app.data.model.entity.PricedName;
import app.data.model.entity.Profile;
import app.data.db.AppDatabase;

import com.zenrodor.mn.walltrip.ActAddGoal;
import com.zenrodor.mn.walltrip.ActAddMovement;
import com.zenrodor.mn.walltrip.ActExchangeRates;
import com.zenrodor.mn.walltrip.ActHistory;
import com.zenrodor.mn.walltrip.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Componente que mostra os movimentos de uma carteira como tbm possibilita cadastrar um movimento particular
 */
@SuppressWarnings("unused")
public class WalletFragment extends Fragment implements
        View.OnClickListener
{
    public View rootView;
    /**
     * Created in onCreateView; every query in updateView goes through it.
     */
    public WalletDao walletDAO = null;
    /**
     * Loaded from walletID in onCreateView; updateView dereferences it throughout, so it must be
     * set before the first render.
     */
    public Profile wallet = null;
    public int walletID;

    /**
     * All these views are null until onCreateView binds them; updateView uses totalCreditsText as
     * the signal that binding has happened.
     */
    public TextView totalCreditsText;
    public TextView totalDebitsText;
    public TextView survivalDaysText;
    public TextView totalAvailableText;
    public TextView blockedMoneyText;
    public TextView trueAvailableText;
    public TextView spentTodayText;
    public TextView spentYesterdayText;
    public TextView meanDailyDebitsText;

    public TextView survivalDaysLabel;
    public TextView desiredDailyExpensesLabel;
    public TextView desiredDailyExpensesText;
    public TextView remainExpensesLabel;
    public TextView remainExpensesText;
    public View tenthSeparator;

    public Button creditButton;
    public Button debitButton;
    public Button newGoalButton;
    public ImageButton backButton;
    public LinearLayout currencyLayout;
    public View currencySeparator;

    public LinearLayout reasonsLayout;
    public LinearLayout paymentMethodsLayout;

    public TextView debitsByGroupText;
    public TextView debitsByPaymentText;
    public RelativeLayout debitsByGroupLayout;
    public RelativeLayout debitsByPaymentLayout;
    public LinearLayout statsByPaymentLayout;
    public LinearLayout statsByGroupLayout;

    /**
     * Kept from onCreateView so updateView can inflate breakdown rows later.
     */
    public LayoutInflater layoutInflater = null;
    public Spinner currencySpinner;
    /**
     * Rebuilt on each full reload and holds only entries whose code matches the wallet or home
     * currency.
     */
    public ArrayAdapter<Currency> currencyAdapter;
    /**
     * Set by the spinner listener so the next updateView keeps the existing adapter and selection;
     * updateView clears it again.
     */
    public boolean skipReload = false;
    /**
     * Raised just before the adapter and selection are set in code. The first onItemSelected after
     * that is ignored and clears it, so a programmatic selection does not trigger a second reload.
     */
    public boolean suppressSpinnerEvent = false;

    public final void updateView()
    {
        // Returning early covers calls made before onCreateView has bound the views.
        if (totalCreditsText == null)
        {
            return;
        }
        // Two fixed decimals with thousands grouping, e.g. 1234.5 shows as "1,234.50" in an
        // English locale.
        DecimalFormat nf = new DecimalFormat("###,###,###,###,##0.00");
        if (!skipReload)
        {
            if (wallet.usesHomeCurrency())
            {
                currencySpinner.setVisibility(View.VISIBLE);
                currencySeparator.setVisibility(View.VISIBLE);
                currencyLayout.setVisibility(View.VISIBLE);
                // saved spinner position
                int spnPosition = b.v.z.r("SelectedCurrencyView", this.getActivity().getApplicationContext());
                // Set before setAdapter so the selection event the spinner fires for it is
                // swallowed by the listener.
                suppressSpinnerEvent = true;
                ArrayList<Currency> availableCurrencies = new ArrayList<>();
                String[] coins = new String[]{wallet.walletCurrency, wallet.homeCurrency};
                // The order follows Currency.all, not wallet-then-home. Identical codes give one
                // entry, and codes missing from Currency.all give fewer or none.
                for (Currency currency : Currency.all)
                {
                    if (currency.code.equals(coins[0]) || currency.code.equals(coins[1]))
                    {
                        availableCurrencies.add(currency);
                    }
                }
                this.currencyAdapter = new IconListAdapter(getContext(), R.layout.listadapter_moedasspnsmall, availableCurrencies);
                currencyAdapter.setDropDownViewResource(R.layout.listadapter_moedasspnsmall);
                currencySpinner.setAdapter(currencyAdapter);

                // A saved index past the last entry falls back to 0, e.g. saved 2 with only 2
                // entries selects index 0.
                if (spnPosition <= (currencySpinner.getCount() - 1))
                {
                    currencySpinner.setSelection(spnPosition);
                }
                else
                {
                    currencySpinner.setSelection(0);
                }
            }
            else
            {
                currencySeparator.setVisibility(View.GONE);
                currencySpinner.setVisibility(View.GONE);
                currencyLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // Spinner-driven refresh: the adapter and selection already reflect the user's choice,
            // so only the flag is reset.
            skipReload = false;
        }

        // A rate of 1 shows amounts in the wallet's own currency.
        double rate = 1.0;
        if (wallet.usesHomeCurrency())
        {
            Currency choice = currencyAdapter.getItem(currencySpinner.getSelectedItemPosition());
            // Conversion applies only when the home currency is chosen and conversionValue exceeds
            // 1e-7. For example, 0.2 turns credits of 500 into 100.00, while a zero value leaves
            // amounts unconverted.
            if (wallet.homeCurrency.equals(choice.code))
            {
                if (wallet.conversionValue > 0.0000001)
                {
                    rate = wallet.conversionValue;
                }
            }
        }
        // Initialised again on every refresh, before any walletDAO query runs.
        AppDatabase.init(getActivity().getApplicationContext());

        double credits = walletDAO.sumCredits(wallet);
        double debits = walletDAO.sumDebits(wallet);
        // Kept unscaled; the rate is applied only when formatting, so later arithmetic such as
        // survival days works in wallet currency.
        double available = credits - debits;
        totalCreditsText.setText(nf.format(credits * rate));
        totalDebitsText.setText(nf.format(debits * rate));
        totalAvailableText.setText(nf.format(available * rate));

        Calendar now = Calendar.getInstance();
        String today = AppDatabase.dateFormat.format(now.getTime());
        double dailyDebits = 0.0;
        double todayDebits = 0.0;
        // If parsing fails, these figures keep their previous text and dailyDebits and todayDebits
        // stay 0, which also hides survival days and treats nothing as spent today.
        try
        {
            // Formatting then parsing keeps only the fields AppDatabase.dateFormat holds, so the
            // date passed to the DAO carries that precision only.
            Date date = (Date) AppDatabase.dateFormat.parseObject(today);
            dailyDebits = walletDAO.averageDailySpend(wallet, date);
            meanDailyDebitsText.setText(nf.format(dailyDebits * rate));
            // Unlike dailyDebits, this is scaled here, which matches recommended below when the
            // remaining amount is computed.
            todayDebits = walletDAO.sumDebitsOnDate(wallet, date) * rate;

            spentTodayText.setText(nf.format(todayDebits));
            double blockedValue = walletDAO.sumBlockedGoals(wallet);
            blockedMoneyText.setText(nf.format(blockedValue * rate));
            // Available minus goal-blocked money, e.g. 300 available and 100 blocked at rate 1
            // shows 200.00.
            trueAvailableText.setText(nf.format((available - blockedValue) * rate));
        }
        catch (ParseException ignored)
        {
        }

        // Calendar rolls across month boundaries, so the first of a month yields the last day of
        // the previous one.
        now.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = AppDatabase.dateFormat.format(now.getTime());
        try
        {
            Date date = (Date) AppDatabase.dateFormat.parseObject(yesterday);
            spentYesterdayText.setText(nf.format(walletDAO.sumDebitsOnDate(wallet, date) * rate));
        }
        catch (ParseException ignored)
        {

        }
        // A positive trip length switches the label to trip duration and shows a planned daily
        // budget; otherwise survival days are estimated from average spending.
        if (wallet.numberDays > 0)
        {
            desiredDailyExpensesLabel.setVisibility(View.VISIBLE);
            desiredDailyExpensesText.setVisibility(View.VISIBLE);
            remainExpensesLabel.setVisibility(View.VISIBLE);
            remainExpensesText.setVisibility(View.VISIBLE);
            tenthSeparator.setVisibility(View.VISIBLE);
            survivalDaysLabel.setText(getContext().getString(R.string.lblDurationTrip));
            survivalDaysText.setText(String.valueOf(wallet.numberDays));
            // Credits spread over the trip, e.g. 1000 over 10 days gives 100.00; with 120 spent
            // today the remainder is -20.00 and shows red.
            double recommended = (credits / wallet.numberDays) * rate;
            desiredDailyExpensesText.setText(nf.format(recommended));
            double remainToSpend = recommended - todayDebits;
            remainExpensesText.setText(nf.format(remainToSpend));
            // The small negative threshold keeps zero or rounding noise green; only a real
            // overspend turns red.
            int color = Color.parseColor(remainToSpend < -0.00000001 ? "#d20000" : "#008e03");
            remainExpensesLabel.setTextColor(color);
            remainExpensesText.setTextColor(color);
        }
        else
        {
            desiredDailyExpensesLabel.setVisibility(View.GONE);
            desiredDailyExpensesText.setVisibility(View.GONE);
            remainExpensesLabel.setVisibility(View.GONE);
            remainExpensesText.setVisibility(View.GONE);
            tenthSeparator.setVisibility(View.GONE);
            int survivalDays = 0;
            // Requiring at least 0.001 avoids dividing by a zero or near-zero average. When
            // nothing has been spent, the survival row is hidden instead.
            if (dailyDebits >= 0.001)
            {
                survivalDaysLabel.setText(getContext().getString(R.string.lblSurvivalDays));
                survivalDaysLabel.setVisibility(View.VISIBLE);
                survivalDaysText.setVisibility(View.VISIBLE);
                // Both operands are unscaled, so the rate has no effect. For example, 250
                // available at 40 a day floors to 6, and a negative balance gives a negative
                // count.
                survivalDays = (int) Math.floor(available / dailyDebits);
                survivalDaysText.setText(String.valueOf(survivalDays));
            }
            else
            {
                survivalDaysLabel.setVisibility(View.GONE);
                survivalDaysText.setVisibility(View.GONE);
            }
        }
        ArrayList<PricedLabel> reasonDebits;
        // Old rows are cleared first so repeated refreshes do not pile up duplicates.
        reasonsLayout.removeAllViewsInLayout();
        reasonDebits = walletDAO.listReasonTotals(wallet);
        int vis = View.GONE;
        if (!reasonDebits.isEmpty())
        {
            DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,##0.00");
            // Kept invisible while rows are added; the final visibility is applied after the loop.
            reasonsLayout.setVisibility(View.INVISIBLE);
            vis = View.VISIBLE;
            for (PricedLabel item : reasonDebits)
            {
                View v = layoutInflater.inflate(R.layout.listadapter_reasonsvalues, null);
                ImageView icon = (ImageView) v.findViewById(R.id.imageView);
                TextView label = (TextView) v.findViewById(R.id.lblReason);
                TextView value = (TextView) v.findViewById(R.id.lblValueReason);
                // An id of -1 stands for debits with no reason and shows the strNone text.
                label.setText(item.idReason == -1 ? getContext().getString(R.string.strNone) : item.descriptionReason);
                value.setText(decimalFormat.format(item.amount * rate));
                // b.v.z.reasonIcon maps a category icon index to its drawable
                icon.setImageResource(item.idImage == -1 ? R.drawable.cat01other : b.v.z.reasonIcon(item.idImage));
                reasonsLayout.addView(v);
            }
        }
        // With no reason totals, the list, its header and its surrounding layout are all hidden
        // together.
        reasonsLayout.setVisibility(vis);
        debitsByGroupText.setVisibility(vis);
        debitsByGroupLayout.setVisibility(vis);
        // Cleared for the same reason as the reasons list, before it is rebuilt from fresh totals.
        paymentMethodsLayout.removeAllViewsInLayout();
        ArrayList<PricedName> payDebits = walletDAO.listPaymentMethodTotals(wallet);
        vis = View.GONE;
        if (!payDebits.isEmpty())
        {
            DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,##0.00");
            paymentMethodsLayout.setVisibility(View.INVISIBLE);
            vis = View.VISIBLE;
            for (PricedName pricedName : payDebits)
            {
                View v = layoutInflater.inflate(R.layout.listadapter_paymentmethodsvalues, null);
                ImageView icon = (ImageView) v.findViewById(R.id.imageView);
                TextView label = (TextView) v.findViewById(R.id.lblPaymentMethod);
                TextView value = (TextView) v.findViewById(R.id.lblValuePaymentMethod);
                // An id of -1 groups debits without a payment method under the strNone text.
                label.setText(pricedName.idFormPayment == -1 ? getContext().getString(R.string.strNone) : pricedName.descriptionFormPayment);
                value.setText(decimalFormat.format(pricedName.amount * rate));
                // b.v.z.paymentIcon maps a payment method icon index to its drawable
                icon.setImageResource(pricedName.idImage == -1 ? R.drawable.payother : b.v.z.paymentIcon(pricedName.idImage));
                paymentMethodsLayout.addView(v);
            }
        }
        // The payment section's list, header and container share one visibility, hidden when there
        // are no totals.
        paymentMethodsLayout.setVisibility(vis);
        debitsByPaymentText.setVisibility(vis);
        debitsByPaymentLayout.setVisibility(vis);
    }

    @Override
    public void onClick(View v)
    {
        // Activities are started through getActivity(), so their results reach the activity's
        // onActivityResult rather than this fragment. Request codes: 24 history, 11 movement, 23
        // exchange rates, 10 goal.
        switch (v.getId())
        {
            case R.id.cmdBack:
                getActivity().finish();
                break;
            case R.id.layStatisticsDebitsByGroup:
            {
                Intent intent = new Intent(getActivity(), ActHistory.class);
                intent.putExtra("wallet", wallet);
                // History receives option 2 from this layout and option 3 from the payment-method
                // layout; both pass the same wallet.
                intent.putExtra("option", 2);
                getActivity().startActivityForResult(intent, 24);
                break;
            }
            case R.id.layStatisticsDebitsByPaymentMethod:
            {
                Intent intent = new Intent(getActivity(), ActHistory.class);
                intent.putExtra("wallet", wallet);
                intent.putExtra("option", 3);
                getActivity().startActivityForResult(intent, 24);
                break;
            }
            case R.id.cmdNewCredit:
            {
                Intent intent = new Intent(getActivity(), ActAddMovement.class);
                intent.putExtra("wallet", wallet);
                // The operation is passed as a char extra, 'c' here and 'd' for debits, on the
                // same request code 11.
                intent.putExtra("operation", 'c');
                getActivity().startActivityForResult(intent, 11);
                break;
            }
            case R.id.cmdNewDebit:
            {
                Intent intent = new Intent(getActivity(), ActAddMovement.class);
                intent.putExtra("wallet", wallet);
                intent.putExtra("operation", 'd');
                getActivity().startActivityForResult(intent, 11);
                break;
            }
            case R.id.layCurrencyConversion:
            {
                // Only this launch passes no wallet extra.
                Intent intent = new Intent(getActivity(), ActExchangeRates.class);
                getActivity().startActivityForResult(intent, 23);
                break;
            }
            case R.id.cmdNewGoal:
            {
                Intent intent = new Intent(getActivity(), ActAddGoal.class);
                intent.putExtra("wallet", wallet);
                getActivity().startActivityForResult(intent, 10);
                break;
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_viewwallet, container, false);
        // The database is initialised before walletDAO is created and queried below.
        AppDatabase.init(getActivity().getApplicationContext());

        totalCreditsText = (TextView) rootView.findViewById(R.id.lblTotalCreditsValue);
        totalDebitsText = (TextView) rootView.findViewById(R.id.lblTotalDebitsValue);
        totalAvailableText = (TextView) rootView.findViewById(R.id.lblTotalAvailableValue);
        blockedMoneyText = (TextView) rootView.findViewById(R.id.lblTotalBlockMoneyValue);
        trueAvailableText = (TextView) rootView.findViewById(R.id.lblTrueAvailableValue);
        spentTodayText = (TextView) rootView.findViewById(R.id.lblSpentTodayValue);
        spentYesterdayText = (TextView) rootView.findViewById(R.id.lblSpentYesterdayValue);
        meanDailyDebitsText = (TextView) rootView.findViewById(R.id.lblMeanDailyDebitsValue);
        survivalDaysText = (TextView) rootView.findViewById(R.id.lblNumberSurvivalDays);
        desiredDailyExpensesLabel = (TextView) rootView.findViewById(R.id.lblDesiredDailyExpenses);
        desiredDailyExpensesText = (TextView) rootView.findViewById(R.id.lblDesiredDailyExpensesValue);
        remainExpensesLabel = (TextView) rootView.findViewById(R.id.lblRemainExpensesForToday);
        remainExpensesText = (TextView) rootView.findViewById(R.id.lblRemainExpensesForTodayValue);
        tenthSeparator = rootView.findViewById(R.id.tenthseparator);

        currencyLayout = (LinearLayout) rootView.findViewById(R.id.layCurrencyConversion);
        debitsByGroupText = (TextView) rootView.findViewById(R.id.lblDebitsByGroup);
        debitsByPaymentText = (TextView) rootView.findViewById(R.id.lblDebitsByPaymentMethod);
        survivalDaysLabel = (TextView) rootView.findViewById(R.id.lblSurvivalDays);
        currencySeparator = rootView.findViewById(R.id.separatorCurrency);
        currencySpinner = (Spinner) rootView.findViewById(R.id.spnCurrency);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long selId)
            {
                // Only one event is swallowed per raise of the flag; each later user selection
                // reaches the reload branch.
                if (!suppressSpinnerEvent)
                {
                    if (pos >= 0)
                    {
                        Toast.makeText(getContext(), getString(R.string.strReloadingStatistics), Toast.LENGTH_SHORT).show();
                        // saves the selected spinner position
                        b.v.z.V("SelectedCurrencyView", pos, getActivity().getApplicationContext());
                        // Prevents the refresh from rebuilding the adapter, which would raise
                        // suppressSpinnerEvent and reset the selection again.
                        skipReload = true;
                        updateView();
                    }
                }
                else
                {
                    suppressSpinnerEvent = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        creditButton = (Button) rootView.findViewById(R.id.cmdNewCredit);
        debitButton = (Button) rootView.findViewById(R.id.cmdNewDebit);
        newGoalButton = (Button) rootView.findViewById(R.id.cmdNewGoal);
        backButton = (ImageButton) rootView.findViewById(R.id.cmdBack);

        reasonsLayout = (LinearLayout) rootView.findViewById(R.id.layReasonsDebitsLayout);
        paymentMethodsLayout = (LinearLayout) rootView.findViewById(R.id.layPaymentMethodsDebitsLayout);
        debitsByGroupLayout = (RelativeLayout) rootView.findViewById(R.id.layRelativeDebitsByGroup);
        debitsByPaymentLayout = (RelativeLayout) rootView.findViewById(R.id.layRelativeDebitsByPaymentMethod);
        statsByPaymentLayout = (LinearLayout) rootView.findViewById(R.id.layStatisticsDebitsByPaymentMethod);
        statsByGroupLayout = (LinearLayout) rootView.findViewById(R.id.layStatisticsDebitsByGroup);

        layoutInflater = inflater;

        walletDAO = new WalletDao();
        // The activity must carry a "wallet" extra holding an Integer id; without extras or with a
        // null value this line throws.
        walletID = (Integer) this.getActivity().getIntent().getExtras().getSerializable("wallet");
        wallet = walletDAO.findWallet(walletID);

        // The first render happens here, after the wallet is loaded and before any button listener
        // exists.
        updateView();

        // Click listeners are attached only after the first render, so no click can reach onClick
        // with the wallet unset.
        creditButton.setOnClickListener(this);
        debitButton.setOnClickListener(this);
        newGoalButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        statsByPaymentLayout.setOnClickListener(this);
        statsByGroupLayout.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);

        return rootView;
    }
}
