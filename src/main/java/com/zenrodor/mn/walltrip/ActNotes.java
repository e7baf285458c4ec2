/*
 * Shows the notes list for an optional wallet profile passed in the "wallet" extra, and opens
 * ActAddNote to create or edit a note. onCreate binds views and listeners, reads the wallet, then
 * calls loadNotes, which rebuilds the adapter from NoteDao and switches between the list and the
 * tip text. onActivityResult calls loadNotes again, so returning from the editor refreshes the
 * list, and searchQuery keeps the action-bar search text so each reload reapplies it. The ad
 * banner is hidden or loaded depending on values read through z, and its listener counts clicks.
 */
package com.zenrodor.mn.walltrip;

import android.content.Intent;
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

import app.data.NoteListAdapter;
import app.data.db.AppDatabase;
import app.data.model.NoteDao;
import app.data.model.entity.Profile;
import app.data.model.entity.Tag;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ActNotes extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	public ListView notesList;
	public TextView tipText, selectNoteText;
	/**
	 * Latest search text, kept so loadNotes can reapply it to a freshly built adapter; empty means
	 * no filter.
	 */
	public String searchQuery = "";
	public ImageButton addButton, backButton;
	/**
	 * Stays null when the activity starts without a "wallet" extra; null is then passed to
	 * listNotes and put on new-note intents.
	 */
	public Profile wallet = null;
	public NoteDao noteRepository;
	/**
	 * Replaced on every loadNotes, so the search listener always filters whichever adapter is
	 * current.
	 */
	public ArrayAdapter<Tag> noteAdapter;
 	
	public ActNotes() {
		Handler handler = new Handler();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);	
	    // Reloads regardless of requestCode or resultCode, so any return from ActAddNote refreshes
	    // the list.
	    loadNotes();
	}
	
	@Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Reads from the adapter rather than the source list, so with a filter active the tapped
		// visible row is returned.
		Tag note = noteAdapter.getItem(arg2);
		Intent myIntent = new Intent(ActNotes.this, ActAddNote.class);
		// Editing passes only the note, not the wallet.
		myIntent.putExtra("note", note);
		startActivityForResult(myIntent, 0);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
    	AppDatabase.init(getApplicationContext());
        
		addButton = (ImageButton) findViewById(R.id.cmdAdd);
		backButton = (ImageButton) findViewById(R.id.cmdBack);
		notesList = (ListView) findViewById(R.id.lstNotes);
		tipText = (TextView) findViewById(R.id.lblTipNotes);
		selectNoteText = (TextView) findViewById(R.id.lblSelectNote);
		
		noteRepository = new NoteDao();

		notesList.setOnItemClickListener(this);
	    
		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	    tipText.setOnClickListener(this);

		// Check if there is an extra with wallet
		Bundle extras = getIntent().getExtras();	   
		if (extras != null) {
		    if (extras.containsKey("wallet")) {
		    	wallet = (Profile)extras.getSerializable("wallet");
		    }
		}
       
		if (getSupportActionBar()!=null)
			getSupportActionBar().setTitle(getString(R.string.strmnuNotes));
		
	    // Runs after the wallet extra is read, because listNotes receives it.
	    loadNotes();
	 
	    try {
     	     String release = Build.VERSION.RELEASE;
	    } 
		catch (Exception e) {
	    }
	 
	    // If z.H(this) is true or the stored "EXPIREDATE" value is later than the current time,
	    // the banner is hidden and no ad is requested.
	    if (z.H(this) || (z.s("EXPIREDATE", this)>System.currentTimeMillis()))
	        ((AdView) findViewById(R.id.adView)).setVisibility(View.GONE);
	    else {
	    	// Reset the click counter
	 		z.V("CountClicks", 0, this);		            
	 		AdView mAdView = (AdView) findViewById(R.id.adView);
	 		AdRequest.Builder builder = new AdRequest.Builder();
	 		builder.a.n = "android_studio:ad_template";
	 		mAdView.loadAd(new AdRequest(builder));
	 		mAdView.setAdListener(new AdListener() {
		        @Override
		        public void C() {
		        	// Exit the app once the click counter reaches 4
		        	int countClicks =  1 + z.r("CountClicks", getApplicationContext());	 			
		 			z.V("CountClicks", countClicks, getApplicationContext());
		 			if (countClicks>=4) {
		 				z.T(getApplicationContext());
		                if (Build.VERSION.SDK_INT >= 21)
		     	           finishAndRemoveTask();
		     	        System.exit(0);
		 			}
		        }
	 		});
	    }
	    
	}

	@Override
    public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// The add button and the tip text both open a blank ActAddNote; back and unknown views
		// return early, so myIntent is never null at putExtra.
		Intent myIntent = null;
		switch (v.getId()) {
	    case R.id.cmdAdd:
	    	myIntent = new Intent(this, ActAddNote.class);
			break;
	    case R.id.lblTipNotes:
	    	myIntent = new Intent(this, ActAddNote.class);
			break;
	    case R.id.cmdBack:
	    	onBackPressed();
			return;
	    default:
	    	return;
		}
		// New notes receive the current wallet, which may be null.
		myIntent.putExtra("wallet", wallet);
		startActivityForResult(myIntent, 0);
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
            	// The text is also kept in searchQuery so a later reload filters the new adapter
            	// the same way.
            	noteAdapter.getFilter().filter(s);
        	    return false;
            }
	    });    
	    return true;
	}
		
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	ImageButton button;
	    // Menu items forward to the matching on-screen button, so both paths share onClick.
	    switch (item.getItemId()){
	    case R.id.mnuBack :
	    	button = backButton;
      	  	break;
    	case R.id.mnuAdd :
    	  	button = addButton;
    	  	break;
	    default: return super.onOptionsItemSelected(item);
    	}
    	button.callOnClick();
	    return true;
	}
	
	public final void loadNotes() {
	    // Hidden while the adapter is rebuilt; one of the two branches below sets the final state.
	    notesList.setVisibility(View.INVISIBLE);
    	AppDatabase.init(getApplicationContext());
	    ArrayList<Tag> elementList = noteRepository.listNotes(wallet);
    	noteAdapter = new NoteListAdapter(this, R.layout.listadapter_notes, elementList);
	    notesList.setAdapter(noteAdapter);
        if (noteAdapter.getCount() > 0) {
            // The stored filter is reapplied only when rows exist; for example, a query "tax"
            // typed before editing a note still applies after returning.
            if (!searchQuery.isEmpty())
            	noteAdapter.getFilter().filter(searchQuery);
            notesList.setVisibility(View.VISIBLE);
  	        selectNoteText.setVisibility(View.VISIBLE);
  	        tipText.setVisibility(View.GONE);
        } else {
            // With no notes, the list and the select prompt are hidden and the tip is shown;
            // tapping the tip opens ActAddNote.
            notesList.setVisibility(View.GONE); 
  	        selectNoteText.setVisibility(View.GONE);
  	        tipText.setVisibility(View.VISIBLE);
        }
	}
	
}
