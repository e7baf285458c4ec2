/*
 * Runs the app's home screen, which seeds default expense reasons and payment methods on first
 * run, lists the saved wallets with a search filter, and sends each menu card to its own screen.
 * Startup runs in a fixed order: the database is initialised, the defaults are seeded if their
 * tables are empty, then either the legacy screen is opened or the layout is built. After that
 * come ad setup, the purchase connection and a timed chance of a premium offer. Request codes tie
 * each launched screen to onActivityResult, where code 0 reloads the wallet list and codes 15, 16,
 * 23 and 31 may show an interstitial ad. The ad menu item's visibility is kept in step with the
 * loaded state of InterstitialAds through the Callback listener and onResume.
 */
package com.zenrodor.mn.walltrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;
import b.v.z;

import app.data.CurrencyAdapter;
import app.data.PurchaseManager;
import app.data.db.AppDatabase;
import app.data.model.FormPaymentDao;
import app.data.model.ReasonDao;
import app.data.model.WalletDao;
import app.data.model.entity.Choice;
import app.data.model.entity.Option;
import app.data.model.entity.Profile;
import app.ui.support.Callback;
import app.ui.support.InterstitialAds;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click handler for every card and the empty-list label, as the wallet list's item
 * handler, and as the Callback that InterstitialAds calls through its static listener.
 */
public class MainActivityNew extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Callback {
    /**
     * Despite its name, this holds the cmdGoPremium card, which opens the purchase screen.
     */
    public CardView reloadWallets;
    public CardView aboutCard;
    public CardView backupCard;
    public MenuItem adMenuItem;
    public ListView walletList;
    public TextView noWalletsLabel;
    public WalletDao walletStore;
    public ArrayAdapter<Profile> walletAdapter;
    public CardView myWalletsCard;
    public CardView newWalletCard;
    public CardView travelPlannerCard;
    public CardView exchangeRatesCard;
    public CardView paymentMethodsCard;
    public CardView reasonsManagerCard;
    /**
     * Starts empty so that loadWallets skips filtering until the user types into the search view.
     */
    public String searchQuery = "";
    public Random random;

    public MainActivityNew() {
        new Handler();
        // Seeded with the current time in onCreate once the layout branch runs, and used later for
        // the 20% ad chance in onActivityResult.
        random = new Random();
    }

