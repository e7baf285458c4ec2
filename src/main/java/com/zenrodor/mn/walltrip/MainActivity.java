/*
 * Starting wallet screen. onCreate seeds the reason and payment-form tables when they are empty,
 * binds the views, loads the list, sets up the ad banner and then reads the legacy extra, which
 * enables the rating, purchase and offer steps. loadWallets rebuilds the adapter from WalletDao,
 * and onActivityResult calls it again after any started screen returns. The search listener
 * filters the current adapter and keeps the text in mSearchText for later rebuilds. Tapping a
 * wallet stores its last-opened time and passes its id to the wallet screen, and the menu actions
 * go through the same buttons as onClick.
 */
package com.zenrodor.mn.walltrip;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import b.v.z;

import app.data.CurrencyAdapter;
import app.data.PurchaseManager;
import app.data.model.FormPaymentDao;
import app.data.model.ReasonDao;
import app.data.model.WalletDao;
import app.data.model.entity.Choice;
import app.data.model.entity.Option;
import app.data.model.entity.Profile;
import app.data.db.AppDatabase;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Lists wallets, fills default reasons and payment forms when their tables are empty, and in
 * legacy mode may call z.showPremiumOffer on some launches.
 */
public class MainActivity extends AppCompatActivity
    implements
    View.OnClickListener,
    AdapterView.OnItemClickListener {
  //Variables
  public boolean mLegacyMode = false;
  /**
   * Starts empty, so the full list shows until the user types; loadWallets applies it again to
   * each new adapter.
   */
  public String mSearchText = "";
  /**
   * Replaced on every load; it is first set when onCreate calls loadWallets, before any search or
   * tap can use it.
   */
  public ArrayAdapter<Profile> mAdapter;
  public WalletDao mRepository;

  //Views
  public TextView mInsertTip;
  public TextView mSelectTip;
  public ImageButton mAddButton;
  public ImageButton mBackButton;
  public ListView mListView;

  public MainActivity() {
    new Handler();
  }

  //Counts the ad clicks and closes the app from the fourth one
  public static void checkClickLimit(MainActivity activity) {
    // The value stored under CountClicks plus one is written back through z.V; for example, a
    // stored 3 becomes 4 and reaches the limit below.
    int clicks = z.r("CountClicks", activity.getApplicationContext()) + 1;
    z.V("CountClicks", clicks, activity.getApplicationContext());
    if (clicks >= 4) {
      z.T(activity.getApplicationContext());
      // finishAndRemoveTask exists only from API 21, so older devices use finish; System.exit then
      // ends the process either way.
      if (Build.VERSION.SDK_INT >= 21) {
        activity.finishAndRemoveTask();
      } else {
        activity.finish();
      }
      System.exit(0);
    }
  }

  //Event invoked when an item is selected
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // ArrayAdapter.getItem indexes the filtered list, so the wallet is the one shown in the tapped
    // row.
    Profile selectedWallet = mAdapter.getItem(position);
    // Stored before the wallet screen starts, so the time is recorded even if the user leaves that
    // screen at once.
    mRepository.updateLastOpened(selectedWallet.id, Calendar.getInstance().getTime());
    Intent intent = new Intent(this, ActViewWalletTab.class);
    // Only the id is passed, under the key wallet.
    intent.putExtra("wallet", selectedWallet.id);
    startActivityForResult(intent, 0);
  }

  //Event when creating the activity
  @Override
  public void onCreate(Bundle savedInstanceState) {
    Bundle bundle;
    String version;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    AppDatabase.init(getApplicationContext());
    ReasonDao reasonDao = new ReasonDao();
    // Seeding runs only when the count is zero or less, so an existing reason list is never added
    // to. On an empty table nine reasons are saved, ending with the income one.
    if (reasonDao.countReasons() <= 0) {
      reasonDao.saveReason(new Choice(getString(R.string.strOther), z.reasonIconCode(R.drawable.cat01other)));
      Choice choiceFood = new Choice(getString(R.string.strFood), z.reasonIconCode(R.drawable.cat02food));
      // Only the food reason is a default debit, and only the income reason below a default credit.
      choiceFood.defaultDebit = true;
      reasonDao.saveReason(choiceFood);
      reasonDao.saveReason(
          new Choice(getString(R.string.strAccommodation), z.reasonIconCode(R.drawable.cat03accomodation)));
      reasonDao.saveReason(
          new Choice(getString(R.string.strTransportation), z.reasonIconCode(R.drawable.cat04transportation)));
      reasonDao.saveReason(
          new Choice(getString(R.string.strShopping), z.reasonIconCode(R.drawable.cat05shopping)));
      reasonDao.saveReason(new Choice(getString(R.string.strFun), z.reasonIconCode(R.drawable.cat06fun)));
      reasonDao.saveReason(
          new Choice(getString(R.string.strHealth), z.reasonIconCode(R.drawable.cat07health)));
      reasonDao.saveReason(
          new Choice(getString(R.string.strCommunication), z.reasonIconCode(R.drawable.cat08communication)));
      Choice choiceIncome = new Choice(getString(R.string.lblCredit), z.reasonIconCode(R.drawable.catincome));
      choiceIncome.defaultCredit = true;
      reasonDao.saveReason(choiceIncome);
    }
    // FormPaymentDao is created after AppDatabase.init, like ReasonDao above.
    FormPaymentDao formPaymentDao = new FormPaymentDao();
    // Payment forms follow the same one-time rule; only cash is the default.
    if (formPaymentDao.countFormPayments() <= 0) {
      formPaymentDao.saveFormPayment(
          new Option(getString(R.string.strOther), z.paymentIconCode(R.drawable.payother)));
      Option optionCash = new Option(getString(R.string.strPayCash), z.paymentIconCode(R.drawable.paycash));
      optionCash.defaultFormPayment = true;
      formPaymentDao.saveFormPayment(optionCash);
      formPaymentDao.saveFormPayment(
          new Option(getString(R.string.strPayCreditCard), z.paymentIconCode(R.drawable.paycredit)));
      formPaymentDao.saveFormPayment(
          new Option(getString(R.string.strPayDebitCard), z.paymentIconCode(R.drawable.paydebit)));
      formPaymentDao.saveFormPayment(
          new Option(getString(R.string.strPayPrepaidCard), z.paymentIconCode(R.drawable.payprepaid)));
      formPaymentDao.saveFormPayment(
          new Option(getString(R.string.strPayBankTransfer), z.paymentIconCode(R.drawable.paybanktransfer)));
      formPaymentDao.saveFormPayment(
          new Option(getString(R.string.strPayTravelerCheck), z.paymentIconCode(R.drawable.paytravelercheck)));
      formPaymentDao.saveFormPayment(
          new Option(getString(R.string.strPayPaypal), z.paymentIconCode(R.drawable.paypaypal)));
      formPaymentDao.saveFormPayment(
          new Option(getString(R.string.strPayCrypto), z.paymentIconCode(R.drawable.paycrypto)));
    }
    // Views are bound after seeding and before loadWallets, which reads mListView and both tips.
    mAddButton = findViewById(R.id.cmdAdd);
    mBackButton = findViewById(R.id.cmdBack);
    mListView = findViewById(R.id.lstWallets);
    mInsertTip = findViewById(R.id.lblNoWallets);
    mSelectTip = findViewById(R.id.lblSelectWallet);
    mRepository = new WalletDao();
    mListView.setOnItemClickListener(this);
    mAddButton.setOnClickListener(this);
    mBackButton.setOnClickListener(this);
    // The no-wallets tip acts the same as the add button.
    mInsertTip.setOnClickListener(this);
    loadWallets();
    try {
      version = Build.VERSION.RELEASE;
    } catch (Exception e) {
      //Ignore
    }
    // The banner is used only when z.H(this) is false and the stored EXPIREDATE value is at or
    // before now; otherwise the else branch hides the view.
    if (!z.H(this)
        && (z.s("EXPIREDATE", this)) <= System.currentTimeMillis()) {
      // CountClicks is reset to 0 on each such creation, so checkClickLimit counts from here.
      z.V("CountClicks", 0, this);
      AdView adView = findViewById(R.id.adView);
      AdRequest.Builder builder = new AdRequest.Builder();
      builder.a.n = "android_studio:ad_template";
      adView.loadAd(new AdRequest(builder));
      adView.setAdListener(
          new AdListener() {
            @Override
            public void C() {
              //Invoked when the banner advertising is clicked
              MainActivity.checkClickLimit(MainActivity.this);
            }
          });
    } else {
      ((AdView) findViewById(R.id.adView)).setVisibility(View.GONE);
    }
    // Extras can be null when the launching intent carries none; mLegacyMode then stays false.
    bundle = getIntent().getExtras();
    if (bundle != null && bundle.containsKey("legacy")) {
      mLegacyMode = bundle.getBoolean("legacy");
    }
    // In legacy mode z.askForRating and PurchaseManager.connect run on every creation, but the
    // offer steps below also need z.H(this) to be false.
    if (mLegacyMode) {
      z.askForRating(this);
      PurchaseManager in = new PurchaseManager();
      in.connect(this);
      if (!z.H(this)) {
        // A FIRSTOPEN value of 0 means none is recorded yet; that launch stores the current time
        // and skips z.showPremiumOffer.
        if (z.s("FIRSTOPEN", this) == 0) {
          z.X("FIRSTOPEN", System.currentTimeMillis(), this);
        } else {
          // z.showPremiumOffer can run at most once per 24 hours after the LASTSHOW time.
          if ((z.s("LASTSHOW", this)
              + java.util.concurrent.TimeUnit.HOURS.toMillis(24))
              < System.currentTimeMillis()) {
            // The chance depends on how long ago FIRSTOPEN was stored. Within 7 days, nextInt(100)
            // < 60 accepts 60 of 100 values; after that, < 15 accepts 15. A draw of 42 shows the
            // offer in the first week but not later.
            boolean doShow = false;
            Random random = new Random();
            // Seeded with the current time in milliseconds, so launches at different moments get
            // different draws.
            random.setSeed(System.currentTimeMillis());
            if ((z.s("FIRSTOPEN", this)
                + java.util.concurrent.TimeUnit.DAYS.toMillis(7))
                > System.currentTimeMillis()) {
              if (random.nextInt(100) < 60) {
                doShow = true;
              }
            } else {
              if (random.nextInt(100) < 15) {
                doShow = true;
              }
            }
            if (doShow) {
              z.showPremiumOffer(this);
            }
            if (doShow) {
              // LASTSHOW moves only when z.showPremiumOffer ran, so a missed draw is tried again on the next
              // launch.
              z.X("LASTSHOW", System.currentTimeMillis(), this);
            }
          }
        }
      }
    }
  }

  //Event that loads all wallets
  public final void loadWallets() {
    ArrayList<Profile> wallets;
    //Hide the listView while the data is loaded
    mListView.setVisibility(View.INVISIBLE);
    // AppDatabase is initialised here because this method also runs from onActivityResult, not
    // only after onCreate.
    AppDatabase.init(getApplicationContext());
    wallets = mRepository.listWallets();
    // A new adapter has no filter, so a non-empty mSearchText is applied to it below.
    mAdapter = new CurrencyAdapter(this, R.layout.listadapter_wallets, wallets);
    mListView.setAdapter(mAdapter);
    if (mAdapter.getCount() > 0) {
      if (!mSearchText.isEmpty()) {
        mAdapter.getFilter().filter(mSearchText);
      }
      mSelectTip.setVisibility(View.VISIBLE);
      mListView.setVisibility(View.VISIBLE);
      mInsertTip.setVisibility(View.GONE);
    } else {
      // With no wallets the list is replaced by the insert tip, which opens the add screen through
      // onClick.
      mListView.setVisibility(View.GONE);
      mSelectTip.setVisibility(View.GONE);
      mInsertTip.setVisibility(View.VISIBLE);
    }
  }

  //Event invoked when another activity returns a result
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // requestCode and resultCode are ignored, so any returning screen, even a cancelled one,
    // reloads the wallets.
    loadWallets();
  }

  //Event invoked when the back button is pressed
  @Override
  public void onBackPressed() {
    finish();
  }

  //Event invoked when an option is clicked
  @Override
  public void onClick(View sender) {
    Intent intent;
    switch (sender.getId()) {
      // The add button and the no-wallets tip start the same screen with request code 0.
      case R.id.cmdAdd:
        intent = new Intent(this, ActAddWallet.class);
        startActivityForResult(intent, 0);
        break;
      case R.id.lblNoWallets:
        intent = new Intent(this, ActAddWallet.class);
        startActivityForResult(intent, 0);
        break;
      case R.id.cmdBack:
        onBackPressed();
        break;
    }
  }

  //Menu creation event
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.menu_commandscon, menu);
    MenuItem mnuSearch = menu.findItem(R.id.mnuSearch);
    SearchView searchView = (SearchView) mnuSearch.getActionView();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String newText) {
        // Kept so that loadWallets can filter the next adapter the same way.
        mSearchText = newText;
        mAdapter.getFilter().filter(newText);
        // Returning false leaves the SearchView's default handling in place.
        return false;
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        return false;
      }
    });
    return true;
  }

  //Event invoked when an option is clicked
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.mnuAdd:
        // Menu items go through callOnClick, so each action is handled only in onClick.
        mAddButton.callOnClick();
        return true;
      case R.id.mnuBack:
        mBackButton.callOnClick();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
