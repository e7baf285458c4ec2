/*
 * Lists Currency entries with their flag image and label in a list or spinner, and narrows them by
 * typed text. items drives counting, lookup and row binding; publishResults replaces it with each
 * filtered list while originalItems holds the unfiltered copy made on the first filtering. getView
 * and getDropDownView both go through bindView.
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

import app.data.model.Currency;

import com.zenrodor.mn.walltrip.R;

import java.util.ArrayList;
import java.util.List;

public class IconListAdapter extends ArrayAdapter {
    public List<Currency> originalItems;
    public List<Currency> items;
    public LayoutInflater inflater;
    public int layoutRes;

    /**
     * The raw List parameter is stored unchecked as List<Currency>, so callers must pass Currency
     * objects or the assignment in bindView throws ClassCastException.
     */
    public IconListAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);

        this.items = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutRes = resource;
    }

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
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return bindView(position, convertView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return bindView(position, convertView);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                final List<Currency> newItems = new ArrayList<>();
                if (originalItems == null) {
                    // Snapshot taken once; every later filter starts from it rather than from a
                    // narrowed list.
                    originalItems = new ArrayList<>(items);
                }
                if (constraint != null && constraint.length() != 0) {
                    // Matching uses each currency's toString() lowercased with the default locale,
                    // not the label field shown in the row.
                    constraint = constraint.toString().toLowerCase();
                    for (Currency item : originalItems) {
                        if (item.toString().toLowerCase().contains(constraint.toString())) {
                            newItems.add(item);
                        }
                    }
                    results.count = newItems.size();
                    results.values = newItems;
                } else {
                    results.count = originalItems.size();
                    // A null or empty constraint restores the snapshot itself, leaving items and
                    // originalItems as the same list.
                    results.values = originalItems;
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                items = (List) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    public final View bindView(int position, View convertView) {
        View view = convertView;

        if (view == null) {
            // Only a missing convertView is inflated; a recycled row is rebound in place.
            view = inflater.inflate(layoutRes, null);
        }

        Currency item = items.get(position);

        if (item != null) {
            TextView textView = (TextView) view.findViewById(R.id.lblDescription);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

            // flag is used directly as a drawable resource id.
            imageView.setImageResource(item.flag);

            textView.setText(item.label);
        }

        return view;
    }
}
