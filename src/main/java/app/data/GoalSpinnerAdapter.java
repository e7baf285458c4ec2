/*
 * Binds goal ListItems to a spinner, with bindGoalView building the same row for the closed
 * selection and for every drop-down entry. Each row shows an achieved or not-achieved icon and a
 * label that combines a name with progress figures. New rows inflate the layout id passed to the
 * constructor, and views the spinner hands back are reused. A filter swaps the goals list for a
 * subset drawn from an unfiltered copy, and count, item and row lookups all read that swapped
 * list.
 */
package app.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.mn.walltrip.R;

import app.data.model.entity.ListItem;
import app.text.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoalSpinnerAdapter extends ArrayAdapter {
    /**
     * goals is what the spinner currently shows; originalGoals is null until the first filter pass
     * copies the full list.
     */
    public List<ListItem> goals, originalGoals;
    /**
     * The layout inflated for new rows; it must contain lblDescription and imageView, because
     * bindGoalView uses both directly.
     */
    public int layoutResource;
    public LayoutInflater lInflater;
    public DecimalFormat valueFormat;

    @Override
    public Object getItem(int index) {
        return goals.get(index);
    }

    @Override
    public long getItemId(int id) {
        // Position serves as the id.
        return id;
    }

    public GoalSpinnerAdapter(Context context, int textViewResourceId, ArrayList<ListItem> goals) {
        super(context, textViewResourceId, goals);
        this.goals = goals;
        this.valueFormat = new DecimalFormat("###,###,###,###,##0.00");
        this.lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResource = textViewResourceId;
    }

    @Override
    public int getCount() {
        return goals.size();
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        return bindGoalView(paramInt, paramView);
    }

    @Override
    public View getDropDownView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        return bindGoalView(paramInt, paramView);
    }

    public final View bindGoalView(int index, View view) {

        // A supplied view is reused as it is, so every per-item field must be set below.
        view = view == null ? lInflater.inflate(layoutResource, null) : view;

        final ListItem item = goals.get(index);
        // A null item skips binding: a recycled view keeps its previous icon and text, and a new
        // view keeps the layout defaults.
        if (item != null) {

            // widgets
            TextView lblDescription = view.findViewById(R.id.lblDescription );
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

            // goal color
            imageView.setImageResource(item.achieved ? R.drawable.glachieved : R.drawable.glnonachieved);

            // description, or description/descriptionReason followed by "(used/total)"
            String text;
            // Item -1 shows only the description. Other items show a name followed by
            // "(used/total)". For example, "Car" with accumulated 50 and target 200 gives "Car
            // (50.00/200.00)".
            if (item.item == -1) {
                text = item.description;
            } else {
                // Both amounts use valueFormat, so thousands are grouped, e.g. a target of 1500
                // shows as 1,500.00 in an English locale.
                StringBuilder values = StringUtils.newBuilderOf(" (").
                        append(valueFormat.format(item.accumulated)).append("/").append(valueFormat.format(item.target)).append(")" );
                // A null or whitespace-only description falls back to descriptionReason.
                String name = item.description != null && !item.description.trim().equals("") ? item.description : item.descriptionReason;
                text = new StringBuilder().append(name).append(values.toString()).toString();
            }
            lblDescription.setText(text);
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        Filter goalFilter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                ArrayList<ListItem> tempList=new ArrayList<ListItem>();

                // The full list is copied once, on the first filtering pass; later passes filter
                // that copy, not the current subset.
                if (originalGoals == null)
                    originalGoals = new ArrayList<ListItem>(goals);

                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = originalGoals.size();
                    // An empty or null query publishes the copy itself, which then becomes goals.
                    filterResults.values = originalGoals;
                } else {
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

                // Runs on the UI thread once filtering finishes; the swapped list drives getCount,
                // getItem and both view methods.
                goals = (List<ListItem>) filterResults.values;
                //REFRESH

                notifyDataSetChanged();
            }
        };
        return goalFilter;
    }
}
