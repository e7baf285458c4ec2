/*
 * Draws dated amounts as rows with a date, an amount and a signed difference, and filters them by
 * their string form. getView, getCount and getItem read movements. The filter replaces movements
 * with either a full snapshot taken on the first filter call or the matching subset, so rows come
 * from movements and not from ArrayAdapter's own list.
 */
package app.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zenrodor.mn.walltrip.R;

import app.data.db.AppDatabase;
import app.data.model.entity.DatedAmount;
import app.text.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MovementAdapter extends ArrayAdapter {
    public List<DatedAmount> movements;
    public LayoutInflater inflater;
    public int rowLayout;
    /**
     * Groups thousands and keeps exactly two decimals, so 1234567.5 shows as 1,234,567.50 in a
     * locale that uses comma grouping and a dot for decimals.
     */
    public DecimalFormat amountFormat = new DecimalFormat("###,###,###,###,##0.00");
    public List<DatedAmount> allMovements;

    public MovementAdapter(Context context, int textViewResourceId, ArrayList<DatedAmount> objects) {
        super(context, textViewResourceId, objects);
        this.movements = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowLayout = textViewResourceId;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A new row is inflated on every call and the view passed in is never reused, so no color
        // from an earlier row carries over.
        View rowView = inflater.inflate(rowLayout, null);
        DatedAmount amount = movements.get(position);
        if (amount != null)
        {
            TextView tvDate = rowView.findViewById(R.id.lblDate);
            TextView tvAmount = rowView.findViewById(R.id.lblVlOperation);
            TextView tvDifference = rowView.findViewById(R.id.lblDifference);
            tvDate.setText(AppDatabase.dateFormat.format(amount.date));
            tvAmount.setText(amountFormat.format(amount.amount));
            // Balances within 0.001 of zero show as 0.00 in the default color, so a tiny value
            // such as -0.0004 does not print as -0.00.
            if (Math.abs(amount.balance) < 0.001) {
                tvDifference.setText(amountFormat.format(0.0));
            } else {
                String diffCol = "#d20000";
                // Negative balances keep the minus sign from the formatter and take one color.
                // Positive ones get an explicit plus and the other color, so 12.5 shows as +12.50.
                if (amount.balance < 0.0) {
                    diffCol = "#089b00";
                    tvDifference.setText(amountFormat.format(amount.balance));
                } else {
                    tvDifference.setText(StringUtils.newBuilderOf("+").append(amountFormat.format(amount.balance)).toString());
                }
                tvDifference.setTextColor((Color.parseColor(diffCol)));
            }
            rowView.setBackgroundResource(R.drawable.selectordefault);
        }

        return rowView;
    }

    @Override
    public Filter getFilter() {
        Filter listFilter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<DatedAmount> tempList = new ArrayList<>();
                // The full list is snapshotted once, on the first filter call, and an empty query
                // restores it.
                if (allMovements == null)
                    allMovements = new ArrayList<>(movements);
                if ((charSequence == null) || (charSequence.length() == 0)) {
                    filterResults.values = allMovements;
                    filterResults.count = allMovements.size();
                }
                else {
                    String filterPattern = charSequence.toString().toLowerCase();
                    for (DatedAmount p : allMovements) {
                        // Case-insensitive substring match against each item's toString text.
                        if (p.toString().toLowerCase().contains(filterPattern.toString())) {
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
                // Swapping this list is what changes getCount and the rows drawn.
                movements = (List<DatedAmount>) filterResults.values;
                notifyDataSetChanged();
            }
        };
        return listFilter;
    }

    @Override
    public int getCount() {
        return movements.size();
    }

    @Override
    public Object getItem(int position) {
        return movements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
