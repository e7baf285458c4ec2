/*
 * Lists the cost items of one travel-cost category, which arrives as the required "travelcost"
 * extra, and shows a search box and the category total. loadItems reads the itemTravelCost rows
 * for travelCost.id into Note objects and binds them to a TravelCostAdapter; an empty result shows
 * only the tip label. Adding an item or tapping one opens ActAddItemTravelCost with request code
 * 0, and editing the category opens ActAddTravelCost with code 1. onActivityResult reloads the
 * category through TravelCostDao, and for code 0 it also rebuilds the list with the saved search
 * text reapplied.
 */
package com.zenrodor.mn.walltrip;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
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

import app.data.TravelCostAdapter;
import app.data.db.AppDatabase;
import app.data.model.ItemTravelCostDao;
import app.data.model.TravelCostDao;
import app.data.model.entity.Category;
import app.data.model.entity.Note;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Handles its own button and list clicks, and keeps the current category and search text in fields
 * that loadItems and onActivityResult depend on.
 */
public class ActItemTravelCosts extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public ListView itemsList;//listview

    public TextView tipLabel, selectLabel, totalLabel;//labels

    public ImageButton addButton, backButton;//imgbuttons

    public ItemTravelCostDao itemRepository;//repositorios
    public ArrayAdapter<Note> itemAdapter;
    /**
     * Null until the extras are read; the title, the query and the total all come from it.
     */
    public Category travelCost = null;//categoria
    /**
     * Last search query, kept so a rebuilt list can be filtered again.
     */
    public String filterText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itemtravelcosts);
        AppDatabase.init(getApplicationContext());

        addButton = findViewById(R.id.cmdAdd);
        backButton = findViewById(R.id.cmdBack);
        itemsList = findViewById(R.id.lstItemTravelCosts);
        tipLabel = findViewById(R.id.lblTipItemTravelCosts);
        selectLabel = findViewById(R.id.lblSelectItemTravelCost);
        totalLabel = findViewById(R.id.lblTotalItems);

        itemRepository = new ItemTravelCostDao();

        itemsList.setOnItemClickListener(this);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tipLabel.setOnClickListener(this);

        /* captura os valores recebidos em bundle. */
        Bundle parameters = getIntent().getExtras();
        if (parameters != null) {
            if (parameters.containsKey("travelcost")) travelCost = (Category) parameters.getSerializable("travelcost");
        }
        // The "travelcost" extra is required. Its title sets the screen title, and loadItems reads
        // its id.
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(travelCost.title);
        // Runs only after travelCost is set, because the query uses its id.
        loadItems();

        //AdsView
        try {
            String TEMPO = Build.VERSION.RELEASE;
        } catch (Exception e){
            //Ignored
        }
        // When this condition holds, the banner is hidden. Otherwise the count stored under
        // "CountClicks" is reset to 0, a banner is requested and its listener is attached.
        if (z.H(this)==true || z.s("EXPIREDATE",this)>System.currentTimeMillis()==true){
            AdView adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }else{
            z.V("CountClicks", 0, this);
            AdView adView = findViewById(R.id.adView);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.a.n = "android_studio:ad_template";
            adView.loadAd(new AdRequest(builder));
            adView.setAdListener(new AdListener() {
                @Override
                public void C() {
                    handleAdClick(ActItemTravelCosts.this);
                }
            });
        }
    }

    /**
     * Adds one to the count stored under "CountClicks" and stores it back. Since onCreate resets
     * the count to 0, the fourth call after opening the screen reaches 4, calls z.T, removes the
     * task where supported and ends the process with System.exit.
     */
    public static void handleAdClick(ActItemTravelCosts activity) {
        int clickCount;
        clickCount = z.r("CountClicks", activity.getApplicationContext()) + 1;
        z.V("CountClicks", clickCount, activity.getApplicationContext());
        if (clickCount>=4){
            z.T(activity.getApplicationContext());
            // finishAndRemoveTask exists only from Lollipop on; older versions go straight to
            // System.exit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.finishAndRemoveTask();
            }
            System.exit(0);
        }
    }

    @Override
    public void onClick(View view) {

        Intent intent;

        // The add button and the tip label shown on an empty list both open the add screen for
        // this category with request code 0.
        switch (view.getId()) {
            case R.id.cmdAdd:
            case R.id.lblTipItemTravelCosts:
                //chamando o activity ActAddItemTravelCost
                 intent = new Intent(this, ActAddItemTravelCost.class);
                //Envia uma categoria para essa activity
                intent.putExtra("travelcost", travelCost);
                startActivityForResult(intent, 0);
                break;

            case R.id.cmdBack:
                onBackPressed();
                break;
        }
    }

    @Override

    public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
        // Passes only the tapped Note, without the category. Code 0 means the total and the list
        // are reloaded on return.
        Note item = itemAdapter.getItem(position);
        Intent intent = new Intent(this, ActAddItemTravelCost.class);
        intent.putExtra("itemtravelcost", item);
        startActivityForResult(intent, 0);
    }

    public final void loadItems() {
        // Hidden while the rows are read; the branches below set the final visibility.
        itemsList.setVisibility(View.INVISIBLE);

        AppDatabase.init(getApplicationContext());

        ArrayList<Note> itemList = new ArrayList<>();
        // Only this category's rows, ordered by item number.
        Cursor cursor = AppDatabase.database.rawQuery("SELECT itemTravelCost.* FROM itemTravelCost WHERE itemTravelCost.TdTravel = "
                + travelCost.id + " ORDER BY itemTravelCost.Item ;", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Note note = new Note();
                note.idTravel = cursor.getInt(cursor.getColumnIndex("TdTravel"));
                note.item = cursor.getInt(cursor.getColumnIndex("Item"));
                // Title and Description may be null in the table; Note keeps its own defaults
                // then.
                if (!cursor.isNull(cursor.getColumnIndex("Title"))) {
                    note.title = cursor.getString(cursor.getColumnIndex("Title"));
                }
                if (!cursor.isNull(cursor.getColumnIndex("Description"))) {
                    note.description = cursor.getString(cursor.getColumnIndex("Description"));
                }
                note.value = cursor.getDouble(cursor.getColumnIndex("VlItem"));
                itemList.add(note);
            } while (cursor.moveToNext());
        }
        cursor.close();

        itemAdapter = new TravelCostAdapter(this, R.layout.listadapter_itemtravelcost, itemList);
        itemsList.setAdapter(itemAdapter);
        // With no rows only the tip label stays, and it works as an add button.
        if (itemAdapter.getCount() <= 0) {

            itemsList.setVisibility(View.GONE);
            selectLabel.setVisibility(View.GONE);
            totalLabel.setVisibility(View.GONE);
            tipLabel.setVisibility(View.VISIBLE);
        } else {
            // Reapplies the saved search, so returning from an edit keeps the filtered view.
            if (!filterText.isEmpty()) itemAdapter.getFilter().filter(filterText);

            DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,##0.00");
            // The total comes from travelCost.total. After edits it is reloaded through
            // TravelCostDao, not summed from the list.
            totalLabel.setText(getString(R.string.strTotalExpense) + " " + decimalFormat.format(travelCost.total));

            //Mostrando todas as opções
            itemsList.setVisibility(View.VISIBLE);
            selectLabel.setVisibility(View.VISIBLE);
            totalLabel.setVisibility(View.VISIBLE);
            tipLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 refreshes the total and rebuilds the list. Code 1 refreshes only the title,
        // because the items did not change.
        switch (requestCode){
            case 0:
                TravelCostDao repository = new TravelCostDao();
                travelCost = repository.getTravelCostTotal(travelCost.id);
                loadItems();
                break;

            case 1:
                repository = new TravelCostDao();
                travelCost = repository.getTravelCostTotal(travelCost.id);
                if (travelCost == null || getSupportActionBar() == null) {
                    // A null category closes the screen; when the action bar is missing, a
                    // non-null result leaves the title as it was.
                    if (travelCost == null) finish();
                } else {
                    getSupportActionBar().setTitle(travelCost.title);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes directly without any extra checks.
        finish();
    }
    private Handler mHandler = new Handler();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_commandsconedit, menu);

        // Each change of the query is stored in filterText and applied to the current adapter;
        // returning false leaves the default handling in place.
        SearchView searchView = (SearchView) menu.findItem(R.id.mnuSearch).getActionView();

        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String query) {
                        filterText = query;
                        itemAdapter.getFilter().filter(query);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String newText) {
                        return false;
                    }
                }
        );

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        // Add and back reuse the button handlers through callOnClick; edit opens the category
        // editor with request code 1.
        switch (item.getItemId()) {
            case R.id.mnuAdd:
                addButton.callOnClick();
                return true;
            case R.id.mnuEdit:
                intent = new Intent(this, ActAddTravelCost.class);
                intent.putExtra("travelcost", travelCost);
                startActivityForResult(intent, 1);
                return true;
            case R.id.mnuBack:
                backButton.callOnClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
