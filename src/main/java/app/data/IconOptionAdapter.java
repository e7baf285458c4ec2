/*
 * Shows SelectionOption rows with an optional icon and the option name, in both the closed and the
 * dropped-down form of a list or spinner, through the shared bindView. It has no filtering; items
 * is the constructor's list and backs count, lookup and binding.
 */
package app.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.model.SelectionOption;

import com.zenrodor.mn.walltrip.R;

import java.util.ArrayList;
import java.util.List;

public class IconOptionAdapter extends ArrayAdapter {
    public List<SelectionOption> items;
    public LayoutInflater inflater;
    public int layoutRes;

    public IconOptionAdapter(Context context, int resource, ArrayList<SelectionOption> objects) {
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
        // The id equals the position; there is no other key.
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

    public final View bindView(int position, View convertView) {
        View view = convertView;

        if (view == null) {
            // A recycled convertView is reused and only a missing one is inflated.
            view = inflater.inflate(layoutRes, null);
        }

        SelectionOption item = items.get(position);

        if (item != null) {
            TextView textView = (TextView) view.findViewById(R.id.lblDescription);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

            // an option without an icon (-1) hides the image
            if (item.parentId == -1)
                imageView.setVisibility(View.GONE);
            else {
                // Visibility is reset explicitly because a recycled row may have been hidden by an
                // earlier -1 option.
                imageView.setVisibility(View.VISIBLE);
                // parentId is passed straight through as the drawable resource id.
                imageView.setImageResource(item.parentId);
            }

            textView.setText(item.optionName);
        }

        return view;
    }
}
