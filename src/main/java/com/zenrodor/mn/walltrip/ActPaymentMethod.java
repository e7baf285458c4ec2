/*
 * Lists payment methods from FormPaymentDao and opens ActAddPaymentMethod to add or edit one.
 * onCreate initializes the database, binds views, loads the list, then attaches listeners, and
 * onActivityResult reloads after any return from the editor. Text typed in the action-bar search
 * filters the current adapter and is remembered in searchQuery, so loadPaymentMethods reapplies it
 * after each reload. Menu items forward to the on-screen buttons, so both paths share onClick.
 */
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

import app.data.InactiveCategoryListAdapter;
import app.data.db.AppDatabase;
import app.data.model.FormPaymentDao;
import app.data.model.entity.Option;

import java.util.ArrayList;

public class ActPaymentMethod extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	public ListView paymentMethodsList;
    public TextView noPaymentMethodText;
	/**
	 * Empty means no filter; otherwise reapplied on every reload.
	 */
	public String searchQuery = "";
	public ImageButton addButton, backButton;
 	public FormPaymentDao paymentMethodRepository;
	/**
	 * Rebuilt by each loadPaymentMethods call; the search listener uses the current instance.
	 */
	public ArrayAdapter<Option> paymentMethodAdapter;
 	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);	
	    // Reloads regardless of request or result code.
	    loadPaymentMethods();
	}
	
	@Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Taken from the adapter, so with a filter active the position maps to the visible row.
		Option paymentMethod = paymentMethodAdapter.getItem(arg2);
		Intent myIntent = new Intent(ActPaymentMethod.this, ActAddPaymentMethod.class);
		// Passing the item under "paymentmethod" opens the editor on it; the add button starts the
		// same activity without extras.
		myIntent.putExtra("paymentmethod", paymentMethod);
		startActivityForResult(myIntent, 0);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentmethod);
    	// The database is initialized before the DAO is created and queried in loadPaymentMethods.
    	AppDatabase.init(getApplicationContext());
        
		addButton = (ImageButton) findViewById(R.id.cmdAdd);
		backButton = (ImageButton) findViewById(R.id.cmdBack);
		paymentMethodsList = (ListView) findViewById(R.id.lstPaymentMethods);
        noPaymentMethodText = (TextView) findViewById(R.id.lblNoPaymentMethod);
		
		paymentMethodRepository = new FormPaymentDao();

		if (getSupportActionBar()!=null)
			getSupportActionBar().setTitle(getString(R.string.strPaymentMethodsTitle));
	    
	    // Loads before the list and button listeners are attached.
	    loadPaymentMethods();
		
		paymentMethodsList.setOnItemClickListener(this);
			    
		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	   
	}

	@Override
    public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.cmdAdd:
	    	Intent myIntent = new Intent(this, ActAddPaymentMethod.class);
			startActivityForResult(myIntent, 0);
			break;
	    case R.id.cmdBack:
	    	// Falls through into default, which only breaks.
	    	finish();
		default:
			break;
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_commandscon, menu);
        MenuItem item = menu.findItem(R.id.mnuSearch);
	    SearchView searchView = (SearchView) item.getActionView();
	    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
            	return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
            	searchQuery = s;
            	// Filters the current adapter; the stored text lets a later reload filter the same
            	// way.
            	paymentMethodAdapter.getFilter().filter(s);
        	    return false;
            }
	    });    
	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	ImageButton button;
	    switch (item.getItemId()){
	    case R.id.mnuAdd :
		    	button = addButton;
      	  	  	break;
	    case R.id.mnuBack :
			button = backButton;
      	  	break;
	    default: return super.onOptionsItemSelected(item);
    	}
    	// Both menu items trigger the same handler as the buttons themselves.
    	button.callOnClick();
	    return true;
	}
	
	public final void loadPaymentMethods() {
		// The list stays hidden until it is known whether there are rows.
		paymentMethodsList.setVisibility(View.INVISIBLE);
    	AppDatabase.init(getApplicationContext());
	    // Passes false to listFormPayments; the rows are shown through InactiveCategoryListAdapter
	    // with the payment-method row layout.
	    ArrayList<Option> elementList = paymentMethodRepository.listFormPayments(false);
    	paymentMethodAdapter = new InactiveCategoryListAdapter(this, R.layout.listadapter_paymentmethods, elementList);
	    paymentMethodsList.setAdapter(paymentMethodAdapter);
        if (paymentMethodAdapter.getCount() > 0) {
            // Reapplies the remembered search only when rows exist.
            if (!searchQuery.isEmpty())
            	paymentMethodAdapter.getFilter().filter(searchQuery);
            paymentMethodsList.setVisibility(View.VISIBLE);
            noPaymentMethodText.setVisibility(View.GONE);
        } else {
        	// With no rows, the list is removed from layout and the empty-state text is shown
        	// instead.
        	paymentMethodsList.setVisibility(View.GONE); 
            noPaymentMethodText.setVisibility(View.VISIBLE);
        }
	}
	
}
