package com.zalravia.eyewinq.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.eyewinq.v2.utils.Log;
import com.zalravia.eyewinq.v2.utils.MyAppInfo;

import java.util.ArrayList;

/**
 * The adapter for the main panel of the {@link PackageChooserActivity} activity
 *
 */
class PackageDisplayAdapter extends ArrayAdapter<MyAppInfo>{   
	
    private static final String TAG = PackageDisplayAdapter.class.getSimpleName();
    
    /** The list of items to display in the list panel */
    private ArrayList<MyAppInfo> _items;
    
    private CompoundButton.OnCheckedChangeListener _listener;

    /**
     * items is kept as the same list that PackageChooserActivity indexes by tag, so both sides
     * must share one list.
     */
    public PackageDisplayAdapter(Context context, ArrayList<MyAppInfo> items, CompoundButton.OnCheckedChangeListener listener) {
    	
            super(context, R.layout.package_list_item, items);
            this._items = items;
            Log.d(TAG, ".constructor - items count = " + items.size());
            this._listener = listener;
    }

    /**
     * Rows are recycled, so every recycled view gets a fresh tag, checked state and listener here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.package_list_item, null);
            }
            MyAppInfo listItem = _items.get(position);
            if (listItem != null) {
            	    TextView titleView = (TextView) v.findViewById(R.id.title);
                    titleView.setText(listItem.appLabel);
                    
                    // An app with no icon shows none, so a recycled row drops the icon of the app
                    // it showed before.
                    ImageView iconView = (ImageView) v.findViewById(R.id.icon);
                    iconView.setImageDrawable(listItem.appIcon);

                    CheckBox cb = (CheckBox) v.findViewById(R.id.cbDisable);
                    cb.setTag(position);
                    // A recycled checkbox still holds the listener, so it is cleared while the
                    // stored state is shown; only the user's taps reach it.
                    cb.setOnCheckedChangeListener(null);
                    cb.setChecked(listItem.isDisabled);
                    cb.setOnCheckedChangeListener(_listener);
            }
            return v;
    }
}
