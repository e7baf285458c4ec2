/*
 * Builds movement rows from Transaction entries and filters them by typed text. items backs
 * getCount, getItem and getView; publishResults replaces it, while allItems holds the unfiltered
 * copy made on the first filtering. getView inflates a fresh row on every call, choosing a layout
 * by whether a description exists, then fills date, amount, reason and icon and sets the
 * background by operation.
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

import app.data.model.entity.Transaction;
import app.data.db.AppDatabase;

import com.zenrodor.mn.walltrip.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for movement rows showing date, amount, reason, icon and a credit or debit
 * background, with text filtering.
 */
public class MovementListAdapter extends ArrayAdapter {
	public List<Transaction> allItems;
	public List<Transaction> items;
	public LayoutInflater inflater;

	/**
	 * Groups digits and always shows two decimals using the default locale's symbols, e.g. 1234.5
	 * becomes 1,234.50 and 0 becomes 0.00 in an English locale.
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
				items = (List<Transaction>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				final FilterResults results = new FilterResults();
				final List<Transaction> newItems = new ArrayList<Transaction>();
				if (allItems == null) {
					// Taken once, so every later filter searches the full list rather than the
					// last result.
					allItems = new ArrayList<Transaction>(items);
				}
				if (constraint == null || constraint.length() == 0) {
					results.count = allItems.size();
					// An empty constraint publishes allItems itself, after which items and
					// allItems are one list.
					results.values = allItems;
				} else {
					constraint = constraint.toString().toLowerCase();
					for (final Transaction item : allItems) {
						// Matching is on each Transaction's toString() lowercased with the default
						// locale, not on the individual fields shown in the row.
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

	public MovementListAdapter(final Context context, final int rowResourceId, final ArrayList<Transaction> objects) {
		super(context, rowResourceId, objects);
		this.items = objects;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// The incoming view is never reused; each branch below inflates a new row.
		final Transaction item = items.get(position);
		if (item != null) {
			if (item.description == null) {
				// A null description picks the layout without the description label, so that label
				// is only looked up in the other layout.
				view = inflater.inflate(R.layout.listadapter_movements_nodesc, null);
			} else {
				view = inflater.inflate(R.layout.listadapter_movements, null);
				//coloca a descrição somente quando houver algo a ser mostrado:
				final TextView lblDescription = (TextView) view.findViewById(R.id.lblDescription);
				lblDescription.setText(item.description);
				lblDescription.setVisibility(View.VISIBLE);
			}
			final TextView lblDate = (TextView) view.findViewById(R.id.lblDate);
			final TextView lblValue = (TextView) view.findViewById(R.id.lblValue);
			final TextView lblCategory = (TextView) view.findViewById(R.id.lblDescriptionReason);
			final ImageView icon = (ImageView) view.findViewById(R.id.imageView);

			// Date text uses the shared formatter AppDatabase.dateFormat, so every row follows its
			// pattern.
			lblDate.setText(AppDatabase.dateFormat.format(item.date));
			lblValue.setText(amountFormat.format(item.amount));
			// idReason -1 means no reason, so the localized "none" text is shown.
			lblCategory.setText((item.idReason != -1 ? item.descriptionReason : getContext().getString(R.string.strNone)));
			// idImage -1 falls back to the income icon for operation 'c' and the expense icon for
			// any other operation.
			icon.setImageResource((item.idImage != -1 ? b.v.z.reasonIcon(item.idImage) : (item.operation == 'c' ? R.drawable.catincome : R.drawable.catexpense)));
			// Operation 'c' is drawn as credit and any other operation as debit.
			view.setBackgroundResource(item.operation == 'c' ? R.drawable.selectorcredit : R.drawable.selectordebit);
		} else {
			// A null entry still gets an unbound row, so the list is never handed a null view.
			view = inflater.inflate(R.layout.listadapter_movements, null);
		}
		return view;
	}

}
