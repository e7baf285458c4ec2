/*
 * Drives the wallet screens end to end under Robolectric: a fresh home screen is built before each
 * test, and wallets are made through the real editor and opened from the home list. Movements and
 * goals are written straight to the DAOs or the database so that each figure has a known input.
 * Each test then reads labels, adapters, dialogs, toasts and started intents to check the result.
 * Started activities are built from the intent their parent fired. Results are handed back with
 * receiveResult, and the main looper is idled after each step so that queued list and view updates
 * land before the asserts.
 */
package com.zenrodor.mn.walltrip;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.data.db.AppDatabase;
import app.data.model.MovementDao;
import app.data.model.WalletDao;
import app.data.model.entity.Profile;
import app.data.model.entity.Transaction;

/** Home and My wallets, the wallet editor and the wallet view (its figures, menu and exports). */
public class WalletTest extends AppTest {

    // positions in Currency.all and ids of the reasons and payment methods that the launcher seeds
    static final int EUR = 1, USD = 2;
    static final int FOOD = 2, ACCOMMODATION = 3, CREDIT = 9, CASH = 2, CREDIT_CARD = 3;

    /**
     * Gives each test its own files that are removed afterwards; the CSV export writes into one of
     * them.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    MainActivityNew home;

    /**
     * Runs before every test, so each test starts from a home screen that has just been created
     * and has settled.
     */
    @Before
    public void startHome() {
        home = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        idle();
    }

