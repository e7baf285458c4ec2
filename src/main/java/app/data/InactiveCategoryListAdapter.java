/*
 * Binds Option rows to an icon and a description, marking inactive ones, and filters them by typed
 * text. items backs getCount, getItem and bindView; publishResults swaps it for each filtered
 * result while allItems keeps the copy taken on the first filtering. Both getView and
 * getDropDownView delegate to bindView, and the stored context supplies the localized inactive
 * label.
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

import app.data.model.entity.Option;

import com.zenrodor.mn.walltrip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for payment method rows used as categories. Inactive ones get a localized inactive
 * label after the name.
 */
public class InactiveCategoryListAdapter extends ArrayAdapter {
    /**
     * Unfiltered source for the filter; stays null until performFiltering first copies items.
     */
    public List<Option> allItems;
    /**
     * Kept for the string lookup done while binding.
     */
    public Context context;
    public List<Option> items;
    public LayoutInflater inflater;
    public int layoutRes;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position-based ids change whenever the filter narrows items.
        return position;
    }

    @Override
    public Filter getFilter() {
        final Filter filter = new Filter() {
            @Override
            public void publishResults(CharSequence constraint, final FilterResults results) {
                items = (List<Option>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                final FilterResults results = new FilterResults();
                final List<Option> newItems = new ArrayList<>();
                if (allItems == null) {
                    // Copying once keeps later filters searching the whole list instead of the
                    // current result.
                    allItems = new ArrayList<>(items);
                }
                if (constraint == null || constraint.length() == 0) {
                    results.count = allItems.size();
                    // A null or empty constraint publishes allItems itself, so afterwards items
                    // and allItems are the same list.
                    results.values = allItems;
                } else {
                    // Lowercasing uses the default locale; for instance "CaRD" becomes "card" and
                    // keeps an option described as "Credit card".
                    constraint = constraint.toString().toLowerCase();
                    for (final Option item : allItems) {
                        // Matching is a case-insensitive substring test on the payment method's description
                        // only.
                        if (item.description.toLowerCase().contains(constraint.toString())) {
                            newItems.add(item);
                        }
                    }
                    results.count = newItems.size();
                    results.values = newItems;
                }
                return results;
            }
        };
        return filter;
    }

    public InactiveCategoryListAdapter(final Context context, final int rowResourceId, final ArrayList<Option> objects) {
        super(context, rowResourceId, objects);
        this.context = context;
        this.items = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutRes = rowResourceId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return bindView(position, convertView);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        return bindView(position, convertView);
    }

    public final View bindView(final int position, final View convertView){
        View view = convertView;

        if (view == null) {
            // Only a missing convertView is inflated, with no parent; a recycled row is rebound.
            view = inflater.inflate(layoutRes, null);
        }

        final Option item = items.get(position);

        if (item != null) {
            final TextView textView = (TextView) view.findViewById(R.id.lblDescription);
            final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

            // idImage -1 shows payother; other ids are passed to paymentIcon and its result is
            // used as the drawable resource.
            imageView.setImageResource(item.idImage == -1 ? R.drawable.payother : b.v.z.paymentIcon(item.idImage));

            // An inactive one shows its description followed by the chkInactive text in parentheses
            // with no space, as description + "(" + label + ")".
            textView.setText((item.inactive ? item.description + "(" + context.getString(R.string.chkInactive) + ")" : item.description));
        }

        return view;
    }
}
