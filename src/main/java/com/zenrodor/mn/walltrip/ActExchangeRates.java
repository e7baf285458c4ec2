/*
 * Converts an amount typed by the user between two currencies, using the rates stored in the
 * exchangeRates table. On creation it fills two spinners from the stored rates, with the most
 * recently used first, and starts a RatesFetchTask when the table holds no rows. Each text edit or
 * spinner change calls updateResult. updateResult keeps the last positions and the rate in fields,
 * so the database is read only when the pair changes or force is true. The screen also registers
 * itself with InterstitialAds, and onAction shows the ad menu item.
 */
package com.zenrodor.mn.walltrip;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import b.v.z;

import app.data.IconListAdapter;
import app.data.RatesFetchTask;
import app.data.db.AppDatabase;
import app.data.model.Currency;
import app.data.model.ExchangeRateDao;
import app.data.model.entity.ScheduledItem;
import app.ui.support.Callback;
import app.ui.support.CurrencyTextWatcher;
import app.ui.support.InterstitialAds;
import app.ui.support.RatesFetchListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Class responsible for converting exchange rates among various currencies.
 *
 */
public class ActExchangeRates extends AppCompatActivity implements Callback, RatesFetchListener, View.OnClickListener {

    /**
     * Shown only while an amount is typed; tapping it copies resultValue to the clipboard.
     */
    public LinearLayout copyLayout;//moedas

    /**
     * Both spinners are bound to adapters over the same currency list, so a position means the
     * same currency in either one.
     */
    public Spinner fromSpinner, toSpinner;
    public ArrayAdapter<Currency> fromAdapter, toAdapter;

    /**
     * Used to read rate rows, look a rate up by currency code and stamp the time a currency was
     * last used.
     */
    public ExchangeRateDao rateRepository;//repositorios

    public ImageView updateButton;

    /**
     * Cached ratio r2/r1 from the last recompute. It stays 0 until a pair has been computed, so
     * the result line shows 0 until then.
     */
    public double rate = 0; //Ultima taxa de câmbio conhecida
    /**
     * A negative value means no position has been chosen yet. loadCurrencies then uses its
     * defaults, and because -2 never matches a real position, the first updateResult always reads
     * the rates.
     */
    public int fromPosition = -2, toPosition = -2; //spinner posições

    public EditText valueInput;//txt
    public TextView resultLabel;//lbl
    public TextView lastUpdateLabel;

    /**
     * Last converted amount, copied with two decimals; reset to 0 when the input is empty.
     */
    public double resultValue = 0;

    public RelativeLayout mainLayout;

