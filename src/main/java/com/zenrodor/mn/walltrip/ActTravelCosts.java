/*
 * Shows every travel cost with the sum of its items in a searchable list, and opens screens to add
 * a cost or see its items. onCreate binds the views and listeners and calls loadTravelCosts, which
 * queries the database, builds a new adapter and switches between the list and the two tips.
 * onActivityResult calls loadTravelCosts again, so the list is rebuilt whenever a started screen
 * returns. mSearchText keeps the search box text so that each rebuilt adapter gets the same
 * filter. The ad banner loads only when the z.H and z.s checks pass, and its listener calls
 * checkClickLimit.
 */
package com.zenrodor.mn.walltrip;

import android.content.Intent;
import android.database.Cursor;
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

import app.data.TravelCostListAdapter;
import app.data.model.TravelCostDao;
import app.data.model.entity.Category;
import app.data.db.AppDatabase;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ActTravelCosts extends AppCompatActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener {

  //Variables
  public String mSearchText = "";
  /**
   * Replaced on every load, so the search listener and onItemClick always use the current adapter;
   * it is first set when onCreate calls loadTravelCosts.
   */
  public ArrayAdapter<Category> mAdapter;
  public TravelCostDao mRepository;

  //Views
  public TextView mInsertTip;
  public TextView mSelectTip;
  public ImageButton mAddButton;
  public ImageButton mBackButton;
  public ListView mListView;

  public ActTravelCosts() {
    new Handler();
  }

  //Counts the ad clicks and closes the app from the fourth one
  public static void checkClickLimit(ActTravelCosts activity) {
    // The value stored under CountClicks plus one is written back through z.V; for example, a
    // stored 3 becomes 4 and reaches the limit below.
    int clicks = z.r("CountClicks", activity.getApplicationContext()) + 1;
    z.V("CountClicks", clicks, activity.getApplicationContext());
    // Any count of 4 or more ends the process with System.exit; on SDK 21 or later the task is
    // also finished and removed first.
    if (clicks >= 4) {
      z.T(activity.getApplicationContext());
      // finishAndRemoveTask exists only from API 21, so older devices go straight to System.exit.
      if (Build.VERSION.SDK_INT >= 21) {
        activity.finishAndRemoveTask();
      }
      System.exit(0);
    }
  }

  //Event to load data
  public final void loadTravelCosts() {
    ArrayList<Category> list;
    Cursor cursor;
    // Hidden during the reload; one of the branches below sets its final visibility.
    mListView.setVisibility(View.INVISIBLE);
    // AppDatabase.database is read right after this call, and this method also runs from
    // onActivityResult.
    AppDatabase.init(getApplicationContext());
    list = new ArrayList<>();
    //Travel costs with the sum of their items
    cursor = AppDatabase.database.rawQuery(
        "SELECT travelCost.TdTravel, travelCost.Title, COALESCE(SUM(itemTravelCost.VlItem),0) AS Total FROM travelCost LEFT OUTER JOIN itemTravelCost ON travelCost.TdTravel = itemTravelCost.TdTravel GROUP BY travelCost.TdTravel, travelCost.Title ORDER BY travelCost.TdTravel;",
        null);
    // The LEFT OUTER JOIN keeps costs that have no items, and COALESCE turns their null sum into
    // 0, so such a cost still appears with a Total of 0. Rows come ordered by TdTravel.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        // Total is an aggregate alias and not a travelCost column, so it is set separately after
        // readTravelCost maps the row.
        Category travelCost = mRepository.readTravelCost(cursor);
        travelCost.total = cursor.getDouble(cursor.getColumnIndex("Total"));
        list.add(travelCost);
      } while (cursor.moveToNext());
    }
    // Reached when the query returns no rows as well as after the loop.
    cursor.close();
    // A fresh adapter has no filter, which is why mSearchText is applied again below.
    mAdapter = new TravelCostListAdapter(this, R.layout.listadapter_travelcost, list);
    mListView.setAdapter(mAdapter);
    if (mAdapter.getCount() > 0) {
      if (!mSearchText.isEmpty()) {
        mAdapter.getFilter().filter(mSearchText);
      }
      mListView.setVisibility(View.VISIBLE);
      mSelectTip.setVisibility(View.VISIBLE);
      mInsertTip.setVisibility(View.GONE);
    } else {
      mListView.setVisibility(View.GONE);
      mSelectTip.setVisibility(View.GONE);
      mInsertTip.setVisibility(View.VISIBLE);
    }
  }

  //Event when the activity is created
  @Override
  public void onCreate(Bundle savedInstanceState) {
    String version;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_travelcosts);
    // Must run before TravelCostDao and loadTravelCosts touch the database.
    AppDatabase.init(getApplicationContext());
    mAddButton = findViewById(R.id.cmdAdd);
    mBackButton = findViewById(R.id.cmdBack);
    mListView = findViewById(R.id.lstTravelCosts);
    mInsertTip = findViewById(R.id.lblTipTravelCosts);
    mSelectTip = findViewById(R.id.lblSelectTravelCost);
    mRepository = new TravelCostDao();

    //Define click listeners
    mListView.setOnItemClickListener(this);
    mAddButton.setOnClickListener(this);
    mBackButton.setOnClickListener(this);
    // The empty-list tip acts the same as the add button.
    mInsertTip.setOnClickListener(this);
    // getSupportActionBar returns null when the theme has no action bar, so the title is set only
    // if one exists.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getString(R.string.strTravelCostPlanner));
    }

    //Render the data
    loadTravelCosts();
    try {
      version = Build.VERSION.RELEASE;
    } catch (Exception e) {
      //Ignore
    }

    //Configure ad banner
    if (!z.H(this)
        && (z.s("EXPIREDATE", this)) <= System.currentTimeMillis()) {
      // This branch runs only when z.H(this) is false and the stored EXPIREDATE value is at or
      // before now. CountClicks is reset to 0 on each such creation, so checkClickLimit counts
      // from here.
      z.V("CountClicks", 0, this);
      AdView adView = findViewById(R.id.adView);
      AdRequest.Builder builder = new AdRequest.Builder();
      builder.a.n = "android_studio:ad_template";
      adView.loadAd(new AdRequest(builder));
      adView.setAdListener(
          new AdListener() {
            @Override
            public void C() {
              ActTravelCosts.checkClickLimit(ActTravelCosts.this);
            }
          });
    } else {
      ((AdView) findViewById(R.id.adView)).setVisibility(View.GONE);
    }
  }

  //Event invoked when another activity returns a result
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // requestCode and resultCode are ignored, so any returning screen, even a cancelled one,
    // triggers a full reload.
    loadTravelCosts();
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
      // The tip and the add button start the same screen with request code 0, which is not checked
      // on return.
      case R.id.lblTipTravelCosts:
        intent = new Intent(this, ActAddTravelCost.class);
        startActivityForResult(intent, 0);
        break;
      case R.id.cmdAdd:
        intent = new Intent(this, ActAddTravelCost.class);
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
        // Kept so that loadTravelCosts can filter the next adapter the same way.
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

  //Event when an element is selected
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // ArrayAdapter.getItem indexes the filtered list, so the cost passed is the one shown in the
    // tapped row.
    Category selectedTravelCost = mAdapter.getItem(position);
    Intent intent = new Intent(this, ActItemTravelCosts.class);
    // The whole Category goes into the Intent, so it must use one of the putExtra object overloads
    // (Parcelable or Serializable).
    intent.putExtra("travelcost", selectedTravelCost);
    startActivityForResult(intent, 0);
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
