/*
 * Adapts a list of LabelImage items to grid cells of one fixed width. getView inflates the layout
 * only when no recycled view is offered, fills the title and, if the layout has one, the icon. It
 * then picks the background by comparing the position with mCheckedPosition. setCheckedPosition
 * only stores the index, so cells already on screen keep their old background until getView binds
 * them again.
 */
package com.zalravia.eyewinq.v2.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravia.eyewinq.v2.R;

import java.util.ArrayList;

/**
 * Grid cells inflated from one layout, each showing a label and, where the layout has an image
 * view, an image; the checked cell is highlighted.
 */
public class GridViewAdapter extends ArrayAdapter<LabelImage> {

    private final int mLayoutId;
    private final int mItemWidth;
    /**
     * -1 matches no adapter position, so no cell starts highlighted.
     */
    private int mCheckedPosition = -1;

    public GridViewAdapter(Context context, ArrayList<LabelImage> items, int layoutId, int itemWidth) {
        super(context, layoutId, items);
        mLayoutId = layoutId;
        mItemWidth = itemWidth;
    }

    public void setCheckedPosition(int position) {
        mCheckedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
            // Only fresh views get these params; a recycled view keeps the ones set when it was
            // inflated. Every cell is mItemWidth wide and as tall as its content.
            v.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        LabelImage item = getItem(position);
        ((TextView) v.findViewById(R.id.title)).setText(item.getLabel());
        ImageView image = (ImageView) v.findViewById(R.id.icon);
        if (image != null) {
            image.setImageResource(item.getImageResId());
        }
        // The background is set on every bind, recycled or not, so a reused view that was
        // highlighted loses the highlight when it is bound to another position.
        v.setBackgroundResource(position == mCheckedPosition
                ? R.drawable.list_item_highlighted : R.drawable.list_selector);
        return v;
    }
}