    // Counts banner ad closes; on the fourth, z.T is called and the app exits.
    public static void exitAfterClickLimit(MainActivityNew em) {
        // Worked example: if the stored count is 3, it becomes 4, is written back, and the 4 >= 4
        // test closes the task and ends the process; at 2 it becomes 3 and nothing else happens.
        int countClicks = z.r("CountClicks", em.getApplicationContext());
        z.V("CountClicks", ++countClicks, em.getApplicationContext());
        if (countClicks >= 4) {
            z.T(em.getApplicationContext());
            // finishAndRemoveTask exists only from API 21, so older devices fall back to finish
            // before System.exit ends the process.
            if (Build.VERSION.SDK_INT >= 21) {
                em.finishAndRemoveTask();
            } else {
                em.finish();
            }
            System.exit(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any DAO is created, because the DAOs below query the database straight
        // away.
        AppDatabase.init(getApplicationContext());
        ReasonDao reasonStore = new ReasonDao();
        // Seeding happens only while the reasons table is empty, so relaunching never adds
        // duplicates; Food is flagged as the default debit reason and the Credit entry as the
        // default credit reason.
        if (reasonStore.countReasons() <= 0) {
            reasonStore.saveReason(new Choice(getString(R.string.strOther), z.reasonIconCode(R.drawable.cat01other)));
            Choice defaultChoice = new Choice(getString(R.string.strFood), z.reasonIconCode(R.drawable.cat02food));
            defaultChoice.defaultDebit = true;
            reasonStore.saveReason(defaultChoice);
            reasonStore.saveReason(new Choice(getString(R.string.strAccommodation), z.reasonIconCode(R.drawable.cat03accomodation)));
            reasonStore.saveReason(new Choice(getString(R.string.strTransportation), z.reasonIconCode(R.drawable.cat04transportation)));
            reasonStore.saveReason(new Choice(getString(R.string.strShopping), z.reasonIconCode(R.drawable.cat05shopping)));
            reasonStore.saveReason(new Choice(getString(R.string.strFun), z.reasonIconCode(R.drawable.cat06fun)));
            reasonStore.saveReason(new Choice(getString(R.string.strHealth), z.reasonIconCode(R.drawable.cat07health)));
            reasonStore.saveReason(new Choice(getString(R.string.strCommunication), z.reasonIconCode(R.drawable.cat08communication)));
            Choice incomeChoice = new Choice(getString(R.string.lblCredit), z.reasonIconCode(R.drawable.catincome));
            incomeChoice.defaultCredit = true;
            reasonStore.saveReason(incomeChoice);
        }
        FormPaymentDao formPaymentStore = new FormPaymentDao();
        // Works the same way as the reason seeding: payment methods are inserted only into an
        // empty table, and Cash is marked as the default form of payment.
        if (formPaymentStore.countFormPayments() <= 0) {
            formPaymentStore.saveFormPayment(new Option(getString(R.string.strOther), z.paymentIconCode(R.drawable.payother)));
            Option defaultOption = new Option(getString(R.string.strPayCash), z.paymentIconCode(R.drawable.paycash));
            defaultOption.defaultFormPayment = true;
            formPaymentStore.saveFormPayment(defaultOption);
            formPaymentStore.saveFormPayment(new Option(getString(R.string.strPayCreditCard), z.paymentIconCode(R.drawable.paycredit)));
            formPaymentStore.saveFormPayment(new Option(getString(R.string.strPayDebitCard), z.paymentIconCode(R.drawable.paydebit)));
            formPaymentStore.saveFormPayment(new Option(getString(R.string.strPayPrepaidCard), z.paymentIconCode(R.drawable.payprepaid)));
            formPaymentStore.saveFormPayment(new Option(getString(R.string.strPayBankTransfer), z.paymentIconCode(R.drawable.paybanktransfer)));
            formPaymentStore.saveFormPayment(new Option(getString(R.string.strPayTravelerCheck), z.paymentIconCode(R.drawable.paytravelercheck)));
            formPaymentStore.saveFormPayment(new Option(getString(R.string.strPayPaypal), z.paymentIconCode(R.drawable.paypaypal)));
            formPaymentStore.saveFormPayment(new Option(getString(R.string.strPayCrypto), z.paymentIconCode(R.drawable.paycrypto)));
        }
        // Below API 21 the old screen is opened with the "legacy" extra and this activity
        // finishes, so every view field, walletStore and walletAdapter are assigned only in the
        // else branch.
        if (Build.VERSION.SDK_INT < 21) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("legacy", true);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_mainnew);
            walletList = findViewById(R.id.lstWallets);
            noWalletsLabel = findViewById(R.id.lblNoWallets);
            myWalletsCard = findViewById(R.id.cmdMyWallets);
            newWalletCard = findViewById(R.id.cmdNewWallet);
            travelPlannerCard = findViewById(R.id.cmdTravelPlanner);
            exchangeRatesCard = findViewById(R.id.cmdExchangeRates);
            paymentMethodsCard = findViewById(R.id.cmdPaymentMethods);
            reasonsManagerCard = findViewById(R.id.cmdReasonsManager);
            reloadWallets = findViewById(R.id.cmdGoPremium);
            aboutCard = findViewById(R.id.cmdAbout);
            backupCard = findViewById(R.id.cmdBackup);
            // Each card gets a transparent background and zero elevation, so only its own content
            // shows.
            myWalletsCard.setCardBackgroundColor(Color.TRANSPARENT);
            myWalletsCard.setCardElevation(0f);
            newWalletCard.setCardBackgroundColor(Color.TRANSPARENT);
            newWalletCard.setCardElevation(0f);
            travelPlannerCard.setCardBackgroundColor(Color.TRANSPARENT);
            travelPlannerCard.setCardElevation(0f);
            exchangeRatesCard.setCardBackgroundColor(Color.TRANSPARENT);
            exchangeRatesCard.setCardElevation(0f);
            paymentMethodsCard.setCardBackgroundColor(Color.TRANSPARENT);
            paymentMethodsCard.setCardElevation(0f);
            reasonsManagerCard.setCardBackgroundColor(Color.TRANSPARENT);
            reasonsManagerCard.setCardElevation(0f);
            reloadWallets.setCardBackgroundColor(Color.TRANSPARENT);
            reloadWallets.setCardElevation(0f);
            aboutCard.setCardBackgroundColor(Color.TRANSPARENT);
            aboutCard.setCardElevation(0f);
            backupCard.setCardBackgroundColor(Color.TRANSPARENT);
            backupCard.setCardElevation(0f);
            random.setSeed(System.currentTimeMillis());
            walletStore = new WalletDao();
            walletList.setOnItemClickListener(this);
            noWalletsLabel.setOnClickListener(this);
            myWalletsCard.setOnClickListener(this);
            newWalletCard.setOnClickListener(this);
            travelPlannerCard.setOnClickListener(this);
            exchangeRatesCard.setOnClickListener(this);
            paymentMethodsCard.setOnClickListener(this);
            reasonsManagerCard.setOnClickListener(this);
            reloadWallets.setOnClickListener(this);
            aboutCard.setOnClickListener(this);
            backupCard.setOnClickListener(this);
            // Needs walletStore and the list views set above, because it reads both.
            loadWallets();
            z.askForRating(this);
            String versionRelease = "";
            try {
                versionRelease = Build.VERSION.RELEASE;
            } catch (Exception e) {
            }
            // Ads run unless z.H(this) holds or the ad-free period in EXPIREDATE has not yet passed
            if (!z.H(this) && z.s("EXPIREDATE", this) <= System.currentTimeMillis()) {
                // Passes 0 for CountClicks through z.V, the same key and call exitAfterClickLimit
                // uses to write its count, and does so each time this ads branch runs.
                z.V("CountClicks", 0, this);
                AdView mAdView = findViewById(R.id.adView);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adRequestBuilder.a.n = "android_studio:ad_template";
                mAdView.loadAd(new AdRequest(adRequestBuilder));
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void C() {
                        exitAfterClickLimit(MainActivityNew.this);
                    }
                });
                // The interstitial is held in a static field, so it is loaded only if no earlier
                // launch has loaded one already.
                if (InterstitialAds.interstitial == null) {
                    InterstitialAds.load(getApplicationContext());
                }
                // Registering this screen lets onAction reveal the ad menu item; the else branch
                // clears the listener so nothing calls back when ads are off.
                InterstitialAds.listener = this;
            } else {
                findViewById(R.id.adView).setVisibility(View.GONE);
                InterstitialAds.listener = null;
            }
            PurchaseManager pm = new PurchaseManager();
            pm.connect(this);

