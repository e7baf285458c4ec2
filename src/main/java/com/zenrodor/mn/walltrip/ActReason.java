package com.zenrodor.mn.walltrip;

import android.content.Intent;
import android.os.Bundle;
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

import app.data.CategoryListAdapter;
import app.data.model.ReasonDao;
import app.data.model.entity.Choice;
import app.data.db.AppDatabase;

import java.util.ArrayList;

public class ActReason extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //Objects
    public ArrayAdapter<Choice> reasonAdapter;

    //Controls
    public ImageButton addButton, backButton;
    public ListView reasonsList;
    public TextView noReasonsText;
    public String searchQuery = "";

    //Repositories
    public ReasonDao reasonRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason);

        AppDatabase.init(getApplicationContext());

        //Acquire the controls
        addButton = (ImageButton) this.findViewById(R.id.cmdAdd);
        backButton = (ImageButton) this.findViewById(R.id.cmdBack);
        reasonsList = (ListView) this.findViewById(R.id.lstReasons);
        noReasonsText = (TextView) this.findViewById(R.id.lblNoReasons);

        //Initialize the repositories
        reasonRepository = new ReasonDao();

        //Set the ActionBar title
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.strReasonsTitle));
        }
        
        loadReasons();
        
        //Assign the click events
        reasonsList.setOnItemClickListener(this);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public final void loadReasons() {
        //Load the reasons
        reasonsList.setVisibility(View.INVISIBLE);

        AppDatabase.init(getApplicationContext());
        ArrayList<Choice> reasonList = reasonRepository.listReasons();

        reasonAdapter = new CategoryListAdapter(this, R.layout.listadapter_reasons, reasonList);

        reasonsList.setAdapter(reasonAdapter);

        //Check if there are elements
        if (reasonAdapter.getCount() > 0) {
            if (!(searchQuery.isEmpty())) reasonAdapter.getFilter().filter(searchQuery);
            reasonsList.setVisibility(View.VISIBLE);
            noReasonsText.setVisibility(View.GONE);
        } else {
            reasonsList.setVisibility(View.GONE);
            noReasonsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Infla el menu (cmdAdd items se agregan a la barra bar si está presente).
        getMenuInflater().inflate(R.menu.menu_commandscon, menu);

        //Obtiene la referencio al item de la vista del menu
        MenuItem searchItem = menu.findItem(R.id.mnuSearch);
        SearchView searchView = (SearchView) searchItem.getActionView();

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // filter the list with the query
                searchQuery = s;

                reasonAdapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Maneja el item de la barra action bar clics aquí.
        int id = item.getItemId();

        //Las acciones de los botones se manejan abajo
        if (id == R.id.mnuAdd) {
            addButton.callOnClick();
            return true;
        } else if (id == R.id.mnuBack) {
            backButton.callOnClick();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Reload the reasons
        loadReasons();
    }

    @Override
    public void onClick(View v) {
        Intent i;

        switch (v.getId()) {

            case R.id.cmdAdd:
                //Opens the ActAddReason instance
                i = new Intent(this, ActAddReason.class);
                startActivityForResult(i, 0);
                break;

            case R.id.cmdBack:
                //Closes this activity
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Get the item on this position
        Choice currentReason = reasonAdapter.getItem(position);

        //Opens the edition form
        Intent intent = new Intent(this, ActAddReason.class);
        intent.putExtra("reason", currentReason);
        startActivityForResult(intent, 0);
    }
}
