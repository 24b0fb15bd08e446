package com.elverex.app.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with header views above the items. A header fills a whole row: it takes the first
 * getNumColumns() positions (its own cell and empty cells after it), so with 2 columns and one
 * header the first item is position 2 in click callbacks. Header positions are not clickable
 * items.
 */
public class GridView extends android.widget.GridView {

	private final ArrayList<HeaderFrame> mHeaderFrames = new ArrayList<HeaderFrame>();
	private ListAdapter mAdapter;

	public GridView(Context context) {
		super(context);
	}

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		HeaderFrame frame = new HeaderFrame(getContext());
		frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		mHeaderFrames.add(frame);
		if (mAdapter != null) {
			super.setAdapter(new HeaderAdapter(mAdapter));
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter != null && !mHeaderFrames.isEmpty() ? new HeaderAdapter(adapter) : adapter);
	}

	private int getColumns() {
		return Math.max(1, getNumColumns());
	}

	/**
	 * Measured as wide as the grid's content, so the cell in the first column spans the row.
	 */
	private class HeaderFrame extends FrameLayout {
		HeaderFrame(Context context) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = Math.max(0, GridView.this.getMeasuredWidth() - GridView.this.getPaddingLeft()
					- GridView.this.getPaddingRight());
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * Empty cell after a header, as high as the header so the row keeps its height.
	 */
	private class HeaderFiller extends View {
		private final View mFrame;

		HeaderFiller(Context context, View frame) {
			super(context);
			mFrame = frame;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mFrame.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter mInner;

		HeaderAdapter(ListAdapter inner) {
			mInner = inner;
		}

		private int getHeaderCells() {
			return mHeaderFrames.size() * getColumns();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mInner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mInner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return getHeaderCells() + mInner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < getHeaderCells() ? null : mInner.getItem(position - getHeaderCells());
		}

		@Override
		public long getItemId(int position) {
			return position < getHeaderCells() ? -1 : mInner.getItemId(position - getHeaderCells());
		}

		@Override
		public boolean hasStableIds() {
			return mInner.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= getHeaderCells() && mInner.isEnabled(position - getHeaderCells());
		}

		@Override
		public int getViewTypeCount() {
			return mInner.getViewTypeCount();
		}

		/**
		 * Header cells are kept out of the grid's recycling.
		 */
		@Override
		public int getItemViewType(int position) {
			return position < getHeaderCells() ? ITEM_VIEW_TYPE_IGNORE : mInner.getItemViewType(position - getHeaderCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < getHeaderCells()) {
				HeaderFrame frame = mHeaderFrames.get(position / getColumns());
				if (position % getColumns() == 0) {
					return frame;
				}
				View filler = new HeaderFiller(parent.getContext(), frame);
				filler.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				return filler;
			}
			return mInner.getView(position - getHeaderCells(), convertView, parent);
		}
	}
}