    /**
     * Null until onCreateOptionsMenu runs, which is why every use checks it first.
     */
    public MenuItem adMenuItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangerates);
        // Must come before any query on AppDatabase.database, including the one in loadCurrencies.
        AppDatabase.init(getApplicationContext());

        try {
            String TEMPO = Build.VERSION.RELEASE;
        } catch (Exception e){
            //Ignored
        }
        // When this condition holds, the listener is cleared and no ad is loaded. Otherwise an
        // interstitial is loaded once, if none is held yet, and this screen is registered so
        // onAction can reveal the ad menu item.
        if (z.H(this)==true || z.s("EXPIREDATE",this)>System.currentTimeMillis()==true){
            InterstitialAds.listener=null;
        }else{
            if (InterstitialAds.interstitial==null) InterstitialAds.load(getApplicationContext());
            InterstitialAds.listener=this;
        }
        //Instanciando Views
        mainLayout = findViewById(R.id.layMain);
        fromSpinner = findViewById(R.id.spnCurrencyFrom);
        toSpinner = findViewById(R.id.spnCurrencyTo);
        updateButton = findViewById(R.id.imgUpdate);
        valueInput = findViewById(R.id.txtValue);
        resultLabel = findViewById(R.id.lblResult);
        lastUpdateLabel = findViewById(R.id.lblLastUpdate);

        copyLayout = findViewById(R.id.layCopy);

        // A second watcher, added further down, does the recompute.
        valueInput.addTextChangedListener(new CurrencyTextWatcher());
        rateRepository = new ExchangeRateDao();//Instacia repositorios
        // Needs rateRepository and both spinners assigned first, because it binds adapters and
        // reads rate rows.
        loadCurrencies();//Carrega moedas nos spinners

        getSupportActionBar().setTitle(getString(R.string.mnuExchangeRates));

        //Registra as moedas recebidas nos parâmetros
        Bundle parameters = getIntent().getExtras();
        // The currency extras are only logged; they do not change the spinner selections.
        if (parameters != null) {
            if (parameters.containsKey("currencyfrom") && parameters.containsKey("currencyto")) {
                Log.e("INFO", parameters.getString("currencyfrom", "") + " " + parameters.getString("currencyto", ""));
            }
        }

        //Verifique a presença de moedas na tabela de taxas de câmbio.
        Cursor cursor = AppDatabase.database.rawQuery("SELECT COUNT(*) FROM exchangeRates;", null);
        int rateCount;
        // COUNT(*) yields one row even on an empty table; the else branch keeps rateCount at 0 if
        // no row comes back.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            rateCount = cursor.getInt(0);
        } else {
            rateCount = 0;
        }
        cursor.close();
        // With no stored rates the spinners stay empty, so a fetch is started with the first-time
        // message.
        if (rateCount <= 0) {
            new RatesFetchTask(this, this, getString(R.string.strFirstTime), true).execute();
        }

        updateButton.setOnClickListener(this);

        /* Pede foco no input de valor e mostra o teclado. */
        if (valueInput.requestFocus()) {
            // The keyboard is forced visible only when the amount field actually took focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit with force false, so the rate is reused and only the
                // amount line changes unless the pair changed.
                refreshResult(ActExchangeRates.this, false);
            }
        });

        copyLayout.setOnClickListener(this);
    }

    /**
     * Reads every stored rate row, maps each currencyTo code to a known Currency and binds that
     * list to both spinners. If there are no rows, nothing is bound.
     */
    public final void loadCurrencies() {
        AppDatabase.init(getApplicationContext());

        //carregar a lista de moedas salvas no banco de dados
        ArrayList<ScheduledItem> rateList = new ArrayList<>();
        // DtLastTime DESC puts currencies stamped by updateResult first; rows with equal times are
        // sorted by CurrencyTo.
        Cursor cursor = AppDatabase.database.rawQuery("SELECT * FROM exchangeRates ORDER BY DtLastTime DESC, CurrencyTo;", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                rateList.add(rateRepository.readRate(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();


        // With no rows both adapters stay null, and updateResult returns early on that.
        if (rateList.size() > 0) {//Somente se a lista não estiver vazia fará qualquer coisa
            ArrayList<Currency> currencyList = new ArrayList<>();
            //filtrando uma moeda válida
            Map<String, Currency> tempMap = new HashMap<>();
            // Lookup of Currency.all by code; rate rows whose code is not in it are dropped, so
            // the list can be shorter than the rate rows.
            for (Currency currency : Currency.all) {
                tempMap.put(currency.code, currency);
            }
            for (ScheduledItem rate : rateList) {
                Currency moeda = tempMap.get(rate.currencyTo);
                if (moeda != null){
                    currencyList.add(moeda);
                }
            }

            fromAdapter = new IconListAdapter(this, R.layout.listadapter_moedasspn, currencyList);
            fromAdapter.setDropDownViewResource(R.layout.listadapter_moedasspn);

            fromSpinner.setAdapter(fromAdapter);//conectado ao adaptadodor

            // Without a saved position, from takes the second entry and to takes the first, so the
            // two start on different currencies.
            if (fromPosition < 0) {//Se não houver posição definida deixa na posição 1
                fromSpinner.setSelection(1);
            } else {//Caso contrário a definição da posição do spinner
                fromSpinner.setSelection(fromPosition);
            }

            fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Also fires for the initial selection; since fromPosition starts at -2, that
                    // first call computes the rate.
                    if (position != fromPosition) updateResult(false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            toAdapter = new IconListAdapter(this, R.layout.listadapter_moedasspn, currencyList);
            toAdapter.setDropDownViewResource(R.layout.listadapter_moedasspn);

            toSpinner.setAdapter(toAdapter);

            if (toPosition < 0) {
                toSpinner.setSelection(0);
            } else {
                toSpinner.setSelection(toPosition);
            }

            toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Same check as for the from spinner: a change of the to position forces a new
                    // rate lookup.
                    if (position != toPosition) updateResult(false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }

    }

    /**
     * Esse metodo fara a conversao dos valores nas moedas selecionadas
     * e atualizar os componentes de texto que mostram o resultado
     *da conversao.
     *
     * @param force A taxa será recalculada mesmo sem mudança nas moedas selecionadas se este valor for definido como verdadeiro.
     */
    public final void updateResult(boolean force) {
        AppDatabase.init(getApplicationContext());

        // Returns early until loadCurrencies has bound non-empty adapters.
        if (fromAdapter == null || fromAdapter.getCount() <= 0 ||
                toAdapter == null || toAdapter.getCount() <= 0) return;
        Currency currencyFrom = fromAdapter.getItem(fromSpinner.getSelectedItemPosition());
        Currency currencyTo = toAdapter.getItem(toSpinner.getSelectedItemPosition());

        if (currencyFrom == null || currencyTo == null) return;

        // The positions are saved before the lookup, so later calls with the same pair skip this
        // block and reuse rate.
        if (force || fromPosition != fromSpinner.getSelectedItemPosition() ||
                toPosition != toSpinner.getSelectedItemPosition()) {
            fromPosition = fromSpinner.getSelectedItemPosition();
            toPosition = toSpinner.getSelectedItemPosition();

            //Taxa de extração de ambas as moedas
            ScheduledItem r1 = rateRepository.findRateByCurrency(currencyFrom.code);
            // Both rows must exist for the division below.
            ScheduledItem r2 = rateRepository.findRateByCurrency(currencyTo.code);

            Calendar calendar = Calendar.getInstance();
            // Stamping both codes with the same current time moves this pair to the top of the
            // list on the next load.
            rateRepository.updateLastTime(currencyFrom.code, calendar.getTime());
            rateRepository.updateLastTime(currencyTo.code, calendar.getTime());

            // Both conversion values are relative to the same base, so the rate is to/from. For
            // example, with r1.conversionValue 2.0 and r2.conversionValue 5.0, 1 unit converts to
            // 2.5, and a value of 10 becomes 25.
            rate = (r2.conversionValue / r1.conversionValue);//Taxa de conversao

            // The last-update label shows the date of the to-currency row.
            lastUpdateLabel.setText(AppDatabase.valueFormat.format(r2.date));
        }

        // Amounts show two decimals and the rate four, both with grouping separators.
        DecimalFormat defaultFormat = new DecimalFormat("###,###,###,###,##0.00");
        DecimalFormat rateFormat = new DecimalFormat("###,###,###,###,##0.0000");
        String currencyFromValue;

        if (!valueInput.getText().toString().trim().equals("")) { //Só mostra o valor convertido quando há um valor digitado
            // A comma is turned into a dot, so "1,5" parses as 1.5; a value such as "1.234,5"
            // becomes "1.234.5", fails to parse and counts as 0.
            currencyFromValue = valueInput.getText().toString().replaceAll(",", ".");//Pega o valor no componente input

            double valueFrom;
            try {
                valueFrom = Double.valueOf(currencyFromValue);
            } catch (NumberFormatException e) {
                valueFrom = 0; // a lone "." or "-" is no number yet
            }

            // For example, with rate 2.5 and 10 typed, resultValue is 25.
            resultValue = valueFrom * rate;//Guardando a resposta

            copyLayout.setVisibility(View.VISIBLE);
            resultLabel.setText(
                    defaultFormat.format(1) + " " + currencyFrom.symbol + " " + getString(R.string.strIs) + " " + rateFormat.format(rate) + " " + currencyTo.symbol + "\n" +
                            defaultFormat.format(valueFrom) + " " + currencyFrom.symbol + " " + getString(R.string.strIs) + " " + defaultFormat.format(resultValue) + " " + currencyTo.symbol
            );
        } else {
            // Empty input hides the copy control and shows only the one-unit rate line.
            copyLayout.setVisibility(View.GONE);
            resultValue = 0;
            resultLabel.setText(
                    defaultFormat.format(1) + " " + currencyFrom.symbol + " " + getString(R.string.strIs) + " " + rateFormat.format(rate) + " " + currencyTo.symbol
            );
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgUpdate:
                // Manual refresh, started with the second-time message instead of the first-time
                // one.
                new RatesFetchTask(this, this, getString(R.string.strSecondTime), true).execute();
                break;
            case R.id.layCopy:
                // String.format uses the default locale, so 25 becomes "25.00" or "25,00"
                // depending on the device.
                String clipboardText = String.format("%.2f", resultValue);

                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getResources().getString(R.string.app_name), clipboardText);
                    clipboard.setPrimaryClip(clip);

                    // The "XX" placeholder in the message is replaced with the copied text.
                    Toast.makeText(this, getString(R.string.strMessageCopied).replace("XX", clipboardText), Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    //Ignored
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back closes the screen; the ad item shows the interstitial. Anything else goes to the
        // superclass.
        switch (item.getItemId()){
            case R.id.mnuBack:
                finish();
                return true;

            case R.id.mnuAD: {
                InterstitialAds.showAd(getApplicationContext());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private Handler mHandler = new Handler();

    /**
     * Static entry point used by the text watcher; it simply delegates to updateResult.
     */
    public static void refreshResult(ActExchangeRates activity, boolean force) {
        activity.updateResult(force);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exchangerate, menu);

        adMenuItem = menu.findItem(R.id.mnuAD);
        // The ad item is visible only while InterstitialAds reports a loaded ad.
        if (adMenuItem != null) adMenuItem.setVisible(InterstitialAds.isLoaded());

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on resume, since the ad may have loaded or been used while the screen was
        // away.
        if (adMenuItem != null) adMenuItem.setVisible(InterstitialAds.isLoaded());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static listener would otherwise keep this screen after it is gone.
        if (InterstitialAds.listener == this) InterstitialAds.listener = null;
    }

    @Override
    public void onAction() {
        // Callback hook: makes the ad menu item visible without checking isLoaded.
        if (adMenuItem != null) adMenuItem.setVisible(true);
    }
}
