/*
 * Binds goal ListItems to list rows that show the accumulated amount against the target, a
 * percentage with a progress bar, the remaining amount, a reason and an achieved or not-achieved
 * icon and background. getView, getCount and getItem all read the goals list, so when the filter
 * swaps that list, all three change together. The first filtering pass copies the full list into
 * originalGoals, and every later query filters that copy, so an empty query brings the full set
 * back.
 */
package app.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrodor.mn.walltrip.R;

import app.data.model.entity.ListItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoalAdapter extends ArrayAdapter {
    /**
     * goals is the list currently displayed; originalGoals stays null until the first filter pass,
     * then holds the unfiltered copy.
     */
    public List<ListItem> goals, originalGoals;
    public LayoutInflater lInflater;
    /**
     * Groups thousands and always shows two decimals; in an English locale 1234.5 becomes 1,234.50
     * and 0 becomes 0.00.
     */
    public DecimalFormat valueFormat;
    public Context context;

    @Override
    public Object getItem(int index) {
        return goals.get(index);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as the item id.
        return id;
    }

    public GoalAdapter(Context context, int textViewResourceId, ArrayList<ListItem> goals) {
        super(context, textViewResourceId, goals);
        this.goals = goals;
        this.valueFormat = new DecimalFormat("###,###,###,###,##0.00");
        this.lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is assigned here, but both branches below inflate a new row, so a recycled
        // view is never reused.
        View view = convertView;
        double total = 0, used = 0, percent = 0, value;

        final ListItem item = goals.get(position);
        if (item != null) {
            // layout
            view = lInflater.inflate(R.layout.listadapter_goals, null);

            // widgets
            ImageView imageView = (view.findViewById(R.id.imageView));
            // Shows catexpense when item.idImage is -1, otherwise the drawable returned by
            // b.v.z.reasonIcon for that id.
            ImageView imageReason = (view.findViewById(R.id.imageReason));

            TextView lblValue = view.findViewById(R.id.lblValue);
            // The reason label shows strNone when item.idReason is -1, otherwise item.descriptionReason.
            TextView lblReason = view.findViewById(R.id.lblDescriptionReason);
            TextView lblDescription = view.findViewById(R.id.lblDescription);

            TextView lblZero = view.findViewById(R.id.lblZero);
            TextView lblUsedGoal = view.findViewById(R.id.lblUsedGoal);
            TextView lblTotalGoal = view.findViewById(R.id.lblTotalGoal);
            TextView lblPercentual = view.findViewById(R.id.lblPercentual);
            ProgressBar progressBar = view.findViewById(R.id.progressBar);

            // zero value
            lblZero.setText(valueFormat.format(0));

            // total goal value
            total = item.target;
            lblTotalGoal.setText(valueFormat.format(total));

            // partial goal value
            used = item.accumulated;
            lblUsedGoal.setText(valueFormat.format(used));

            // Guards the division: a target of 0.001 or less gives 0% and 0 remaining. Target 200
            // with accumulated 50 gives 25% and 150 remaining; accumulated 250 gives 125%, and the
            // negative remainder -50 is clamped to 0.
            if(total > 0.001) {

                // percent
                percent = ((used / total) * 100);

                // remaining value
                value = (total - used) < 0.001 ? 0 : (total - used);
            } else {

                value = 0;
                percent = 0;
            }

            // An overshot goal prints above 100, e.g. 125.00%, while the progress bar gets the
            // truncated int, so 33.33 becomes 33.
            lblPercentual.setText(valueFormat.format(percent) + "%");

            // remaining value
            lblValue.setText(context.getString(R.string.strRemainingValue) + " " + valueFormat.format(value));

            // set progressbar value
            progressBar.setProgress((int) percent);

            // reason
            lblReason.setText(item.idReason == -1 ? getContext().getString(R.string.strNone) : item.descriptionReason);

            // description
            if(item.description != null) {

                // Only null hides the label; an empty but non-null description still takes this
                // branch and shows a visible blank label.
                lblDescription.setText(item.description);
                lblDescription.setVisibility(View.VISIBLE);
            } else {

                lblDescription.setText("");
                lblDescription.setVisibility(View.GONE);
            }

            // goal color
            if(item.achieved) {

                imageView.setImageResource(R.drawable.glachieved);
                view.setBackgroundResource(R.drawable.selectorpast);
            } else {

                imageView.setImageResource(R.drawable.glnonachieved);
                view.setBackgroundResource(R.drawable.selectordefault);
            }

            // goal reason
            imageReason.setImageResource(item.idImage == -1 ? R.drawable.catexpense : b.v.z.reasonIcon(item.idImage));
        } else {

            // A null entry still yields an inflated row with the layout's default content, so the
            // list never receives a null view.
            view = lInflater.inflate(R.layout.listadapter_goals, null);
        }


        return view;
    }

    @Override
    public int getCount() {
        return goals.size();
    }

    @Override
    public Filter getFilter() {
        Filter goalFilter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                ArrayList<ListItem> tempList=new ArrayList<ListItem>();

                // Copied only once; after that, a filtered goals list never overwrites the
                // snapshot.
                if (originalGoals == null)
                    originalGoals = new ArrayList<ListItem>(goals);

                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = originalGoals.size();
                    // The snapshot itself is published, not a copy, so after an empty query goals
                    // and originalGoals are the same list.
                    filterResults.values = originalGoals;
                } else {
                    // ListItem.matches always receives the query already lower-cased.
                    charSequence = charSequence.toString().toLowerCase();

                    for (ListItem g : originalGoals) {
                        if (g.matches(charSequence.toString())) {
                            tempList.add(g);
                        }
                    }

                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }
                return filterResults;
            }
            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Filter delivers results here on the UI thread after performFiltering has run in
                // the background; swapping goals here is what changes the count, items and rows.
                goals = (List<ListItem>) filterResults.values;
                //REFRESH

                notifyDataSetChanged();
            }
        };
        return goalFilter;
    }
}
