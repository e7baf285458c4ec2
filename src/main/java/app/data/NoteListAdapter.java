/*
 * Builds note rows from Tag entries and filters them by typed text. items backs count, lookup and
 * getView; publishResults swaps in each filtered list while allItems keeps the copy taken on the
 * first filtering. getView inflates a fresh row each call and shapes the description before
 * showing it.
 */
package app.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.data.model.entity.Tag;

import com.zenrodor.mn.walltrip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for note rows showing a title and, when one is present, a trimmed and shortened description.
 */
public class NoteListAdapter extends ArrayAdapter {
	public List<Tag> allItems;
	public List<Tag> items;
	public LayoutInflater inflater;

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
				items = (List<Tag>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				final FilterResults results = new FilterResults();
				final List<Tag> newItems = new ArrayList<>();
				if (allItems == null) {
					// Copied once so later filters search the whole list, not the previous result.
					allItems = new ArrayList<>(items);
				}
				if (constraint == null || constraint.length() == 0) {
					results.count = allItems.size();
					results.values = allItems;
				} else {
					constraint = constraint.toString().toLowerCase();
					for (final Tag item : allItems) {
						// Matching uses Tag's toString() lowercased with the default locale.
						if (item.toString().toLowerCase().contains(constraint.toString())) {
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

	public NoteListAdapter(final Context context, final int rowResourceId, final ArrayList<Tag> objects) {
		super(context, rowResourceId, objects);
		this.items = objects;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// The incoming view is replaced, not reused, whenever the entry is non-null.
		final Tag item = items.get(position);

		if (item != null) {
			// A null, empty or whitespace-only description picks the layout without a description.
			if (item.description == null || item.description.trim().equals("")) {
				view = inflater.inflate(R.layout.listadapter_notesnodesc, null);
			} else {
				view = inflater.inflate(R.layout.listadapter_notes, null);
				//coloca a descrição somente quando houver algo a ser mostrado:
				final TextView lblDescription = (TextView) view.findViewById(R.id.lblDescription);

				String descritionText = item.description.trim();
				// One replaceAll pass only shortens a run by one: four newlines become three, so
				// the loop repeats until every run of three or more is down to two.
				while (-1 < descritionText.indexOf("\n\n\n"))
					descritionText = descritionText.replaceAll("\n\n\n", "\n\n");

				// Cut to the first 400 chars (UTF-16 units) after trimming and collapsing.
				if (descritionText.length() > 400)
					descritionText = descritionText.substring(0, 400);

				lblDescription.setText(descritionText);
			}

			// Both layouts must define lblTitleNote, since the title is set whichever layout was
			// chosen.
			final TextView lblTitle = (TextView) view.findViewById(R.id.lblTitleNote);
			lblTitle.setText(item.title);
		}
		return view;
	}

}
