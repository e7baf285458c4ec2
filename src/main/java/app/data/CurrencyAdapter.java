/*
 * Binds wallet profiles into spinner and dropdown rows and filters them by name. getView and
 * getDropDownView both go through bindView. bindView, getCount and getItem read currencies rather
 * than the list held by ArrayAdapter, so replacing currencies in publishResults is what changes
 * the rows shown. The filter snapshots the full list once, then swaps currencies for either that
 * snapshot or a matching subset.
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

import app.data.model.Currency;
import app.data.model.entity.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over Profile rows showing name, wallet currency code and its flag. currencies is the list on
 * screen, and allCurrencies is a full copy taken on the first filter.
 */
public class CurrencyAdapter extends ArrayAdapter
{
    public List<Profile> currencies;
    public LayoutInflater inflater;
    public int rowLayout;
    public List<Profile> allCurrencies;

    public CurrencyAdapter(Context context, int textViewResourceId, ArrayList<Profile> objects) {
        super(context, textViewResourceId, objects);
        this.currencies = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowLayout = textViewResourceId;
    }

    @Override
    public Object getItem(int position) {
        // Reads from the current, possibly filtered list, so positions match the rows bindView
        // draws.
        return currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes after filtering.
        return position;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent)
    {
        return bindView(position,view);
    }

    /**
     * Reuses a recycled row when one is passed in; both branches below set the code text and the
     * image, so no flag or code from an earlier profile stays on a reused row.
     */
    public final View bindView(int position, View view)
    {
        View rowView = view;
        if (rowView == null)
        {
            rowView = inflater.inflate(rowLayout, null);
        }

        Profile currency = currencies.get(position);
        // A null entry leaves the row as inflated or as it was last bound.
        if (currency != null)
        {
            TextView textPrimary = rowView.findViewById(R.id.lblCurrency);
            TextView textSecondary = rowView.findViewById(R.id.lblName);
            ImageView imageView = rowView.findViewById(R.id.imageView);
            textSecondary.setText(currency.name);
            String cur = currency.walletCurrency;
            // The code text and icon are only shown when walletCurrency is non-null and not blank.
            if ((cur != null) && (!cur.trim().equals(""))) {
                textPrimary.setText(currency.walletCurrency);
                imageView.setImageResource(Currency.getFlagResource(currency.walletCurrency));
            } else {
                textPrimary.setText("");
                imageView.setImageDrawable(null);
            }
        }
        return rowView;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        return bindView(position,view);
    }

    @Override
    public Filter getFilter()
    {
        Filter listFilter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Profile> tempList = new ArrayList<>();
                // The full list is copied only on the first filter call. Later calls reuse this
                // snapshot even after currencies has been replaced by a filtered subset, so an
                // empty query restores every profile from that first copy.
                if (allCurrencies == null)
                    allCurrencies = new ArrayList<>(currencies);
                if ((charSequence == null) || (charSequence.length() == 0)) {
                    filterResults.values = allCurrencies;
                    filterResults.count = allCurrencies.size();
                }
                else {
                    // Matching is a case-insensitive substring test on the name: query "TR"
                    // becomes "tr", which keeps a profile named "Trip" but not "Home".
                    String filterPattern = charSequence.toString().toLowerCase();
                    for (Profile p : allCurrencies) {
                        if (p.name.toLowerCase().contains(filterPattern.toString())) {
                            tempList.add(p);
                        }
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the list that getCount, getItem and bindView read, then asks the view
                // to redraw.
                currencies = (List<Profile>) filterResults.values;
                notifyDataSetChanged();
            }
        };
        return listFilter;
    }

    @Override
    public int getCount()
    {
        return currencies.size();
    }
}
