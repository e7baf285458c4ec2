/*
 * Feeds a list or spinner with Choice rows, each showing an icon and a description, and narrows
 * them by typed text. items is the list that getCount, getItem and bindView all read; the filter's
 * publishResults swaps it for each filtered list, while allItems keeps an unfiltered copy made on
 * the first filtering. getView and getDropDownView share bindView, so closed and dropped-down rows
 * look the same.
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

import app.data.model.entity.Choice;

import com.zenrodor.mn.walltrip.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends ArrayAdapter {
    /**
     * Unfiltered source for the filter; stays null until the first performFiltering copies items
     * into it.
     */
    public List<Choice> allItems;
    /**
     * Rows currently shown; starts as the constructor's list and is replaced on each
     * publishResults.
     */
    public List<Choice> items;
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
        // The id is the position in the current list, so it shifts when a filter narrows items.
        return position;
    }

    @Override
    public Filter getFilter() {
        final Filter filter = new Filter() {
            @Override
            public void publishResults(CharSequence constraint, final FilterResults results) {
                items = (List<Choice>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                final FilterResults results = new FilterResults();
                final List<Choice> newItems = new ArrayList<>();
                if (allItems == null) {
                    // Copying once means every later filter works from what items held at the
                    // first filtering, not from an already narrowed result.
                    allItems = new ArrayList<>(items);
                }
                if (constraint == null || constraint.length() == 0) {
                    results.count = allItems.size();
                    // A null or empty constraint publishes allItems itself, so items and allItems
                    // then refer to the same list.
                    results.values = allItems;
                } else {
                    // For example "FoO" becomes "foo" and keeps a choice described as "Food".
                    constraint = constraint.toString().toLowerCase();
                    for (final Choice item : allItems) {
                        // Matching is a case-insensitive substring test on the reason's description,
                        // lowercased with the default locale.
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

    public CategoryListAdapter(Context context, int resource, ArrayList<Choice> objects) {
        super(context, resource, objects);

        this.items = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutRes = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return bindView(position, convertView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return bindView(position, convertView);
    }

    public final View bindView(int position, View convertView) {
        View view = convertView;

        if (view == null) {
            // A recycled convertView is rebound in place; only a missing one is inflated, with no
            // parent.
            view = inflater.inflate(layoutRes, null);
        }

        Choice item = items.get(position);

        if (item != null) {
            TextView textView = (TextView) view.findViewById(R.id.lblDescription);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

            // idImage -1 shows cat01other; any other id is passed to reasonIcon and the result is
            // used as the drawable resource.
            imageView.setImageResource(item.idImage == -1 ? R.drawable.cat01other : b.v.z.reasonIcon(item.idImage));

            textView.setText(item.description);
        }

        return view;
    }
}
