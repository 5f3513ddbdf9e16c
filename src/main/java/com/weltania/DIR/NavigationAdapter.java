/*
 * Shows the navigation drawer's rows, each as its title with its icon in front.
 */
package com.weltania.DIR;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows are built by ArrayAdapter from android.R.layout.simple_list_item_1, whose root view is a
 * single TextView; that is what lets getView cast the recycled or inflated row to TextView.
 */
public class NavigationAdapter extends ArrayAdapter<NavigationItem> {

    public NavigationAdapter(Context context, List<NavigationItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        NavigationItem item = getItem(position);
        // Replaces the text ArrayAdapter wrote from the item's toString with the item's title.
        row.setText(item.getTitle());
        // The icon goes in the start slot; 0 in the other three slots means no drawable there.
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
        // The row's own left padding is reused as the gap between icon and title.
        row.setCompoundDrawablePadding(row.getPaddingLeft());
        return row;
    }
}
