/*
 * Wraps whatever adapter setAdapter receives in a HeaderAdapter that puts mNumColumns positions
 * per header in front of the real items. The first position of each header row returns the
 * header's FullWidthLayout, which measures itself to the grid's inner width and so spans the row.
 * The other positions return invisible Filler views as tall as the header, so the row keeps the
 * header's height. The column count is known only after measuring, so onMeasure copies
 * getNumColumns() into the adapter and reports a change. Headers may be added before or after
 * setAdapter; once an adapter exists, it is notified.
 */
package com.zalravia.eyewinq.v2.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView whose header views span its whole width. Each header takes a whole row, that is
 * getNumColumns() adapter positions, ahead of the items of the adapter given to setAdapter.
 */
public class HeaderGridView extends GridView {

    /**
     * The list views' own type for header views (hidden in the SDK), which their recycler neither
     * reuses nor detaches for good, so one header view can be laid out again and again.
     */
    private static final int HEADER_VIEW_TYPE = -2;

    /**
     * Insertion order is the order of the header rows.
     */
    private final ArrayList<Header> mHeaders = new ArrayList<Header>();
    /**
     * Null until setAdapter, and replaced by a fresh wrapper on each setAdapter call.
     */
    private HeaderAdapter mHeaderAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        Header header = new Header();
        // The header is always handed to the grid through its container, never directly, so the
        // full-width measuring applies whatever the header's own layout is.
        header.container = new FullWidthLayout(getContext());
        header.container.addView(v);
        header.data = data;
        header.isSelectable = isSelectable;
        mHeaders.add(header);
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is allowed; the wrapper then shows headers only.
        mHeaderAdapter = new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only once the grid is measured.
        if (mHeaderAdapter != null && mHeaderAdapter.mNumColumns != getNumColumns()) {
            mHeaderAdapter.mNumColumns = getNumColumns();
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    private static class Header {
        FrameLayout container;
        Object data;
        boolean isSelectable;
    }

    /** Takes the grid's whole inner width, whatever the column width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The column width offered in widthMeasureSpec is ignored. The width is the grid's
            // measured width less its horizontal padding, forced EXACTLY, while the height spec is
            // passed through.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** Fills the rest of a header's row, as high as the header. */
    private static class Filler extends View {
        private final View mHeader;

        Filler(Context context, View header) {
            super(context);
            mHeader = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is what the grid offers for one column. The height is the header's height
            // from its last measure, so a filler follows the header's size rather than measuring
            // it.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    /** The header rows first, then the wrapped adapter's items. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        /**
         * Stays 1 until the grid's first measure, so until then each header takes exactly one
         * position.
         */
        int mNumColumns = 1;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            if (adapter != null) {
                // The grid observes only the wrapper, so the inner adapter's notifications are
                // passed on to make the grid refresh when the items change.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }
        }

        private int headerPositions() {
            // Example: 2 headers by 3 columns give 6 positions, 0 to 5, and the inner adapter's
            // item 0 is at position 6.
            return mHeaders.size() * mNumColumns;
        }

        @Override
        public int getCount() {
            return headerPositions() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Filler positions are never enabled, so not all items are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerPositions()) {
                // Only the first position of a header row can be clicked, and only when the header
                // was added as selectable.
                return position % mNumColumns == 0 && mHeaders.get(position / mNumColumns).isSelectable;
            }
            // No null check is needed here: getCount adds no item positions when there is no inner
            // adapter.
            return mAdapter.isEnabled(position - headerPositions());
        }

        @Override
        public Object getItem(int position) {
            if (position < headerPositions()) {
                // Every position in a header row, filler or not, returns that header's data.
                // Example: with 3 columns, position 4 gives header 1.
                return mHeaders.get(position / mNumColumns).data;
            }
            return mAdapter.getItem(position - headerPositions());
        }

        @Override
        public long getItemId(int position) {
            if (position < headerPositions()) {
                return -1;
            }
            return mAdapter.getItemId(position - headerPositions());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Header positions add no type to the count, since HEADER_VIEW_TYPE and
            // ITEM_VIEW_TYPE_IGNORE are negative and lie outside the range counted here.
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerPositions()) {
                // Fillers are ignored by the recycler, so no convertView is offered for them and
                // getView builds a new Filler each time.
                return position % mNumColumns == 0 ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE_IGNORE;
            }
            return mAdapter.getItemViewType(position - headerPositions());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerPositions()) {
                View header = mHeaders.get(position / mNumColumns).container;
                // The same header container is returned on every call; convertView is not used for
                // header positions.
                return position % mNumColumns == 0 ? header : new Filler(parent.getContext(), header);
            }
            // The position is shifted back past the header positions before the inner adapter sees
            // it.
            return mAdapter.getView(position - headerPositions(), convertView, parent);
        }
    }
}
