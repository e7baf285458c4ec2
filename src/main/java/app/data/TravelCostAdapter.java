/*
 * Binds Note entries to travel-cost rows that show a title, a formatted value and, when present, a
 * cleaned-up description. Each row picks one of two layouts, with or without a description label.
 * On first use the filter copies the full list into originalItems, then publishes either that copy
 * or the Notes whose lower-cased toString contains the lower-cased query. The published list
 * replaces items, which getCount, getItem and getView all read.
 */
package app.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zenrodor.mn.walltrip.R;

import app.data.model.entity.Note;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TravelCostAdapter extends ArrayAdapter {
    /**
     * items is the displayed list; originalItems stays null until the first filtering pass.
     */
    public List<Note> items, originalItems;
    public LayoutInflater lInflater;
    public DecimalFormat valueFormat;

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    public TravelCostAdapter(Context context, int textViewResourceId, ArrayList<Note> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.valueFormat = new DecimalFormat("###,###,###,###,##0.00");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup paramViewGroup) {

        // The layout depends on the description, so rows are inflated fresh. A null item returns the
        // passed view unchanged.
        final Note item = items.get(position);
        if (item != null) {

            // layout
            if(item.description != null && !item.description.trim().equals("")) {
                // Only a non-blank description gets the layout with a description label.
                view = lInflater.inflate(R.layout.listadapter_itemtravelcost, null);
                TextView lblDescription = view.findViewById(R.id.lblDescription);
                String s = item.description.trim();
                // Collapses any run of three or more newlines to two. One replaceAll pass is not
                // enough, because four newlines become three, so the loop repeats: "a", four
                // newlines, "b" ends as "a", two newlines, "b".
                while(s.contains("\n\n\n")) {
                    s = s.replaceAll("\n\n\n", "\n\n");
                }
                // The cut applies to the trimmed, collapsed text and keeps at most 400 characters.
                lblDescription.setText(s.length() > 400 ? s.substring(0, 400) : s);
            } else {
                view = lInflater.inflate(R.layout.listadapter_itemtravelcost_nodesc, null);
            }

            // widgets
            TextView lblTitle = view.findViewById(R.id.lblTitle);

            // The value uses grouped two-decimal formatting, e.g. 2500 shows as 2,500.00 in an
            // English locale.
            TextView lblValue = view.findViewById(R.id.lblValue);

            // title
            lblTitle.setText(item.title);

            // value
            lblValue.setText(valueFormat.format(item.value));
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        Filter goalFilter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                ArrayList<Note> tempList = new ArrayList<Note>();

                // Copied once; a later filtered items list never replaces this snapshot.
                if (originalItems == null)
                    originalItems = new ArrayList<Note>(items);

                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = originalItems.size();
                    // An empty or null query publishes the snapshot itself, so items and
                    // originalItems then share one list.
                    filterResults.values = originalItems;
                } else {
                    charSequence = charSequence.toString().toLowerCase();

                    for (Note g : originalItems) {
                        // match against the item's lower-cased text
                        if (g.toString().toLowerCase().contains(charSequence.toString())) {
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

                // Runs on the UI thread after background filtering; replacing items here changes
                // what the list shows.
                items = (List<Note>) filterResults.values;
                //REFRESH

                notifyDataSetChanged();
            }
        };
        return goalFilter;
    }
}
