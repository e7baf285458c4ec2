/*
 * Shows one wallet in three tabs (summary, movements and goals) and sends menu actions to other
 * screens. When those screens return, onActivityResult refreshes the tabs according to the request
 * code. The wallet is loaded in onCreate from the id in the launching Intent and kept in the
 * wallet field. onActivityResult reads it again from the database into the same object before any
 * refresh. Exports take two steps: a menu item checks that movements exist and that storage
 * permission is granted, then launchCsvExport or launchPdfExport asks the system for a
 * destination, and writeCsvRows or writePdf fills the returned Uri before it is offered for
 * sharing. Banner and interstitial ads are set up in onCreate, and this activity stays registered
 * as the interstitial callback until onDestroy.
 */
package com.zenrodor.mn.walltrip;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.data.WalletTabClickListener;
import app.data.TabPagerAdapter;
import app.data.GoalFragment;
import app.data.MovementFragment;
import app.data.WalletFragment;
import app.data.db.AppDatabase;
import app.data.model.Currency;
import app.data.model.MovementDao;
import app.data.model.WalletDao;
import app.data.model.entity.PricedLabel;
import app.data.model.entity.PricedName;
import app.data.model.entity.Profile;
import app.data.model.entity.Transaction;
import app.ui.support.Callback;
import app.ui.support.CsvWriter;
import app.ui.support.InterstitialAds;

import androidx.appcompat.app.AppCompatActivity;
import b.v.z;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/***
 * Display a summary of movements in a tab with debit reason, payment
 * method, and paid, and allows to change the wallet, delete it, add debits
 * or credits. You can also see and add goals:
 * savings goals
 *
 */
