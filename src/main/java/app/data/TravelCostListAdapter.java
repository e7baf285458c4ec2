/*
 * Builds travel cost rows from Category entries, each with a title and a formatted total, and
 * filters them by title. items backs count, lookup and getView; publishResults replaces it with
 * each result while allItems holds the copy taken on the first filtering. getView inflates a new
 * row on every call.
 */
package app.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.data.model.entity.Category;

import com.zenrodor.mn.walltrip.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for travel cost rows showing a title and a formatted total, filterable by title.
 */
public class TravelCostListAdapter extends ArrayAdapter {
	public List<Category> allItems;
	public List<Category> items;
	public LayoutInflater inflater;

	/**
	 * Two fixed decimals with locale-dependent grouping, e.g. a total of 1500 shows as 1,500.00 in
	 * an English locale.
	 */
	public DecimalFormat amountFormat = new DecimalFormat("###,###,###,###,##0.00");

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
	public Filter getFilter() {
		final Filter filter = new Filter() {
			@Override
			public void publishResults(CharSequence constraint, final FilterResults results) {
				items = (List<Category>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				final FilterResults results = new FilterResults();
				final List<Category> newItems = new ArrayList<>();
				if (allItems == null) {
					// Taken once, so later filters always search the full list.
					allItems = new ArrayList<>(items);
				}
				if (constraint == null || constraint.length() == 0) {
					results.count = allItems.size();
					// An empty constraint publishes allItems itself, making items and allItems the
					// same list.
					results.values = allItems;
				} else {
					// Lowercased with the default locale, so "PAR" keeps a title like "Paris
					// hotel".
					constraint = constraint.toString().toLowerCase();
					for (final Category item : allItems) {
						// Matching is a case-insensitive substring test on the title only.
						if (item.title.toLowerCase().contains(constraint.toString())) {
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

	public TravelCostListAdapter(final Context context, final int rowResourceId, final ArrayList<Category> objects) {
		super(context, rowResourceId, objects);
		this.items = objects;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		final Category item = items.get(position);

		if (item != null) {
			// The incoming view is not reused; a new row is inflated each time.
			view = inflater.inflate(R.layout.listadapter_travelcost, null);
			final TextView lblValue = (TextView) view.findViewById(R.id.lblValue);
			final TextView lblTitle = (TextView) view.findViewById(R.id.lblTitle);

			lblValue.setText(amountFormat.format(item.total));
			lblTitle.setText(item.title);
		} else {
			// A null entry gets the same layout, left unbound.
			view = inflater.inflate(R.layout.listadapter_travelcost, null);
		}
		return view;
	}

}