    @Test
    public void homeListsWalletsLastOpenedFirstAndSearchesThem() {
        // Each wallet is made through the editor and handed back to home, so the list is refreshed
        // as it would be for a user.
        newWallet("Paris", "100.00");
        newWallet("Rome", "200.00");
        newWallet("Berlin", "300.00");
        assertEquals(View.GONE, home.noWalletsLabel.getVisibility());
        // Without any opening, the newest wallet comes first: Berlin was made last, Paris first.
        assertEquals(asList("Berlin", "Rome", "Paris"), names(home.walletAdapter));

        ActViewWalletTab paris = openWallet(2);
        assertEquals("Paris", paris.getSupportActionBar().getTitle());
        // Coming back from a wallet view moves that wallet to the front: Paris goes from position
        // 2 to position 0.
        shadowOf(home).receiveResult(paris.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(asList("Paris", "Berlin", "Rome"), names(home.walletAdapter));

        // The upper-case "RO" still finds Rome, so the filter ignores case; no other name contains
        // "ro".
        search(home, "RO");
        assertEquals(asList("Rome"), names(home.walletAdapter));
        ActViewWalletTab rome = openWallet(0);
        assertEquals("Rome", rome.wallet.name);
        shadowOf(home).receiveResult(rome.getIntent(), Activity.RESULT_CANCELED, null);
        // The search filter is still applied after the view returns, so only Rome is listed.
        assertEquals(asList("Rome"), names(home.walletAdapter));
    }

    @Test
    public void myWalletsListsSearchesAndOpensWallets() {
        int paris = newWallet("Paris", "100.00");
        newWallet("Rome", "200.00");
        home.myWalletsCard.performClick();
        // My wallets is built from the intent that the card fired, the same way a real launch
        // would be.
        MainActivity wallets = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(asList("Rome", "Paris"), names(wallets.mAdapter));

        // The filter leaves only Paris, so item 0 must carry Paris's id in the "wallet" extra.
        search(wallets, "par");
        wallets.mListView.performItemClick(null, 0, 0);
        Intent open = shadowOf(wallets).getNextStartedActivity();
        assertEquals(ActViewWalletTab.class.getName(), open.getComponent().getClassName());
        assertEquals(paris, open.getIntExtra("wallet", -1));

        wallets.mAddButton.performClick();
        assertEquals(ActAddWallet.class.getName(), shadowOf(wallets).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorCreatesWalletAndItsBudgetBecomesACredit() throws Exception {
        // The name has spaces at both ends, and the currencies are given by their spinner
        // positions, EUR = 1 and USD = 2.
        int id = newWallet(" Lisbon ", "500.00", "5", EUR, USD, "1.10");

        Profile wallet = new WalletDao().findWallet(id);
        assertEquals("Lisbon", wallet.name);
        assertEquals("EUR", wallet.walletCurrency);
        assertEquals("USD", wallet.homeCurrency);
        assertEquals(1.1, wallet.conversionValue, 1e-9);
        assertEquals(5, wallet.numberDays);
        List<Transaction> credits = new MovementDao().findCreditsByWallet(wallet);
        assertEquals(1, credits.size());
        assertEquals(500.0, credits.get(0).amount, 1e-9);
        assertEquals(CREDIT, credits.get(0).idReason);
        // The credit's date equals day(0), which is today with no time of day, so the budget is
        // booked at the start of today.
        assertEquals(day(0), credits.get(0).date);
    }

    @Test
    public void editorRefusesABlankNameAndABadConversionRate() {
        home.newWalletCard.performClick();
        // No fields are filled in, so saving first fails on the empty name.
        ActAddWallet editor = Robolectric.buildActivity(ActAddWallet.class, shadowOf(home).getNextStartedActivity()).setup().get();
        editor.saveButton.performClick();
        assertEquals("Please enter a name for the wallet.", shadowOf(dialog()).getMessage());

        editor.nameText.setText("Oslo");
        editor.walletCurrencySpinner.setSelection(EUR);
        editor.homeCurrencySpinner.setSelection(USD);
        // An empty rate and a zero rate are both refused while a home currency is chosen, and each
        // refusal shows the same dialog.
        for (String rate : new String[]{"", "0.00"}) {
            editor.convertionText.setText(rate);
            editor.saveButton.performClick();
            assertEquals("Please enter a valid conversion rate, greater than zero.", shadowOf(dialog()).getMessage());
        }
        assertFalse(editor.isFinishing());
        assertTrue(new WalletDao().listWallets().isEmpty());

        // without a home currency no rate is needed
        editor.homeCurrencySpinner.setSelection(0);
        // Position 0 of the home currency spinner drops the need for a rate, so the same editor
        // now saves and closes.
        editor.saveButton.performClick();
        assertTrue(editor.isFinishing());
        assertEquals(1, new WalletDao().listWallets().size());
    }

    @Test
    public void editingTheBudgetAddsOrTrimsCredits() {
        int id = newWallet("Paris", "50.00");
        ActViewWalletTab view = openWallet(0);
        // Raising the budget from 50 to 80 and then to 120 adds credits of 30 and of 40 rather
        // than changing the first one.
        saveBudget(view, "80.00");
        saveBudget(view, "120.00");
        // The newest credit is listed first: 40 from the last raise, then 30, then the first
        // budget of 50.
        assertEquals(asList(40.0, 30.0, 50.0), creditAmounts(id));

        // a cut of 60 walks the newest credits first: 40 is removed and 30 becomes 10
        ActAddWallet editor = editWallet(view);
        assertEquals("120.00", editor.budgetText.getText().toString());
        editor.budgetText.setText("60.00");
        save(view, editor);
        // Only the oldest credit and what is left of the 30 remain, and 10 + 50 = 60 matches the
        // new budget shown on the wallet tab.
        assertEquals(asList(10.0, 50.0), creditAmounts(id));
        assertEquals("60.00", text(view, R.id.lblTotalCreditsValue));
    }

    @Test
    public void deletingAWalletClosesItsViewAndDropsItFromTheList() {
        newWallet("Paris", "100.00");
        int rome = newWallet("Rome", "100.00");
        ActViewWalletTab view = openWallet(0);
        // Deleting from the menu asks first, and the negative answer leaves the view open.
        shadowOf(view).clickMenuItem(R.id.mnuDeleteWallet);
        answer(BUTTON_NEGATIVE);
        assertFalse(view.isFinishing());

        ActAddWallet editor = editWallet(view);
        editor.removeButton.performClick();
        answer(BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // The editor's OK result is what makes the view close, and the view's OK result is what
        // makes home reload its list.
        shadowOf(view).receiveResult(editor.getIntent(), Activity.RESULT_OK, null);
        assertTrue(view.isFinishing());
        shadowOf(home).receiveResult(view.getIntent(), Activity.RESULT_OK, null);
        assertEquals(asList("Paris"), names(home.walletAdapter));
        // No movement rows of the deleted wallet remain, so its budget credit went with it.
        assertEquals(0, DatabaseUtils.queryNumEntries(AppDatabase.database, "movement", "IdWallet = " + rome));

        // Paris is now the only wallet, so it sits at position 0; deleting it empties the list and
        // brings back the empty label.
        view = openWallet(0);
        shadowOf(view).clickMenuItem(R.id.mnuDeleteWallet);
        answer(BUTTON_POSITIVE);
        assertTrue(view.isFinishing());
        shadowOf(home).receiveResult(view.getIntent(), Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, home.noWalletsLabel.getVisibility());
    }

    @Test
    public void walletTabShowsTheSummaryFigures() throws Exception {
        // Debits are booked today, 1 day ago and 3 days ago, so the today, yesterday and
        // daily-mean figures each have a known input.
        int id = newWallet("Paris", "500.00");
        debit(id, 30, 0, FOOD, CASH);
        debit(id, 20, 1, ACCOMMODATION, CASH);
        debit(id, 10, 3, FOOD, CREDIT_CARD);
        // A goal row for this wallet with a block of 100, of which 40 is used, leaves 60 blocked.
        ContentValues goal = new ContentValues();
        goal.put("IdWallet", id);
        goal.put("Item", 1);
        goal.put("VlBlock", 100);
        goal.put("VlBlockUsed", 40);
        AppDatabase.database.insert("goal", null, goal);
        ActViewWalletTab view = openWallet(0);

        assertEquals("500.00", text(view, R.id.lblTotalCreditsValue));
        assertEquals("60.00", text(view, R.id.lblTotalDebitsValue));
        // Available is credits less debits: 500 − 60 = 440.
        assertEquals("440.00", text(view, R.id.lblTotalAvailableValue));
        assertEquals("60.00", text(view, R.id.lblTotalBlockMoneyValue));
        // True available also takes away the 60 still blocked by the goal: 440 − 60 = 380.
        assertEquals("380.00", text(view, R.id.lblTrueAvailableValue));
        assertEquals("30.00", text(view, R.id.lblSpentTodayValue));
        assertEquals("20.00", text(view, R.id.lblSpentYesterdayValue));
        // 60 spent over the four days from the first debit to today; 440 lasts 29 more days
        assertEquals("15.00", text(view, R.id.lblMeanDailyDebitsValue));
        assertEquals("Days the money lasts", text(view, R.id.lblSurvivalDays));
        // 440 at 15 a day lasts 29.33 days, shown as the whole number 29.
        assertEquals("29", text(view, R.id.lblNumberSurvivalDays));
        assertEquals(View.GONE, view.findViewById(R.id.lblDesiredDailyExpensesValue).getVisibility());
        // Food adds up today's 30 and the 10 from three days ago into 40, and reasons are listed
        // by amount, largest first.
        assertEquals(asList("Food 40.00", "Accommodation 20.00"), rows(view, R.id.layReasonsDebitsLayout));
        // Cash joins 30 and 20 into 50; the card debit of 10 stands alone.
        assertEquals(asList("Cash 50.00", "Credit card 10.00"), rows(view, R.id.layPaymentMethodsDebitsLayout));

        // back from the movement editor the figures are read again
        shadowOf(view).clickMenuItem(R.id.mnuNewDebit);
        Intent editor = shadowOf(view).getNextStartedActivity();
        // The debit is written while the movement editor is "open", so only reading the figures
        // again after its result can show it: 60 + 15 = 75 in all, and 30 + 15 = 45 today.
        debit(id, 15, 0, ACCOMMODATION, CASH);
        shadowOf(view).receiveResult(editor, Activity.RESULT_OK, null);
        assertEquals("75.00", text(view, R.id.lblTotalDebitsValue));
        assertEquals("45.00", text(view, R.id.lblSpentTodayValue));
    }

    /** Lisbon moves to summer time on 29 March 2026: the 47 hours from the 28th to the 30th are three days. */
    @Test
    public void theDailyMeanCountsTheDaysAcrossAClockChange() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Both the default zone and the app's shared date formatter are moved, so stored dates and
        // "today" are in the same zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Lisbon"));
        AppDatabase.dateFormat.setTimeZone(TimeZone.getDefault());
        try {
            int id = newWallet("Lisbon", "100.00");
            // The two debits are two calendar days apart across the spring clock change, so less
            // than 48 hours pass between them.
            debit(id, 30, (Date) AppDatabase.dateFormat.parseObject("28/03/2026"), FOOD, CASH);
            debit(id, 30, (Date) AppDatabase.dateFormat.parseObject("30/03/2026"), FOOD, CASH);
            // 60 over three calendar days gives 20.00; elapsed time of under 48 hours does not
            // reach three full 24-hour days.
            assertEquals("20.00", text(openWallet(0), R.id.lblMeanDailyDebitsValue));
        } finally {
            // Both zones are restored even when an assert fails, so later tests keep the machine's
            // zone.
            TimeZone.setDefault(zone);
            AppDatabase.dateFormat.setTimeZone(zone);
        }
    }

    @Test
    public void tripDaysGiveADailyAllowanceAndTheHomeCurrencyViewConverts() throws Exception {
        // The wallet is in EUR with USD as the home currency at a rate of 2, and it has a four-day
        // trip length.
        int id = newWallet("Paris", "400.00", "4", EUR, USD, "2.00");
        debit(id, 30, 0, FOOD, CASH);
        ActViewWalletTab view = openWallet(0);
        assertEquals("Trip duration (days)", text(view, R.id.lblSurvivalDays));
        assertEquals("4", text(view, R.id.lblNumberSurvivalDays));
        // With trip days set, the daily allowance is the budget over the days: 400 / 4 = 100, and
        // today's 30 leaves 70.
        assertEquals("100.00", text(view, R.id.lblDesiredDailyExpensesValue));
        assertEquals("70.00", text(view, R.id.lblRemainExpensesForTodayValue));

        // Position 1 of the currency spinner shows the figures in the home currency, and every
        // amount is multiplied by the rate of 2.
        view.walletFragment.currencySpinner.setSelection(1);
        idle();
        assertEquals("800.00", text(view, R.id.lblTotalCreditsValue));
        assertEquals("60.00", text(view, R.id.lblSpentTodayValue));
        assertEquals("200.00", text(view, R.id.lblDesiredDailyExpensesValue));
        assertEquals("140.00", text(view, R.id.lblRemainExpensesForTodayValue));
        assertEquals(asList("Food 60.00"), rows(view, R.id.layReasonsDebitsLayout));

        // the chosen currency stays when the wallet is opened again
        assertEquals("800.00", text(openWallet(0), R.id.lblTotalCreditsValue));
    }

    @Test
    public void menuOpensTheOtherScreens() {
        int id = newWallet("Paris", "100.00");
        ActViewWalletTab view = openWallet(0);
        // The menu items and the screens they should start are paired by index, so the two arrays
        // must stay the same length and in the same order.
        int[] items = {R.id.mnuNewCredit, R.id.mnuNewDebit, R.id.mnuNewGoal, R.id.mnuNotes, R.id.mnuTravelPlanner,
                R.id.mnuHistory, R.id.mnuReasons, R.id.mnuPaymentMethods, R.id.mnuExchangeRates, R.id.mnuEditButton,
                R.id.mnuPremium, R.id.mnuAbout};
        Class<?>[] screens = {ActAddMovement.class, ActAddMovement.class, ActAddGoal.class, ActNotes.class,
                ActTravelCosts.class, ActHistory.class, ActReason.class, ActPaymentMethod.class, ActExchangeRates.class,
                ActAddWallet.class, ActPurchaseItem.class, ActAbout.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(view).clickMenuItem(items[i]);
            Intent next = shadowOf(view).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // A wallet extra is only checked when it is present; where it is, it must be this
            // wallet.
            if (next.hasExtra("wallet")) assertEquals(id, ((Profile) next.getSerializableExtra("wallet")).id);
            // Item 0 is new credit and must carry 'c'; any other item that sends an operation must
            // carry 'd'.
            if (next.hasExtra("operation")) assertEquals(i == 0 ? 'c' : 'd', next.getCharExtra("operation", ' '));
        }

        shadowOf(view).clickMenuItem(R.id.mnuFacebook);
        Intent page = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://www.facebook.com/"));
        shadowOf(view).clickMenuItem(R.id.mnuBackup);
        // Backup only shows a dialog and starts no screen, so the dialog text is checked instead
        // of an intent.
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Your data is kept on this device only."));

        // the wallet tab offers editing, the movement tab searching
        assertTrue(view.editMenuItem.isVisible());
        // Page 1 of the pager is the movement tab, where edit is hidden and search is shown.
        view.viewPager.setCurrentItem(1);
        assertFalse(view.editMenuItem.isVisible());
        assertTrue(view.searchMenuItem.isVisible());
    }

    @Test
    public void exportsTheMovementsAsCsvInBothCurrencies() throws Exception {
        // An empty budget gives a wallet with no movements at all, so exporting only shows a
        // toast.
        newWallet("Empty", "");
        ActViewWalletTab empty = openWallet(0);
        shadowOf(empty).clickMenuItem(R.id.mnuExportCSV);
        assertEquals("There are no movements to export.", ShadowToast.getTextOfLatestToast());

        int id = newWallet("Paris", "100.00", "", EUR, USD, "2.00");
        // 12.346 checks the rounding to two places in the export, and the taxi debit has no reason
        // or payment method.
        debit(id, 12.346, 0, FOOD, CASH);
        Transaction taxi = new Transaction();
        taxi.idWallet = id;
        taxi.operation = 'd';
        taxi.amount = 5;
        taxi.date = day(1);
        // The embedded quotes check CSV escaping: each quote is doubled inside the quoted field.
        taxi.description = "taxi \"late\"";
        new MovementDao().saveMovement(taxi);
        ActViewWalletTab view = openWallet(0);

        // the storage permission is asked for first
        shadowOf(view).clickMenuItem(R.id.mnuExportCSV);
        // The first export click asks for permission with request code 0 instead of opening the
        // picker.
        assertEquals(0, shadowOf(view).getLastRequestedPermission().requestCode);
        // The grant is delivered by hand, and this is what opens the document picker.
        view.onRequestPermissionsResult(0, ActViewWalletTab.storagePermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        String today = AppDatabase.dateFormat.format(day(0));
        // The suggested file name holds today's date with its slashes turned into underscores, as
        // slashes are not allowed in a file name.
        assertEquals("walltrip_Paris_" + today.replace('/', '_') + ".csv", picker.getStringExtra(Intent.EXTRA_TITLE));

        File file = folder.newFile("paris.csv");
        shadowOf(view).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A header row, then one row per movement, with values in both currencies: 12.346 → 12.35
        // and 12.346 × 2 = 24.69. The credit keeps a single decimal (100.0). Rows with no reason
        // or payment method show None, and the note field is left empty when there is no note.
        assertEquals(asList(
                "\"Date\",\"Operation\",\"Value (EUR)\",\"Value (USD)\",\"Reason\",\"Payment method\",\"Note\"",
                "\"" + today + "\",\"Debit\",\"12.35\",\"24.69\",\"Food\",\"Cash\",",
                "\"" + today + "\",\"Credit\",\"100.0\",\"200.0\",\"Credit\",\"None\",",
                "\"" + AppDatabase.dateFormat.format(day(1)) + "\",\"Debit\",\"5.0\",\"10.0\",\"None\",\"None\",\"taxi \"\"late\"\"\""),
                Files.readAllLines(file.toPath()));
        // After writing, the view starts a chooser whose wrapped intent shares the written file.
        Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void exportsAReportAsPdf() throws Exception {
        // Spinner positions 0 mean no currencies and so no rate, while the 4 trip days still
        // apply.
        int id = newWallet("Paris", "100.00", "4", 0, 0, "");
        debit(id, 30, 0, FOOD, CASH);
        debit(id, 10, 1, ACCOMMODATION, CREDIT_CARD);
        ActViewWalletTab view = openWallet(0);
        // The permission is granted up front, so the first click goes straight to the picker.
        shadowOf(view.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(view).clickMenuItem(R.id.mnuExportPDF);
        Intent picker = shadowOf(view).getNextStartedActivity();
        assertEquals("application/pdf", picker.getType());

        Uri document = Uri.parse("content://documents/paris.pdf");
        // The overridden close() records whether the export closes its stream; the bytes written
        // stay readable afterwards.
        boolean[] closed = {false};
        ByteArrayOutputStream pdf = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // Writes to the picked content URI go to this in-memory stream.
        shadowOf(view.getContentResolver()).registerOutputStream(document, pdf);
        shadowOf(view).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        assertTrue(closed[0]);
        List<String> text = asList(pdf.toString("UTF-8").split("\n"));
        assertEquals("Travel report (" + AppDatabase.dateFormat.format(day(0)) + ") - Paris", text.get(0));
        // The mean of 10.00 equals the 40 of debits over the 4 trip days, not over the 2 days that
        // hold debits.
        assertEquals(asList("Trip duration (days): 4", "Total income: 100.00", "Total expenses: 40.00",
                "Difference: 60.00", "Mean daily debits: 10.00 *", "Debits by reason", "Reason", "Value",
                "Food", "30.00", "Accommodation", "10.00"), text.subList(1, 13));
        assertTrue(text.contains("Credit card"));
        assertEquals("application/pdf", shadowOf(view).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    /** Opens the editor from the home card, fills it in, saves and returns home. */
    int newWallet(String name, String budget, String days, int currency, int homeCurrency, String rate) {
        // The card fires the editor's intent, and the same intent is later used to deliver the
        // editor's result back to home.
        home.newWalletCard.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActAddWallet editor = Robolectric.buildActivity(ActAddWallet.class, intent).setup().get();
        editor.nameText.setText(name);
        editor.budgetText.setText(budget);
        editor.durationText.setText(days);
        editor.walletCurrencySpinner.setSelection(currency);
        editor.homeCurrencySpinner.setSelection(homeCurrency);
        editor.convertionText.setText(rate);
        editor.saveButton.performClick();
        // The editor finishes only when its input is accepted, so a refused wallet fails here
        // instead of in a later assert.
        assertTrue(editor.isFinishing());
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        // The id can be read once the save has gone through, since the editor keeps the wallet it
        // stored.
        return editor.wallet.id;
    }

    int newWallet(String name, String budget) {
        // Gives a wallet with no trip days and no currencies, so no rate is needed.
        return newWallet(name, budget, "", 0, 0, "");
    }

    /** Clicks the wallet at this position of the home list and starts the wallet view it asks for. */
    ActViewWalletTab openWallet(int position) {
        // Only the position matters to the click handler, so no view or row id is passed.
        home.walletList.performItemClick(null, position, 0);
        ActViewWalletTab view = Robolectric.buildActivity(ActViewWalletTab.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        idle();
        return view;
    }

    static ActAddWallet editWallet(ActViewWalletTab view) {
        // The wallet tab's edit item starts the editor for this wallet, which is built from the
        // started intent.
        shadowOf(view).clickMenuItem(R.id.mnuEdit);
        return Robolectric.buildActivity(ActAddWallet.class, shadowOf(view).getNextStartedActivity()).setup().get();
    }

    /** Saves the editor and hands its result back to the wallet view. */
    static void save(ActViewWalletTab view, ActAddWallet editor) {
        editor.saveButton.performClick();
        // The result goes to the view so that it reloads the saved wallet and its figures.
        shadowOf(view).receiveResult(editor.getIntent(), Activity.RESULT_OK, null);
    }

    static void saveBudget(ActViewWalletTab view, String budget) {
        ActAddWallet editor = editWallet(view);
        // The editor opens with the current budget filled in, so only the new total is typed.
        editor.budgetText.setText(budget);
        save(view, editor);
    }

    /**
     * daysAgo counts back from today: 0 is today and 1 is yesterday.
     */
    static void debit(int wallet, double amount, int daysAgo, int reason, int paymentMethod) throws Exception {
        debit(wallet, amount, day(daysAgo), reason, paymentMethod);
    }

    static void debit(int wallet, double amount, Date date, int reason, int paymentMethod) {
        Transaction debit = new Transaction();
        debit.idWallet = wallet;
        debit.operation = 'd';
        debit.amount = amount;
        debit.date = date;
        debit.idReason = reason;
        debit.idFormPayment = paymentMethod;
        new MovementDao().saveMovement(debit);
    }

    static Date day(int daysAgo) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Formatting and parsing through the app's date format drops the time of day, so this date
        // equals what the app stores for that day.
        return (Date) AppDatabase.dateFormat.parseObject(AppDatabase.dateFormat.format(calendar.getTime()));
    }

    static List<Double> creditAmounts(int wallet) {
        List<Double> amounts = new ArrayList<>();
        // Reads the wallet again from the database, so the list shows the stored credits and not
        // an object kept in memory.
        for (Transaction credit : new MovementDao().findCreditsByWallet(new WalletDao().findWallet(wallet))) {
            amounts.add(credit.amount);
        }
        return amounts;
    }

    static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Goes through the adapter's items, so only the rows that pass the current filter are
        // listed, in the order shown.
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).toString());
        return names;
    }

    static String text(Activity activity, int id) {
        // Returns the label's current text, read after the view has been filled in.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each row of a debits table as "label value". */
    static List<String> rows(Activity activity, int table) {
        List<String> rows = new ArrayList<>();
        ViewGroup layout = activity.findViewById(table);
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) layout.getChildAt(i);
            // In each row, child 1 holds the label and child 2 the value; child 0 is not read.
            rows.add(((TextView) row.getChildAt(1)).getText() + " " + ((TextView) row.getChildAt(2)).getText());
        }
        return rows;
    }

    static void search(Activity activity, String query) {
        ActionMenuItemView item = activity.findViewById(R.id.mnuSearch);
        ((SearchView) item.getItemData().getActionView()).setQuery(query, false);
        // The query is set without being submitted, and idling lets the filter run before the list
        // is checked.
        idle();
    }

    static AlertDialog dialog() {
        // Robolectric's latest alert dialog is the one that the last action opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void answer(int button) {
        // Clicks the given button of that dialog, and the idle lets its handler's queued work
        // finish.
        dialog().getButton(button).performClick();
        idle();
    }

    static void idle() {
        // Runs the tasks waiting on the main thread, such as list refreshes and posted view
        // updates.
        ShadowLooper.idleMainLooper();
    }
}