public class ActViewWalletTab extends AppCompatActivity
        implements DialogInterface.OnClickListener, ViewPager.OnPageChangeListener, Callback {

    //Elements

    /**
     * adapter that manages tabs
     */
    public TabPagerAdapter pagerAdapter;

    /**
     * page manager, to navigate between tabs
     */
    public ViewPager viewPager;

    /**
     * All three are filled in onCreateOptionsMenu and are null until the menu exists, which is why
     * onPageSelected, onAction and onResume test them first. The edit item is shown only on the
     * wallet tab and the search item only on the other tabs. The ad item follows
     * InterstitialAds.isLoaded().
     */
    public MenuItem searchMenuItem, editMenuItem, adMenuItem;

    /**
     * wallet that we see and handle (add, remove movements, etc).
     */
    public Profile wallet;
    /**
     * id of the wallet
     */
    public int walletId;

    /**
     * Fragment to display movements for this wallet
     */
    public MovementFragment movementsFragment;


    /**
     * Fragment to display data summary for this wallet
     */
    public WalletFragment walletFragment;

    /**
     * Fragment for showing goals (and their progress).
     */
    public GoalFragment goalsFragment;

    /**
     * converter from GUI to database and vice versa for the currently loaded wallet
     */
    public WalletDao walletStore;

    /**
     * continuously random uses, based on system clock.
     */
    public Random random;


    /**
     * Creates random before onCreate runs; onCreate then seeds it from the clock, and
     * onActivityResult checks it for null before drawing the ad chance.
     */
    public ActViewWalletTab() {
        Handler handler = new Handler();
        this.random = new Random();

    }

    // page change callbacks of the ViewPager
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Position 0 is the wallet tab, from the order set in onCreate: there the edit item is shown
     * and search is hidden, while positions 1 and 2 swap them. Before the menu is inflated both
     * items are null and nothing changes.
     */
    @Override
    public void onPageSelected(int position) {

        if (editMenuItem != null && searchMenuItem != null) {
            if (position == 0) {
                searchMenuItem.setVisible(false);
                editMenuItem.setVisible(true);

            } else {
                editMenuItem.setVisible(false);
                searchMenuItem.setVisible(true);

            }
        }

    }

    /**
     * Callback entry point for the interstitial helper, which holds this activity as its listener
     * from onCreate on; it brings back the ad menu entry that onCreateOptionsMenu or onResume may
     * have hidden.
     */
    @Override
    public void onAction() {
        // show the ad menu entry again
        if (this.adMenuItem != null) {
            this.adMenuItem.setVisible(true);
        }

    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly instead of running the default back handling.
        this.finish();
    }

    /**
     * Respond to confirmation to remove a wallet or not
     *
     * @param dialog DialogInterface: dialog display.
     * @param which  int: indicates which option you selected.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same listener is set for the Yes and No buttons. Only Yes deletes the wallet and
        // closes the screen; No falls through, and the dialog dismisses itself.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppDatabase.init(getApplicationContext());
            // call the converter between DB and GUI
            // here, to request to delete the wallet from the database.
            walletStore.deleteWallet(this.wallet);

            // you should close this wallet view and return to choosing another wallet
            this.finish();
        }
    }

    /**
     * Writes a header row and then one row per movement of the wallet. It does not flush or close
     * the writer; both callers do that after it returns. With a home currency each row carries the
     * amount twice, in the wallet currency and converted with conversionValue, matching the
     * seven-column header; otherwise rows have six columns.
     */
    public final void writeCsvRows(CsvWriter csvWriter) {

        MovementDao movementDao = new MovementDao();
        // obtain all movements without filter
        ArrayList<Transaction> results = movementDao.findMovementsByWallet(
                this.wallet,
                getString(R.string.strNone),
                "",
                null);
        // The header layout is chosen once here, and every row written below must use the same
        // column count as its header.
        if (wallet.usesHomeCurrency()) {

            // we will export two amounts
            csvWriter.writeLine(new String[]{getString(R.string.lblDate),
                    getString(R.string.lblOperation),
                    getString(R.string.lblValue) + " (" + wallet.walletCurrency + ")",
                    getString(R.string.lblValue) + " (" + wallet.homeCurrency + ")",
                    getString(R.string.lblReason),
                    getString(R.string.lblPaymentMethod),
                    getString(R.string.strNote)});
            for (Transaction movement : results) {
                // Rounds to two decimals: 7.456 times 100 is 745.6, Math.round gives 746, and
                // dividing by 100 gives 7.46.
                double value = Math.round(movement.amount * 100.00);
                value /= 100d;
                // The home amount is multiplied before rounding, so 10.00 at a conversionValue of
                // 0.5 gives 500, then 5.0. conversionValue is used here exactly as stored.
                double valueHome = Math.round(movement.amount * wallet.conversionValue * 100.00);
                valueHome /= 100d;
                csvWriter.writeLine(new String[]{
                        AppDatabase.dateFormat.format(movement.date),
                        (movement.operation == 'c' ? getString(R.string.lblCredit) : getString(R.string.lblDebit)),
                        String.valueOf(value),
                        String.valueOf(valueHome),
                        movement.descriptionReason,
                        movement.descriptionFormPayment,
                        movement.description
                });
            }
        } else {

            // Single-currency layout: six columns with no home-currency amount.
            csvWriter.writeLine(new String[]{getString(R.string.lblDate),
                    getString(R.string.lblOperation),
                    getString(R.string.lblValue),
                    getString(R.string.lblReason),
                    getString(R.string.lblPaymentMethod),
                    getString(R.string.strNote)});
            for (Transaction movement : results) {
                double value = Math.round(movement.amount * 100.00);
                value /= 100d;
                csvWriter.writeLine(new String[]{
                        AppDatabase.dateFormat.format(movement.date),
                        (movement.operation == 'c' ? getString(R.string.lblCredit) : getString(R.string.lblDebit)),
                        String.valueOf(value),
                        movement.descriptionReason,
                        movement.descriptionFormPayment,
                        movement.description
                });
            }
        }
    }

    /**
     * Draws the wallet report into a PdfDocument and writes it to uri. It returns false only when
     * opening or writing the stream throws an IOException, and the document is closed in either
     * case. Page one holds the summary, then debits and credits each get their own run of detail
     * pages. Vertical positions are tracked by hand in points on 595 by 842 pages (A4 size), so
     * any line added must also advance the running y value it belongs to.
     */
    public final boolean writePdf(Uri uri){
        // prepare the connection to the database to get movements and show them
        AppDatabase.init(getApplicationContext());

        // Groups thousands and always prints two decimals, so 1234.5 prints as 1,234.50 with the
        // separators of the default locale.
        DecimalFormat Formatter = new DecimalFormat("###,###,###,###,##0.00");
        PdfDocument doc = new PdfDocument();

        // for the closing notes
        Paint mypaint = new Paint();
        // The paints differ only in size, style and alignment. Right-aligned paints treat x as the
        // right edge of the text, so amounts line up in columns ending at x 380 and x 550.
        mypaint.setTextSize(9);
        // for the italic note
        Paint mypaintItalic = new Paint();
        mypaintItalic.setTextSize(9);
        Typeface curTypeFace = Typeface.DEFAULT;
        mypaintItalic.setTypeface(Typeface.create(curTypeFace, Typeface.ITALIC));
        // for the body text
        Paint mypaintSmall = new Paint();
        mypaintSmall.setTextSize(11);

        Paint myLetraNegritas = new Paint();
        Typeface curTypeFaceNegritas = Typeface.DEFAULT;
        myLetraNegritas.setTypeface(Typeface.create(curTypeFaceNegritas, Typeface.BOLD));

        Paint mypaintRight = new Paint();
        mypaintRight.setTextSize(11);
        mypaintRight.setTextAlign(Paint.Align.RIGHT);

        Paint myLetraRight = new Paint();
        myLetraRight.setTextAlign(Paint.Align.RIGHT);
        Typeface curTypeFaceLetraRight = Typeface.DEFAULT;
        myLetraRight.setTypeface(Typeface.create(curTypeFaceLetraRight, Typeface.BOLD));

        Paint mypaintCenter = new Paint();
        mypaintCenter.setTextAlign(Paint.Align.CENTER);
        mypaintCenter.setTextSize(11);

        Paint myLetraCenter = new Paint();
        myLetraCenter.setTextAlign(Paint.Align.CENTER);
        Typeface curTypeFaceLetraCenter = Typeface.DEFAULT;
        myLetraCenter.setTypeface(Typeface.create(curTypeFaceLetraCenter, Typeface.BOLD));

        // y where the footnote block starts. A stored day count leaves room for four footnote
        // lines: with 750 the rule sits at 750 and the text at 760, 774, 788 and 802. Otherwise
        // three lines are drawn at 780, 794 and 808 below a rule at 770.
        int centerPointNotBudget = 0;
        if (this.wallet.numberDays > 0) {
            centerPointNotBudget = 750;
        } else {
            centerPointNotBudget = 770;
        }

        // First page: title, duration, currencies, totals, daily mean and the two tables of
        // totals.
        PdfDocument.Page page = doc.startPage(new PdfDocument.PageInfo
                .Builder(595, 842, 1).create());// create
        // formatedDate is the current date in AppDatabase.dateFormat and goes into the title line.
        Calendar c = Calendar.getInstance();
        String formatedDate = AppDatabase.dateFormat.format(c.getTime());
        Date dateObj = null;
        try {
            dateObj = (Date) AppDatabase.dateFormat.parseObject(formatedDate);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        // The title is drawn bold at x 35, y 35; every line on page one starts at x 35 unless it
        // is right-aligned or centred.
        page.getCanvas().drawText(getString(R.string.strTravelReport) + " (" + formatedDate + ") - "
                        + this.wallet.name,
                30f + 5, 35, myLetraNegritas);
        Date dateFirstMovement;
        Date dateLastMovement;
        int QuantityDays;

        MovementDao movementDao = new MovementDao();
        // With no stored day count, the duration comes from the first and last movement dates,
        // counting both ends. For movements three days apart the gap is 259200000 ms, which
        // divides to 3, and adding 1 gives 4 days.
        if (this.wallet.numberDays <= 0) { // duration by dates

            dateFirstMovement = movementDao.getFirstMovementDate(this.wallet.id);
            dateLastMovement = movementDao.getLastMovementDate(this.wallet.id);

            String dateFirstMovementEdition = AppDatabase.dateFormat.format(dateFirstMovement);
            String dateLastMovement1 = AppDatabase.dateFormat.format(dateLastMovement);

            long milisegundosDias = dateLastMovement.getTime() - dateFirstMovement.getTime();
            // Integer division drops partial days, so a gap of 1.5 days counts as 1 and gives 2.
            // This value is the divisor of the daily mean below, and it is at least 1 whenever the
            // last date is not before the first.
            QuantityDays = (int) (milisegundosDias / (1000 * 60 * 60 * 24)) + 1;

            page.getCanvas().drawText(getString(R.string.strDurationTripCalculated)
                            + " " + QuantityDays + " ("
                            + dateFirstMovementEdition + "  -  " + dateLastMovement1
                            + ")",
                    30f + 5, 56, mypaintSmall);


        } else { // duration by days

            page.getCanvas().drawText(getString(R.string.strDurationTrip)
                            + " " + this.wallet.numberDays,
                    30f + 5, 56, mypaintSmall);
            // With a stored day count, that count is both printed and used as the divisor for the
            // daily mean.
            QuantityDays = this.wallet.numberDays;
        }

        // Both totals come from walletStore. The difference is credits minus debits and can be
        // negative.
        double intTotalIngresos = 0d, intTotalEgresos = 0d, intTotalDiferencia = 0d;
        intTotalIngresos = walletStore.sumCredits(wallet);
        intTotalEgresos = walletStore.sumDebits(wallet);


        intTotalDiferencia = intTotalIngresos - intTotalEgresos; // calculate the difference between credit and debit
        double cotizacionCliente = 1d;
        int inicioBase;
        if (this.wallet.usesHomeCurrency()) {
            // Wallet currency is drawn on the left and home currency right-aligned at x 550 on the
            // same line.
            page.getCanvas().drawText(getString(R.string.strTravelCurrency) + " "
                            + Currency.getDescription(this.wallet.walletCurrency),
                    30f + 5, 74, mypaintSmall);
            page.getCanvas().drawText(getString(R.string.strHomeCurrency) + " "
                            + Currency.getDescription(this.wallet.homeCurrency),
                    30f + 520, 74, mypaintRight);

            // cotizacionCliente is the factor for every home-currency figure in the report. Values
            // at or below 0.0000001 fall back to 1, and so does NaN because the comparison is
            // negated, so converted amounts then equal the originals.
            cotizacionCliente = this.wallet.conversionValue;
            if (!(cotizacionCliente > 0.0000001d)) {
                cotizacionCliente = 1;
            }
            page.getCanvas().drawText(getString(R.string.strConversionValue) + " "
                            + Formatter.format(1d) + " "
                            + this.wallet.walletCurrency + " "
                            + getString(R.string.strIs) + " "
                            + Formatter.format(cotizacionCliente) + " "
                            + this.wallet.homeCurrency,
                    30f + 5, 92, mypaintSmall);

            inicioBase = 110;

            // Credits below 0.00001 count as none; in that case only the expense total is printed.
            if (intTotalIngresos >= 0.00001d) {
                page.getCanvas().drawText(getString(R.string.strTotalIncome) + " "
                                + Formatter.format(intTotalIngresos) + " " + this.wallet.walletCurrency + " // "
                                + Formatter.format(intTotalIngresos * cotizacionCliente) + " " + this.wallet.homeCurrency,
                        30f + 5, inicioBase, mypaintSmall);
                inicioBase += 18;
            }
            page.getCanvas().drawText(getString(R.string.strTotalExpense) + " "
                            + Formatter.format(intTotalEgresos) + " " + this.wallet.walletCurrency + " // "
                            + Formatter.format(intTotalEgresos * cotizacionCliente) + " " + this.wallet.homeCurrency,
                    30f + 5, inicioBase, mypaintSmall);
            inicioBase += 18;
            if (intTotalIngresos >= 0.00001d) {
                page.getCanvas().drawText(getString(R.string.strDifference) + " "
                                + Formatter.format(intTotalDiferencia) + " " +
                                this.wallet.walletCurrency +
                                " // " + Formatter.format(intTotalDiferencia * cotizacionCliente) +
                                " " + this.wallet.homeCurrency,
                        30f + 5, inicioBase, mypaintSmall);
                inicioBase += 18;
            }

        } else {

            // Without a home currency the block starts at 74. The currency line is added only when
            // walletCurrency holds non-blank text, and amounts carry no currency code.
            inicioBase = 74;

            if (this.wallet.walletCurrency != null
                    && !this.wallet.walletCurrency.trim().equals("")) {
                page.getCanvas().drawText(getString(R.string.strTravelCurrency) + " "
                                + Currency.getDescription(this.wallet.walletCurrency),
                        30f + 5, inicioBase, mypaintSmall);
                inicioBase += 18;
            }

            if (intTotalIngresos >= 0.00001d) {
                page.getCanvas().drawText(getString(R.string.strTotalIncome) + " "
                                + Formatter.format(intTotalIngresos),
                        30f + 5, inicioBase, mypaintSmall);
                inicioBase += 18;
            }

            page.getCanvas().drawText(getString(R.string.strTotalExpense) + " "
                            + Formatter.format(intTotalEgresos),
                    30f + 5, inicioBase, mypaintSmall);
            inicioBase += 18;

            if (intTotalIngresos >= 0.00001d) {
                page.getCanvas().drawText(getString(R.string.strDifference) + " "
                                + Formatter.format(intTotalDiferencia),
                        30f + 5, inicioBase, mypaintSmall);
                inicioBase += 18;
            }
        }


        // part two: mean daily debits
        double promedioDiario;

        // Both branches divide total debits by QuantityDays, which here equals numberDays and is
        // above zero. For example, 300 in debits over 4 days prints 75.00. The trailing asterisk
        // points to the footnotes at the bottom of the page.
        if (this.wallet.numberDays > 0) {

            if (!this.wallet.usesHomeCurrency()) {
                page.getCanvas().drawText(getString(R.string.lblMeanDailyDebits) + " "
                                + Formatter.format(intTotalEgresos / (QuantityDays)) + " *",
                        30f + 5, inicioBase, mypaintSmall);
            } else {

                page.getCanvas().drawText(getString(R.string.lblMeanDailyDebits) + " "
                                + Formatter.format(intTotalEgresos / (QuantityDays)) + " "
                                + this.wallet.walletCurrency
                                + " // "
                                + Formatter.format((intTotalEgresos / (QuantityDays)) * cotizacionCliente) + " "
                                + this.wallet.homeCurrency + " *",
                        30f + 5, inicioBase, mypaintSmall);
            }
        } else {
            // Here QuantityDays was derived from the first and last movement dates above.
            promedioDiario = intTotalEgresos / QuantityDays;
            if (!this.wallet.usesHomeCurrency()) {
                page.getCanvas().drawText(getString(R.string.lblMeanDailyDebits) + " "
                                + Formatter.format(promedioDiario) + " *",
                        30f + 5, inicioBase, mypaintSmall);
            } else {
                page.getCanvas().drawText(getString(R.string.lblMeanDailyDebits) + " "
                                + Formatter.format(promedioDiario) + " "
                                + this.wallet.walletCurrency
                                + " // "
                                + Formatter.format(promedioDiario * cotizacionCliente) + " "
                                + this.wallet.homeCurrency + " *",
                        30f + 5, inicioBase, mypaintSmall);
            }
        }

        // The tables start 25 points below the daily mean line.
        int lineaInicial = inicioBase + 25;

        // First table: debit totals grouped by reason. The heading is centred at x 230, the column
        // titles come 21 points lower, and each row sits 18 points below the one before. The table
        // is left out when the list is empty.
        ArrayList<PricedLabel> presupuestoCategorias = walletStore.listReasonTotals(this.wallet);
        if (presupuestoCategorias.size() > 0) {

            page.getCanvas().drawText(getString(R.string.lblDebitsByGroup),
                    200f + 30f, lineaInicial, myLetraCenter);

            lineaInicial += 21f;

            page.getCanvas().drawText(getString(R.string.lblReason)
                    , 30f + 5, lineaInicial, myLetraNegritas);
            // Column titles are right-aligned like the amounts under them, so both share the same
            // right edge.
            if (this.wallet.usesHomeCurrency()) {

                page.getCanvas().drawText(
                        getString(R.string.lblValue) + "(" + this.wallet.walletCurrency + ")"
                        , 30f + 350, lineaInicial, myLetraRight);

                page.getCanvas().drawText(
                        getString(R.string.lblValue) + "(" + this.wallet.homeCurrency + ")"
                        , 30f + 520, lineaInicial, myLetraRight);

            } else {

                page.getCanvas().drawText(getString(R.string.lblValue)
                        , 30f + 350, lineaInicial, myLetraRight);
            }

            lineaInicial += 21f;
            for (PricedLabel ratePTC : presupuestoCategorias) {

                // An idReason of -1 marks the group without a reason; it is printed with the
                // strNone label instead of a description.
                if (ratePTC.idReason == -1) {
                    page.getCanvas().
                            drawText(
                                    getString(R.string.strNone)
                                    , 30f + 5, lineaInicial, mypaintSmall);
                } else {
                    page.getCanvas().
                            drawText(
                                    ratePTC.descriptionReason
                                    , 30f + 5, lineaInicial, mypaintSmall);
                }

                // With a home currency, a second column at x 550 holds the amount times
                // cotizacionCliente; for example, 40 at a factor of 1.5 prints 60.00.
                if (this.wallet.usesHomeCurrency()) {
                    page.getCanvas().drawText(
                            Formatter.format(ratePTC.amount)
                            , 30f + 350, lineaInicial, mypaintRight);

                    page.getCanvas().drawText(
                            Formatter.format(ratePTC.amount * cotizacionCliente)
                            , 30f + 520, lineaInicial, mypaintRight);
                } else {
                    page.getCanvas().drawText(
                            Formatter.format(ratePTC.amount)
                            , 30f + 350, lineaInicial, mypaintRight);
                }
                lineaInicial += 18f;
            }
        }
        // Fixed gap before the payment-method table, added whether or not the reason table was
        // drawn.
        lineaInicial += 12f;

        // Second table with the same layout, grouped by payment method; idFormPayment -1 is the
        // group without one and is labelled strNone.
        ArrayList<PricedName> presupuestoFormaDePago = walletStore.listPaymentMethodTotals(this.wallet);
        if (presupuestoFormaDePago.size() > 0) {

            page.getCanvas().drawText(getString(R.string.strAllExpenses),
                    200f + 30f, lineaInicial, myLetraCenter);

            lineaInicial += 21f;
            page.getCanvas().drawText(getString(R.string.lblPaymentMethod)
                    , 30f + 5, lineaInicial, myLetraNegritas);
            if (this.wallet.usesHomeCurrency()) {

                page.getCanvas().drawText(
                        getString(R.string.lblValue) + "(" + this.wallet.walletCurrency + ")"
                        , 30f + 350, lineaInicial, myLetraRight);

                page.getCanvas().drawText(
                        getString(R.string.lblValue) + "(" + this.wallet.homeCurrency + ")"
                        , 30f + 520, lineaInicial, myLetraRight);

            } else {

                page.getCanvas().drawText(getString(R.string.lblValue)
                        , 30f + 350, lineaInicial, myLetraRight);
            }
            lineaInicial += 21f;
            for (PricedName rateFDP : presupuestoFormaDePago) {

                if (rateFDP.idFormPayment == -1) {
                    page.getCanvas().
                            drawText(
                                    getString(R.string.strNone)
                                    , 30f + 5, lineaInicial, mypaintSmall);
                } else {
                    page.getCanvas().
                            drawText(
                                    rateFDP.descriptionFormPayment
                                    , 30f + 5, lineaInicial, mypaintSmall);
                }

                if (this.wallet.usesHomeCurrency()) {
                    page.getCanvas().drawText(
                            Formatter.format(rateFDP.amount)
                            , 30f + 350, lineaInicial, mypaintRight);

                    page.getCanvas().drawText(
                            Formatter.format(rateFDP.amount * cotizacionCliente)
                            , 30f + 520, lineaInicial, mypaintRight);
                } else {
                    page.getCanvas().drawText(
                            Formatter.format(rateFDP.amount)
                            , 30f + 350, lineaInicial, mypaintRight);
                }

                lineaInicial += 18f;
            }
        }

        // The footnote rule and text use the fixed y chosen at the start, independent of
        // lineaInicial.
        page.getCanvas().drawLine(30f + 5, centerPointNotBudget, 30f + 200, centerPointNotBudget, mypaint);// left and right
        centerPointNotBudget += 10;
        // The footnote text depends on how the duration was obtained: three lines when it came
        // from movement dates, four when a day count is stored.
        if (this.wallet.numberDays <= 0) {
            page.getCanvas().drawText("*" + getString(R.string.strInformationReport1), 30f + 5, centerPointNotBudget, mypaint);
            centerPointNotBudget += 14;
            page.getCanvas().drawText(getString(R.string.strInformationReport2), 30f + 5, centerPointNotBudget, mypaint);
            centerPointNotBudget += 14;
            page.getCanvas().drawText(getString(R.string.strInformationReport3), 30f + 5, centerPointNotBudget, mypaint);
        } else {
            page.getCanvas().drawText("*" + getString(R.string.strInformationReport4), 30f + 5, centerPointNotBudget, mypaint);
            centerPointNotBudget += 14;
            page.getCanvas().drawText(getString(R.string.strInformationReport5), 30f + 5, centerPointNotBudget, mypaint);
            centerPointNotBudget += 14;
            page.getCanvas().drawText(getString(R.string.strInformationReport6), 30f + 5, centerPointNotBudget, mypaint);
            centerPointNotBudget += 14;
            page.getCanvas().drawText(getString(R.string.strInformationReport7), 30f + 5, centerPointNotBudget, mypaint);
        }

        // we say that the page was finished
        doc.finishPage(page);


        // --------------------
        // part three is all the expenses and their details
        // --------------------


        // we create a new page
        page = null;

        // Column x positions for the detail pages: date centred at 60, reason at 110, payment
        // method at 220, and the amount right-aligned at 430, or at 550 when there is no
        // home-currency column. The home amount is right-aligned at 550.
        int posicion = 30;
        int posicionFecha = posicion + 30;
        int posicionTextoInformacionMovimiento = posicion + 80;
        int posicionFormaDePago = posicion + 80 + 110;
        int posicionValorDivisaCliente = posicion + 400;
        if (!this.wallet.usesHomeCurrency()) {
            posicionValorDivisaCliente = posicion + 520;
        }
        int posicionValorDivisaCasa = posicion + 520;


        // Starting far below the page bottom forces a new page before the first debit is drawn. A
        // new page starts whenever the next row would be at y 800 or more; rows begin at 77 and
        // advance 16 points, plus 16 more for a note. Without notes a page holds 46 rows, the last
        // at y 797.
        int iniciaCentro = 100000;
        // The extra clause limits the query to movements whose Operation is 'd', the debits.
        ArrayList<Transaction> listadoMovimientosLocal = movementDao.findMovementsByWallet(this.wallet, getString(R.string.strNone), " AND movement.Operation = 'd' ", null);
        // Stays true while no detail page has been opened. After the loop it decides whether a
        // last page must be finished, so an empty debit list adds no page.
        boolean todosMuestras = true;

        // Detail rows use 10-point text. Page one is already finished, so changing these paints no
        // longer affects it.
        mypaintSmall.setTextSize(10);
        mypaintCenter.setTextSize(10);
        mypaintRight.setTextSize(10);
        for (Transaction movimiento : listadoMovimientosLocal) {
            // start a new page when the current one is full
            if (iniciaCentro >= 800) {

                // A full page is finished before the next one starts, because PdfDocument allows
                // only one page in progress at a time.
                if (page != null) {
                    doc.finishPage(page);
                }
                todosMuestras = false;
                page = doc.startPage(new PdfDocument.PageInfo
                        .Builder(595, 842, 1).create());// create
                // 35f * 2 / 2f is 35, the same title height as on page one.
                page.getCanvas().drawText(getString(R.string.strAllExpenses), 30f + 250f, 35f* 2/ 2f, myLetraCenter);
                iniciaCentro = 56;

                page.getCanvas().drawText(getString(R.string.lblDate), posicionFecha, iniciaCentro, myLetraCenter);
                page.getCanvas().drawText(getString(R.string.lblReason), posicionTextoInformacionMovimiento, iniciaCentro, myLetraNegritas);
                page.getCanvas().drawText(getString(R.string.lblPaymentMethod), posicionFormaDePago, iniciaCentro, myLetraNegritas);

                if (this.wallet.usesHomeCurrency()) {

                    page.getCanvas().drawText(
                            getString(R.string.lblValue) + " (" + this.wallet.walletCurrency + ")"
                            , posicionValorDivisaCliente, iniciaCentro, myLetraRight);

                    page.getCanvas().drawText(
                            getString(R.string.lblValue) + " (" + this.wallet.homeCurrency + ")"
                            , posicionValorDivisaCasa, iniciaCentro, myLetraRight);

                } else {

                    page.getCanvas().drawText(getString(R.string.lblValue)
                            , posicionValorDivisaCliente, iniciaCentro, myLetraRight);
                }

                // Rows begin 21 points below the column headings.
                iniciaCentro = 77;
            }

            page.getCanvas().drawText(AppDatabase.dateFormat.format(movimiento.date)
                    , posicionFecha, iniciaCentro, mypaintCenter);
            page.getCanvas().drawText(movimiento.descriptionReason
                    , posicionTextoInformacionMovimiento, iniciaCentro, mypaintSmall);
            page.getCanvas().drawText(movimiento.descriptionFormPayment
                    , posicionFormaDePago, iniciaCentro, mypaintSmall);

            if (this.wallet.usesHomeCurrency()) {
                page.getCanvas().drawText(
                        Formatter.format(movimiento.amount) + " (" + this.wallet.walletCurrency + ")"
                        , posicionValorDivisaCliente, iniciaCentro, mypaintRight);

                page.getCanvas().drawText(
                        Formatter.format(movimiento.amount * cotizacionCliente) + " (" + this.wallet.homeCurrency + ")"
                        , posicionValorDivisaCasa, iniciaCentro, mypaintRight);

            } else {
                page.getCanvas().drawText(
                        Formatter.format(movimiento.amount)
                        , posicionValorDivisaCliente, iniciaCentro, mypaintRight);
            }
            iniciaCentro += 16;

            // A non-blank note adds a second line under the row, starting with the strNote label
            // and drawn in italics.
            if (movimiento.description != null
                    && !movimiento.description.trim().equals("")) {
                page.getCanvas().drawText(getString(R.string.strNote) + ":"
                        , posicionFecha, iniciaCentro, mypaintSmall);

                String otraNota = movimiento.description.trim();
                // Notes are cut to their first 105 characters, since drawText does not wrap text
                // onto a further line.
                if (otraNota.length() > 105) {
                    otraNota = otraNota.substring(0, 105);
                }

                page.getCanvas().drawText(otraNota,
                        posicionFecha + 35, iniciaCentro, mypaintItalic);
                iniciaCentro += 16;
            }

        }
        // Finishes the last debit page. It is skipped when there were no debits, because then no
        // page was started.
        if (!todosMuestras) {
            doc.finishPage(page);
        }

        // --------------------
        // part four are all the incomes and their details
        // --------------------

        page = null;
        ArrayList<Transaction> listadoMovimientos;
        // Credits use the same columns, paging and note handling as the debits. The whole section
        // is skipped when there are none.
        listadoMovimientos = movementDao.findMovementsByWallet(this.wallet, getString(R.string.strNone), " AND movement.Operation = 'c' ", null);
        if (listadoMovimientos.size() > 0) {


            // we give a smaller font size
            mypaintSmall.setTextSize(10);
            mypaintCenter.setTextSize(10);
            mypaintRight.setTextSize(10);

            // Reset so the first credit opens a fresh page titled with strAllIncomes.
            iniciaCentro = 100000;
            boolean primeraVez = true;
            for (Transaction movimiento : listadoMovimientos) {
                // start a new page when the current one is full
                if (iniciaCentro >= 800) {

                    if (page != null) {//in the event that there is already a previous page, add it
                        doc.finishPage(page);
                    }

                    primeraVez = false;
                    page = doc.startPage(new PdfDocument.PageInfo
                            .Builder(595, 842, 1)
                            .create());// create
                    page.getCanvas().drawText(getString(R.string.strAllIncomes),
                            30f + 250f, 35f * 2 / 2f, myLetraCenter);
                    iniciaCentro = 56;

                    page.getCanvas().drawText(getString(R.string.lblDate)
                            , posicionFecha, iniciaCentro, myLetraCenter);
                    page.getCanvas().drawText(getString(R.string.lblReason)
                            , posicionTextoInformacionMovimiento, iniciaCentro, myLetraNegritas);
                    page.getCanvas().drawText(getString(R.string.lblPaymentMethod)
                            , posicionFormaDePago, iniciaCentro, myLetraNegritas);

                    if (this.wallet.usesHomeCurrency()) {

                        page.getCanvas().drawText(
                                getString(R.string.lblValue) + " (" + this.wallet.walletCurrency + ")"
                                , posicionValorDivisaCliente, iniciaCentro, myLetraRight);

                        page.getCanvas().drawText(
                                getString(R.string.lblValue) + " (" + this.wallet.homeCurrency + ")"
                                , posicionValorDivisaCasa, iniciaCentro, myLetraRight);

                    } else {

                        page.getCanvas().drawText(getString(R.string.lblValue)
                                , posicionValorDivisaCliente, iniciaCentro, myLetraRight);
                    }


                    iniciaCentro = 77;

                }

                page.getCanvas().drawText(AppDatabase.dateFormat.format(movimiento.date)
                        , posicionFecha, iniciaCentro, mypaintCenter);
                page.getCanvas().drawText(movimiento.descriptionReason
                        , posicionTextoInformacionMovimiento, iniciaCentro, mypaintSmall);
                page.getCanvas().drawText(movimiento.descriptionFormPayment
                        , posicionFormaDePago, iniciaCentro, mypaintSmall);

                if (this.wallet.usesHomeCurrency()) {
                    page.getCanvas().drawText(
                            Formatter.format(movimiento.amount) + " (" + this.wallet.walletCurrency + ")"
                            , posicionValorDivisaCliente, iniciaCentro, mypaintRight);

                    page.getCanvas().drawText(
                            Formatter.format(movimiento.amount * cotizacionCliente) + " (" + this.wallet.homeCurrency + ")"
                            , posicionValorDivisaCasa, iniciaCentro, mypaintRight);

                } else {
                    page.getCanvas().drawText(
                            Formatter.format(movimiento.amount)
                            , posicionValorDivisaCliente, iniciaCentro, mypaintRight);
                }

                iniciaCentro += 16;

                if (movimiento.description != null
                        && !movimiento.description.trim().equals("")) {
                    page.getCanvas().drawText(getString(R.string.strNote) + ":"
                            , posicionFecha, iniciaCentro, mypaintSmall);


                    String otraNota = movimiento.description.trim();
                    if (otraNota.length() > 105) {
                        otraNota = otraNota.substring(0, 105);
                    }
                    page.getCanvas().drawText(otraNota,
                            posicionFecha + 35, iniciaCentro, mypaintItalic);
                    iniciaCentro += 16;

                }

            }

            if (!primeraVez) {
                doc.finishPage(page);

            }

        }
        // Writes all finished pages to the chosen document. An IOException is printed and reported
        // as false, which keeps onActivityResult from offering the file for sharing. The finally
        // block closes the document on both paths.
        try (OutputStream out = this.getContentResolver().openOutputStream(uri)) {
            doc.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            doc.close();
        }

        return true;
    }

    /**
     * Opens the system document picker so the user chooses where the CSV goes. The suggested name
     * is walltrip_, then the trimmed wallet name, then the current date, then .csv. The chosen Uri
     * comes back to onActivityResult under request code 20, where the rows are written.
     */
    public final void launchCsvExport() {
        Date fecha = Calendar.getInstance().getTime();
        // Slashes and backslashes in the formatted date become underscores, so the suggested name
        // holds no path separators; the second pattern is the regex for a single backslash.
        String ss = AppDatabase.dateFormat.format(fecha).replaceAll("/", "_");
        ss = ss.replaceAll("\\\\", "_");

        String nombreArchivo = "walltrip_" + this.wallet.name.trim() + "_" + ss + ".csv";

        Intent intArchivoCSV = new Intent(Intent.ACTION_CREATE_DOCUMENT);

        intArchivoCSV.addCategory(Intent.CATEGORY_OPENABLE);
        intArchivoCSV.setType("application/csv");
        intArchivoCSV.putExtra(Intent.EXTRA_TITLE, nombreArchivo);
        startActivityForResult(intArchivoCSV, 20);

    }

    /**
     * Works like launchCsvExport but suggests a .pdf name with the PDF type. It answers under
     * request code 30, where writePdf fills the document.
     */
    public final void launchPdfExport(){
        Date fecha = Calendar.getInstance().getTime();
        String ss = AppDatabase.dateFormat.format(fecha).replaceAll("/", "_");
        ss = ss.replaceAll("\\\\", "_");

        String nombreArchivo = "walltrip_" + this.wallet.name.trim() + "_" + ss + ".pdf";

        Intent intArchivoPDF = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intArchivoPDF.addCategory(Intent.CATEGORY_OPENABLE);
        intArchivoPDF.setType("application/pdf");
        intArchivoPDF.putExtra(Intent.EXTRA_TITLE, nombreArchivo);
        startActivityForResult(intArchivoPDF, 30);
    }

    /**
     * Requested together under codes 0 (CSV) and 1 (PDF). onRequestPermissionsResult reads only
     * the first result, which belongs to READ_EXTERNAL_STORAGE.
     */
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Handles the results of the activities started from this screen.
     *
     * @param requestCode int: identifier of the query.
     * @param resultCode  int: code with results of the query.
     * @param data        Intent: extra information returned by the query.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Every returning screen triggers a reload of the wallet row into the same Profile object,
        // so edits made elsewhere are in place before any refresh below.
        AppDatabase.init(getApplicationContext());

        // reload the wallet from the database
        Profile profile = this.wallet;

        SQLiteDatabase db = AppDatabase.database;

        // Each matching row overwrites the fields, so the last row read wins. Nullable currency
        // columns are read as null rather than empty text. When no row exists, id becomes -1,
        // which the request code 12 branch checks below.
        Cursor data1 = db.rawQuery("SELECT * FROM wallet WHERE IdWallet = "
                + profile.id
                + ";", null);
        if (data1.getCount() > 0) {
            data1.moveToFirst();
            do {
                profile.id = data1.getInt(data1.getColumnIndex(
                        "IdWallet"));
                profile.name = data1.getString(data1.getColumnIndex(
                        "Name"));
                profile.password = data1.getString(data1.getColumnIndex("Password"));
                if (!data1.isNull(data1.getColumnIndex("WalletCurrency"))) {
                    profile.walletCurrency = data1.getString(data1.getColumnIndex(
                            "WalletCurrency"));
                } else {
                    profile.walletCurrency = null;
                }
                if (!data1.isNull(data1.getColumnIndex("HomeCurrency"))) {
                    profile.homeCurrency = data1.getString(data1.getColumnIndex(
                            "HomeCurrency"));
                } else {
                    profile.homeCurrency = null;
                }
                profile.conversionValue = data1.getDouble(data1.getColumnIndex(
                        "VlCurrencyConvertion"));
                profile.numberDays = data1.getInt(data1.getColumnIndex(
                        "NumberDays"));
            } while (data1.moveToNext());
        } else {
            profile.id = -1;
        }
        data1.close();

        // Request codes: 10 means a goal was added, 11 a movement from the credit or debit items,
        // 15 reasons were edited and 16 payment methods. Each code reloads only the lists it can
        // change, then the movement list and the summary tab are refreshed.
        if (requestCode == 10) {// add goal

            this.goalsFragment.refreshGoals();
        } else if (requestCode == 11 || requestCode == 15 || requestCode == 16) {
            // The movement tab receives the reloaded wallet before its lists are rebuilt.
            if (this.wallet != null) {
                this.movementsFragment.wallet = this.wallet;
            }
            if (requestCode == 11) {
                // reload the movements and the goals associated with the wallet
                movementsFragment.updateDateLabels();
                this.goalsFragment.refreshGoals();
            } else if (requestCode == 15) {

                movementsFragment.loadReasons();
            } else if (requestCode == 16) {
                movementsFragment.loadPaymentMethods();

            }

            movementsFragment.refreshMovements();
        }

        // the graphical wallet will always be updated in these cases:
        if (requestCode == 10 || requestCode == 11 || requestCode == 15 || requestCode == 16) {
            this.walletFragment.wallet = this.wallet;
            this.walletFragment.updateView();
        }

        // Code 12 returns from the wallet editor.
        if (requestCode == 12) {// you were editing the wallet

            // -1 comes from the reload above finding no row for this wallet, so the screen closes
            // and the wallet list shows again.
            if(this.wallet.id==-1){ // the wallet went to trash
                //in that case we will return to see the list of wallets
                finish();
                return;
            }

            // we send the new wallet to the fragments.
            this.walletFragment.wallet = this.wallet;
            this.walletFragment.updateView();

            // The title is set again, since the name may have been edited.
            if (this.getSupportActionBar() != null)
                this.getSupportActionBar().setTitle(this.wallet.name);

            this.movementsFragment.refreshMovements();

        } else if (requestCode == 20) {
            // Code 20 comes from the picker opened by launchCsvExport. A cancelled picker returns
            // no data, and then nothing happens.
            if ((resultCode == Activity.RESULT_OK) && (data != null)) {

                boolean exportoDatos = false;
                // we will create the csv file
                Uri uriArchivo = data.getData();
                // The chosen document is opened in "w" mode and closed whatever happens. Any
                // failure while writing is only logged, and no share is offered.
                try (ParcelFileDescriptor pd = this.getContentResolver().
                            openFileDescriptor(uriArchivo, "w")) {
                    FileDescriptor fd = pd.getFileDescriptor();

                    // The FileWriter wraps the descriptor. writeCsvRows fills it, and the writer
                    // is flushed and closed here, before the descriptor itself closes at the end
                    // of the try.
                    CsvWriter csvWriter = new CsvWriter(new FileWriter(fd));
                    writeCsvRows(csvWriter);

                    csvWriter.writer.flush();
                    csvWriter.writer.close();
                    exportoDatos = true;
                } catch (Exception e) {
                    Log.e("INFO", e.getMessage());
                }
                // The share chooser is offered only after a complete write and passes the same
                // content Uri.
                if (exportoDatos) {
                    // start a sharing
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uriArchivo);
                    share.setType("application/csv");
                    startActivity(Intent.createChooser(share, ""));
                }

            }

            // exports the budget in pdf
        } else if (requestCode == 30) { // pdf
            // Code 30 writes the PDF into the chosen document and offers it for sharing only when
            // writePdf returned true. The SDK check matches the one that guards launchPdfExport.
            if ((resultCode == Activity.RESULT_OK) && (data != null)
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                Uri uriArchivo = data.getData();
                if (this.writePdf(uriArchivo)){

                    Intent intCompartir = new Intent();
                    intCompartir.setAction(Intent.ACTION_SEND);
                    intCompartir.putExtra(Intent.EXTRA_STREAM, uriArchivo);
                    intCompartir.setType("application/pdf");
                    startActivity(Intent.createChooser(intCompartir, ""));
                }
            }

        } else if (requestCode == 23
                || requestCode == 24
                || requestCode == 31
            ) {

            // sometimes show the interstitial ad when coming back
            if (adMenuItem.isVisible()
                    && (z.s("countLaunches", this) > 10L)
                    && getApplicationContext() != null
                    && random != null) {

                // Codes 23, 24 and 31 come back from exchange rates, history, notes and the travel
                // planner. When the ad item is visible, the countLaunches value is above 10 and
                // random exists, nextInt(100) gives 0 to 99, and values below 20 show the
                // interstitial, about one return in five.
                int interAleatorio = random . nextInt (100);
                boolean isDisplay = interAleatorio < 20;
                if (isDisplay) {

                    InterstitialAds.showAd(getApplicationContext());
                }

            }

        }
    }

    // opens the page in the Facebook app when it is installed, otherwise in the browser
    public final void openFacebookPage() {
        Intent intFacebook = new Intent(Intent.ACTION_VIEW);
        String facebookUrl = "https://www.facebook.com/100000000000000";
        PackageManager packageManager = this.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
            versionCode = packageInfo.versionCode;
            facebookUrl = "fb://page/100000000000000";
        } catch (Exception e) {
        }
        if (facebookUrl.charAt(0) == 'f'
        ) {
            try {
                intFacebook.setData(Uri.parse(facebookUrl));
                this.startActivity(intFacebook);
            } catch (Exception e) {
                facebookUrl = "https://www.facebook.com/100000000000000";
                intFacebook.setData(Uri.parse(facebookUrl));
                startActivity(intFacebook);
            }
        } else {
            intFacebook.setData(Uri.parse(facebookUrl));
            this.startActivity(intFacebook);
        }

    }

    /**
     * it creates the own activity window (called when it is started)
     *
     * @param savedInstanceState Bundle: component containing the last saved instance
     *                           of the activity, if the activity is recreated after having been
     *                           closed by the system (usually due to lack of memory)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewwallettab);
        AppDatabase.init(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // use the toolbar as the action bar
        setSupportActionBar(toolbar);


        // Seeds the Random made in the constructor from the clock, so the ad chance in
        // onActivityResult differs between runs.
        random.setSeed(System.currentTimeMillis());

        // Container for displaying selected page.
        this.viewPager = (ViewPager) this.findViewById(R.id.container);

        // Holds the three tab fragments and their titles, backed by the support fragment manager.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        // generate fragments, to be displayed within tabs
        this.movementsFragment = new MovementFragment();
        this.walletFragment = new WalletFragment();
        this.goalsFragment = new GoalFragment();
        // Tab positions follow this order: 0 wallet, 1 movements, 2 goals. onPageSelected() and the search
        // listener depend on these indexes.
        pagerAdapter.addFragment(this.walletFragment, getString(R.string.strWallet));
        pagerAdapter.addFragment(this.movementsFragment, getString(R.string.strMovements));
        pagerAdapter.addFragment(this.goalsFragment, getString(R.string.strGoals));


        // set up the ViewPager with the selection adapter.
        viewPager.setAdapter(pagerAdapter);

        // give the TabLayout the ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page and keeps tab taps and swipes in sync.
        tabLayout.setupWithViewPager(viewPager);


        // start related to database.
        this.walletId = (Integer) this.getIntent().getExtras().getSerializable("wallet");
        // create the connector to do database operations
        this.walletStore = new WalletDao();
        // The launching Intent must carry the wallet id as an Integer extra named wallet. The
        // wallet is loaded once here, and onActivityResult reloads it each time another screen
        // returns.
        this.wallet = this.walletStore.findWallet(this.walletId);
        // Update ActionBar title
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(this.wallet.name);

        // listen to page changes
        ViewPager pager = this.viewPager;
        // Registering this activity makes onPageSelected() run on every page change, which swaps the edit and
        // search menu items.
        pager.addOnPageChangeListener(this);
        try {
            String cadenaReceptaCompleta = Build.VERSION.RELEASE;
        } catch (Exception e) {

        }
        // just display advertising according to...
        if (!z.H(this)
                && z.s(
                "EXPIREDATE", this) <= System.currentTimeMillis()) {

            // Ads run only when z.H(this) is false and the EXPIREDATE value is not later than the
            // current time. Otherwise the banner view is hidden and the interstitial listener is
            // cleared.
            AdView mAdView = (AdView) findViewById(R.id.adView);
            // Create an ad request.
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.a.n = "android_studio:ad_template";
            // Start loading the ad into the network.
            mAdView.loadAd(new AdRequest(adRequestBuilder));
            // The overridden listener method hands each banner event of that kind to
            // countClicksAndExit.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void C() {

                    ActViewWalletTab.countClicksAndExit(ActViewWalletTab.this);
                }

            });

            // The interstitial sits in a static field of InterstitialAds, so a new load starts
            // only when none is held yet.
            if (InterstitialAds.interstitial == null) { // loads the ad...
                InterstitialAds.load(getApplicationContext());
            }

            // this activity listens to the interstitial ad
            InterstitialAds.listener = this;

        } else {
            // ads are not shown
            InterstitialAds.listener = null;
            // hide the advertising graphic
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Increments the stored count of clicks on the banner; from the fourth click on
     * it calls z.T and closes the app.
     *
     * @param actividad ActViewWalletTab : the activity showing the banner.
     */
    public static void countClicksAndExit(ActViewWalletTab actividad) {
        // The stored CountClicks value is read, raised by one and stored back before the check.
        // Counts 1 to 3 only update the value; the fourth click ends the app.
        int interDos = z.r("CountClicks",
                actividad.getApplicationContext());
        interDos++;
        z.V("CountClicks", interDos,
                actividad.getApplicationContext());
        if (interDos >= 4) {

            z.T(actividad.getApplicationContext());
            // finishAndRemoveTask exists from Lollipop on; on older versions the code goes
            // straight to System.exit, which ends the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actividad.finishAndRemoveTask();
            }
            System.exit(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_viewwallet, menu);

        // we need a way to differentiate content from the fragment
        this.editMenuItem = menu.findItem(R.id.mnuEdit);
        // The ad item starts visible only if an interstitial is already loaded; onAction and
        // onResume update it later.
        adMenuItem = menu.findItem(R.id.mnuAD);
        if (adMenuItem != null) {
            adMenuItem.setVisible(InterstitialAds.isLoaded());
        }
        // PdfDocument and the document picker need KitKat, so the PDF item is hidden on older
        // versions.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            menu.findItem(R.id.mnuExportPDF).setVisible(false);
        }

        // The search item's action view is a SearchView whose text filters whichever list tab is
        // current.
        this.searchMenuItem = menu.findItem(R.id.mnuSearch);
        SearchView searchView = (SearchView) this.searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {

                // The query goes to the movements tab (1) or the goals tab (2). On the wallet tab
                // (0) onPageSelected() hides the search item and text is ignored. The text is stored on the
                // fragment even when its adapter does not exist yet.
                if (ActViewWalletTab.this.viewPager.getCurrentItem() == 1) {
                    ActViewWalletTab.this.movementsFragment.filterText = text;
                    if (ActViewWalletTab.this.movementsFragment.movementAdapter != null) {
                        ActViewWalletTab.this.movementsFragment.movementAdapter.getFilter().filter(text);
                    }
                } else if (ActViewWalletTab.this.viewPager.getCurrentItem() == 2) {
                    ActViewWalletTab.this.goalsFragment.searchText = text;
                    if (ActViewWalletTab.this.goalsFragment.goalAdapter != null) {
                        ActViewWalletTab.this.goalsFragment.goalAdapter.getFilter().filter(text);
                    }
                }

                // Returning false keeps the default SearchView handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

        });

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is checked again each time the screen comes back, following
        // InterstitialAds.isLoaded().
        if (this.adMenuItem != null) {
            this.adMenuItem.setVisible(InterstitialAds.isLoaded());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static listener would otherwise keep this screen after it is gone.
        if (InterstitialAds.listener == this) InterstitialAds.listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item starts a screen or an action. Screens started for a result use the codes that
        // onActivityResult reads: 10 goal, 11 movement, 12 wallet edit, 15 reasons, 16 payment
        // methods, and 23, 24 and 31 for the rest. Unknown items go to the superclass; handled
        // ones return true.
        int id = item.getItemId();

        if (item.getItemId() == R.id.mnuPremium) {
            // here we start the payment activity
            Intent int1 = new Intent(this,
                    ActPurchaseItem.class
            );
            startActivity(int1);
        } else if (item.getItemId() == R.id.mnuNewCredit) { //add credit
            Intent intNewCredit = new Intent(this,
                    ActAddMovement.class
            );
            intNewCredit.putExtra("wallet", this.wallet);
            // The operation extra is 'c' here and 'd' for the debit item; both return under code
            // 11.
            intNewCredit.putExtra("operation", 'c');
            startActivityForResult(intNewCredit, 11);
        } else if (item.getItemId() == R.id.mnuNewDebit) {
            Intent int2 = new Intent(this,
                    ActAddMovement.class
            );
            int2.putExtra("wallet", this.wallet);
            int2.putExtra("operation", 'd');
            startActivityForResult(int2, 11);

        } else if (item.getItemId() == R.id.mnuNewGoal) { // add a goal
            Intent int5 = new Intent(this,
                    ActAddGoal.class
            );
            int5.putExtra("wallet", this.wallet);
            startActivityForResult(int5, 10);
        } else if (item.getItemId() == R.id.mnuNotes) { // Notes
            Intent int2 = new Intent(this,
                    ActNotes.class
            );
            int2.putExtra("wallet", this.wallet);
            startActivityForResult(int2, 31);
        } else if (item.getItemId() == R.id.mnuTravelPlanner) { //planning
            Intent int3 = new Intent(this,
                    ActTravelCosts.class
            );
            startActivityForResult(int3, 31);

        } else if (item.getItemId() == R.id.mnuDeleteWallet) {
            // This activity handles both buttons in onClick, which deletes only on Yes.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.strConfirmRemoveWallet))
                    .setPositiveButton(getString(R.string.strYes), this) // remove item
                    .setNegativeButton(getString(R.string.strNo), this) // cancel
                    .show();
        } else if (item.getItemId() == R.id.mnuEdit || item.getItemId() == R.id.mnuEditButton) {

            Intent int4 = new Intent(this,
                    ActAddWallet.class
            );

            // Code 12: if the wallet row is gone, the reload in onActivityResult sets id to -1,
            // and then this screen closes.
            int4.putExtra("wallet", this.wallet);
            // ask the activity result to do other statements
            startActivityForResult(int4, 12);
        } else if (item.getItemId() == R.id.mnuHistory) {
            Intent int1 = new Intent(this, ActHistory.class);
            int1.putExtra("wallet", this.wallet);
            startActivityForResult(int1, 24);
        } else if (item.getItemId() == R.id.mnuReasons) {
            Intent int1 = new Intent(this, ActReason.class);
            startActivityForResult(int1, 15);
        } else if (item.getItemId() == R.id.mnuPaymentMethods) {
            Intent int1 = new Intent(this, ActPaymentMethod.class);
            startActivityForResult(int1, 16);
        } else if (item.getItemId() == R.id.mnuExchangeRates) {
            Intent int1 = new Intent(this, ActExchangeRates.class);
            startActivityForResult(int1, 23);
        } else if (item.getItemId() == R.id.mnyFacebookPageIcon) {
            this.openFacebookPage();
        } else if (item.getItemId() == R.id.mnuFacebook) {

            this.openFacebookPage();

        } else if (item.getItemId() == R.id.mnuAbout) {
            Intent int3 = new Intent(this,
                    ActAbout.class
            );
            startActivity(int3);

        } else if (item.getItemId() == R.id.mnuBackup) {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setMessage(getString(R.string.strMessageBackup));
            dlgAlert.setNeutralButton(getString(R.string.strOK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //dismiss the dialog
                }
            });
            dlgAlert.show();
        } else if (item.getItemId() == R.id.mnuExportCSV) {

            // CSV export first looks for at least one movement with a LIMIT 1 query and shows a
            // notice when there is none.
            AppDatabase.init(getApplicationContext());
            int idStatement = this.wallet.id;
            Cursor c = AppDatabase.database.rawQuery(
                    "SELECT IdWallet FROM movement WHERE IdWallet = "
                            + idStatement + " LIMIT 1 ;", null);
            // nulo is true when the wallet has no movements.
            boolean nulo = (c.getCount() > 0 ? false : true);
            c.close();
            if (nulo) {
                Toast.makeText(this, getString(R.string.strNoInformationExport), Toast.LENGTH_SHORT).show();
            } else {
                // From KitKat on, the export needs WRITE_EXTERNAL_STORAGE granted. If it is not,
                // both storage permissions are requested under code 0, and
                // onRequestPermissionsResult continues the export.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    boolean permisoDeLecturaNoAprovado = ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                            != PackageManager.PERMISSION_GRANTED;
                    if (!permisoDeLecturaNoAprovado) {
                        launchCsvExport();

                    } else {
                        ActivityCompat.requestPermissions(
                                this,
                                storagePermissions,
                                0
                        );
                    }
                } else {
                    // Before KitKat there is no document picker. The file is written to the app's
                    // private files directory under the same name pattern and then shared.
                    boolean exportoDatos = false;
                    File file;
                    Date fecha = Calendar.getInstance().getTime();
                    String ss = AppDatabase.dateFormat.format(fecha).replaceAll("/", "_");
                    ss = ss.replaceAll("\\\\", "_");
                    String nombreArchivo = "walltrip_" + this.wallet.name.trim() + "_" + ss;
                    nombreArchivo += ".csv";

                    File path = this.getApplicationContext().getFilesDir();
                    file = new File(path, nombreArchivo);
                    try {
                        file.createNewFile();
                        FileWriter out = new FileWriter(file);// create the file
                        CsvWriter csvWriter = new CsvWriter(out);
                        writeCsvRows(csvWriter);

                        // finish writing the file
                        csvWriter.writer.flush();
                        csvWriter.writer.close();
                        exportoDatos = true;

                    } catch (IOException f) {
                        f.printStackTrace();
                    }

                    if (exportoDatos) {
                        // we retrieve the file
                        File imagePath = new File(this.getApplicationContext().getFilesDir(), nombreArchivo);
                        try {
                            List<Intent> targetedShareIntents = new ArrayList<Intent>();

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("application/csv");
                            // Lists every app that accepts a CSV send and builds one targeted
                            // intent per app. Each intent exposes the file through the
                            // FileProvider authority with read and write grants.
                            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
                            if (!resInfos.isEmpty()) {

                                for (ResolveInfo resInfo : resInfos) {
                                    Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);

                                    targetedShareIntent.setType("application/csv");
                                    // Apps whose package or class name contains gmail get no
                                    // intent.
                                    String packageName = resInfo.activityInfo.packageName;
                                    String className = resInfo.activityInfo.name;

                                    // gmail is left out of the share targets
                                    if (!packageName.toLowerCase().contains("gmail")
                                            && !className.toLowerCase().contains("gmail")
                                    ) {

                                        Uri uri = FileProvider.getUriForFile(
                                                this.getApplicationContext(),
                                                "com.zenrodor.mn.walltrip.fileprovider",
                                                imagePath);

                                        targetedShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        targetedShareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, nombreArchivo);

                                        targetedShareIntent.setPackage(packageName);
                                        targetedShareIntents.add(targetedShareIntent);
                                    }
                                }

                                // The first targeted intent becomes the chooser's main entry and
                                // the rest go in EXTRA_INITIAL_INTENTS, so only the filtered apps
                                // appear.
                                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                                startActivity(chooserIntent);
                            }
                        } catch (Exception e) {
                            Log.e("VM", "Exception while sending file on" + e.getMessage());
                        }

                        // The success dialog is shown after the share attempt, whether or not
                        // sharing worked.
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
                        dlgAlert.setMessage(getString(R.string.strExportDataSuccess));
                        dlgAlert.setNeutralButton(getString(R.string.strOK), new WalletTabClickListener(this));
                        dlgAlert.show();

                    } else {
                        Toast.makeText(this, getString(R.string.strFailure), Toast.LENGTH_SHORT).show();

                    }
                }
            }

        } else if (id==R.id.mnuExportPDF){
            // exports all movements to a pdf
            int walletId= this.wallet.id;
            // PDF export makes the same movement check. When WRITE_EXTERNAL_STORAGE is missing it
            // requests permissions under code 1; launchPdfExport runs only on KitKat or later.
            Cursor c = AppDatabase.database.rawQuery(
                    "SELECT IdWallet FROM movement WHERE IdWallet = "
                           +walletId + " LIMIT 1 ;", null);
            boolean nulo = (c.getCount() > 0 ? false : true);
            c.close();
            if (nulo) {
                Toast.makeText(this,getString(R.string.strNoInformationExport),Toast.LENGTH_SHORT).show();
            } else {

                // ask for permission to write to the external memory
                boolean permisoDeLecturaNoAprovado = ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE

                ) != PackageManager.PERMISSION_GRANTED;

                if (!permisoDeLecturaNoAprovado) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        launchPdfExport();
                    }

                } else {
                    ActivityCompat.requestPermissions(this,
                            storagePermissions,
                            1
                    );
                }


            }

        } else if (id == R.id.mnuAD) {
            // Shows the interstitial on demand from the ad item.
            InterstitialAds.showAd(getApplicationContext());
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Sobrecargamos este método, basado en los permisos otorgados
     * ejecutamos o no la acción de guardar el archivo con los datos.
     *
     * @param requestCode  int : code of permission granted.
     * @param permissions  arrays of string comprehending list of permissions
     *                     to verify.
     * @param grantResults results obtained by managing permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 0 continues the CSV export and code 1 the PDF export, each only when the first
        // result is granted. An empty array means the request was cancelled, and nothing happens.
        switch (requestCode) {
            case 0: {
                // If the request is cancelled, the result array is empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // here permission was already given
                    launchCsvExport();

                }
                return;
            }
            case 1: {
                // As in onOptionsItemSelected, the PDF picker is launched only from KitKat on.
                if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        launchPdfExport();
                    }

                }
            }
        }
    }
}
