/*
 * Shows the goals of one wallet in a list and opens the goal editor to add or change one.
 * onCreateView reads the wallet id from the host activity's intent, loads that wallet and then
 * calls refreshGoals, which needs the views and repositories already set. refreshGoals rebuilds
 * the adapter from the database on each call and switches between the list and an empty label.
 * Goal edits are launched from the activity with request code 10.
 */
package app.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrodor.mn.walltrip.ActAddGoal;
import com.zenrodor.mn.walltrip.R;

import app.data.db.AppDatabase;
import app.data.model.GoalDao;
import app.data.model.WalletDao;
import app.data.model.entity.ListItem;
import app.data.model.entity.Profile;

import java.util.ArrayList;

public class GoalFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{

    public WalletDao walletRepository;
    public GoalDao goalRepository;
    public ArrayAdapter<ListItem> goalAdapter;
    public ImageButton addButton;
    public ImageButton backButton;
    public ListView goalList;
    public TextView emptyLabel;
    public Profile wallet;
    public int walletId;
    public String searchText = "";

    public void refreshGoals()
    {
        // Does nothing until onCreateView has found the list view.
        if (goalList != null)
        {
            // The list is hidden while the adapter is rebuilt; one of the two branches below sets
            // its final visibility.
            goalList.setVisibility(View.INVISIBLE);

            AppDatabase.init(getActivity().getApplicationContext());
            ArrayList<ListItem> goals = goalRepository.loadGoals(wallet, getString(R.string.strNone));
            goalAdapter = new GoalAdapter(getActivity(), R.layout.listadapter_goals, goals);
            goalList.setAdapter(goalAdapter);

            if (goalAdapter.getCount() > 0)
            {
                // A non-empty searchText is applied again to the fresh adapter, so a reload keeps
                // the current filter.
                if (!searchText.isEmpty())
                    goalAdapter.getFilter().filter(searchText);
                goalList.setVisibility(View.VISIBLE);
                emptyLabel.setVisibility(View.GONE);
            }
            else
            {
                goalList.setVisibility(View.GONE);
                emptyLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cmdAdd:
            {
                Intent it = new Intent(getActivity(), ActAddGoal.class);
                it.putExtra("wallet",wallet);
                // The activity starts this editor, so the result for code 10 goes to the
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(it, 10);
                break;
            }
            case R.id.cmdBack:
            {
                getActivity().finish();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
    {
        ListItem goal = goalAdapter.getItem(position);

        // Opens the same editor as the add button, but the intent also carries the tapped goal.
        Intent it = new Intent(getActivity(), ActAddGoal.class);
        it.putExtra("wallet", wallet);
        it.putExtra("goal", goal);
        getActivity().startActivityForResult(it, 10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_goal, container, false);
        AppDatabase.init(getActivity().getApplicationContext());

        addButton = view.findViewById(R.id.cmdAdd);
        backButton = view.findViewById(R.id.cmdBack);
        goalList = view.findViewById(R.id.lstGoal);
        emptyLabel = view.findViewById(R.id.lblNoGoal);
        goalRepository = new GoalDao();
        walletRepository = new WalletDao();

        // The launching intent must carry an Integer "wallet" extra; if it is missing, unboxing it
        // throws.
        walletId = ((Integer) getActivity().getIntent().getExtras().getSerializable("wallet"));
        wallet = walletRepository.findWallet(walletId);

        refreshGoals();

        goalList.setOnItemClickListener(this);
        goalList.setItemsCanFocus(true);

        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        return view;
    }
}