            // The promotion logic runs only when z.H(this) is false. The first launch just records
            // FIRSTOPEN, so a promotion can appear on the second launch at the earliest.
            if (!z.H(this)) {
                boolean showPromotion = false;
                if (z.s("FIRSTOPEN", this) == 0) {
                    z.X("FIRSTOPEN", System.currentTimeMillis(), this);
                } else {
                    long last = z.s("LASTSHOW", this);

                    // Despite the name, this holds 24 hours in milliseconds (86,400,000), the
                    // least time allowed between two promotions; a LASTSHOW of 0 always passes
                    // this test.
                    long minutesBetweenLast = TimeUnit.HOURS.toMillis(24);

                    if (last + minutesBetweenLast < System.currentTimeMillis()) {
                        Random random = new Random();
                        random.setSeed(System.currentTimeMillis());
                        // Worked example: with FIRSTOPEN on day 0, a launch on day 3 needs a
                        // random value of 0–59 (a 60% chance), while a launch on day 10 needs 0–14
                        // (15%).
                        long next = z.s("FIRSTOPEN", this) + TimeUnit.DAYS.toMillis(7);
                        boolean isLess = (System.currentTimeMillis() < next);
                        int randomNumber = random.nextInt(100);
                        // Higher chance during the first week after the first launch
                        if (isLess) {
                            showPromotion = randomNumber < 60;
                        } else {
                            showPromotion = randomNumber < 15;
                        }

                        if (showPromotion) {
                            z.showPremiumOffer(this);
                        }

                        // LASTSHOW is written only when the offer was shown, so a failed roll lets
                        // the very next launch try again.
                        if (showPromotion) {
                            z.X("LASTSHOW", System.currentTimeMillis(), this);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the adapter from a fresh query each time, so changes made in other screens appear
     * after they return with request code 0.
     */
    public final void loadWallets() {
        walletList.setVisibility(View.INVISIBLE);
        // Calls init again before the query, so the database is ready even when this runs from
        // onActivityResult.
        AppDatabase.init(getApplicationContext());
        ArrayList<Profile> wallets = walletStore.listWallets();
        walletAdapter = new CurrencyAdapter(this, R.layout.listadapter_wallets, wallets);
        walletList.setAdapter(walletAdapter);
        // Whether the list or the empty label shows depends on the unfiltered wallet count, so a
        // search with no matches still shows an empty list rather than the label.
        if (walletAdapter.getCount() > 0) {
            if (!searchQuery.isEmpty()) {
                // Reapplies the current search text to the new adapter, so a reload keeps the
                // user's filter.
                walletAdapter.getFilter().filter(searchQuery);
            }
            walletList.setVisibility(View.VISIBLE);
            noWalletsLabel.setVisibility(View.GONE);
        } else {
            walletList.setVisibility(View.GONE);
            noWalletsLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        adMenuItem = menu.findItem(R.id.mnuAD);
        if (adMenuItem != null) {
            // The item starts visible only if an interstitial is already loaded; onAction and
            // onResume update it later.
            adMenuItem.setVisible(InterstitialAds.isLoaded());
        }
        SearchView searchEntry = (SearchView) menu.findItem(R.id.mnuSearch).getActionView();
        searchEntry.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The text is saved so that loadWallets can reapply it after the adapter is
                // replaced.
                searchQuery = s;
                // Returning false lets the SearchView keep its default handling.
                walletAdapter.getFilter().filter(s);
                return false;
            }
        });
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Code 0 marks screens that can change wallets, which triggers a reload on return; 15, 16,
        // 23 and 31 mark the screens after which an ad may be shown; the purchase and about
        // screens start without a result.
        switch (v.getId()) {
            case R.id.lblNoWallets:
            case R.id.cmdNewWallet:
                intent = new Intent(this, ActAddWallet.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.cmdGoPremium:
                intent = new Intent(this, ActPurchaseItem.class);
                startActivity(intent);
                break;
            case R.id.cmdMyWallets:
                intent = new Intent(this, MainActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.cmdTravelPlanner:
                intent = new Intent(this, ActTravelCosts.class);
                startActivityForResult(intent, 31);
                break;
            case R.id.cmdExchangeRates:
                intent = new Intent(this, ActExchangeRates.class);
                startActivityForResult(intent, 23);
                break;
            case R.id.cmdPaymentMethods:
                intent = new Intent(this, ActPaymentMethod.class);
                startActivityForResult(intent, 16);
                break;
            case R.id.cmdReasonsManager:
                intent = new Intent(this, ActReason.class);
                startActivityForResult(intent, 15);
                break;
            case R.id.cmdAbout:
                intent = new Intent(this, ActAbout.class);
                startActivity(intent);
                break;
            case R.id.cmdBackup:
                // The backup card only shows an informational message, whose OK button does
                // nothing beyond closing the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.strMessageBackup));
                builder.setNeutralButton(getString(R.string.strOK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is taken from the adapter, so with a filter active it refers to the
        // filtered rows.
        Profile wallet = walletAdapter.getItem(position);
        // The last-opened time is stored before the wallet screen starts, and request code 0 makes
        // the list reload when that screen returns.
        walletStore.updateLastOpened(wallet.id, Calendar.getInstance().getTime());
        Intent intent = new Intent(this, ActViewWalletTab.class);
        intent.putExtra("wallet", wallet.id);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnuAD:
                InterstitialAds.showAd(getApplicationContext());
                return true;
            case R.id.mnuAdd:
                // Reuses the card's click path, so this behaves exactly like the cmdNewWallet
                // branch of onClick.
                newWalletCard.callOnClick();
                return true;
            case R.id.mnuBack:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onAction() {
        // The menu may not be built yet when InterstitialAds calls back, which is why adMenuItem
        // is checked for null.
        if (adMenuItem != null) {
            adMenuItem.setVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load state can change while another screen is in front, so visibility is refreshed
        // each time this screen returns.
        if (adMenuItem != null) {
            adMenuItem.setVisible(InterstitialAds.isLoaded());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static listener would otherwise keep this screen after it is gone.
        if (InterstitialAds.listener == this) InterstitialAds.listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            loadWallets();
        } else if (requestCode == 15 || requestCode == 16 || requestCode == 23 || requestCode == 31) {
            // Ads follow the menu item's visibility, so they can appear only when an interstitial
            // was loaded and ads were enabled.
            if (adMenuItem != null && adMenuItem.isVisible()) {
                long countLaunches = z.s("countLaunches", this);
                // Worked example: a stored countLaunches of 11 passes the test, and then a random
                // value of 17 (below 20) shows the ad, which gives a 20% chance per return; 10 or
                // fewer launches never show one here.
                boolean showAd = countLaunches > 10;
                if (showAd && getApplicationContext() != null && random != null) {
                    int randomNumber = random.nextInt(100);
                    if (randomNumber < 20) {
                        InterstitialAds.showAd(getApplicationContext());
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass, and the mnuBack menu item reaches
        // this same path.
        finish();
    }
}
