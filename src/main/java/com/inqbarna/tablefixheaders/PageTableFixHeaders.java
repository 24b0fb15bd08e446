/*
 * Extends TableFixHeaders with a paging footer row. setAdapter wraps a non-null adapter so that
 * one extra row follows the data rows. That row shows a blank Footer view, and the table paints
 * its text in dispatchDraw. Binding or clicking the footer calls fetchMore, which skips repeats
 * while loading or when there is nothing more, then calls the overridable loadMore. Any change
 * reported by the wrapped adapter clears isLoading. Subclasses report paging state through
 * setHasMore. Footer views count their attachments in inLayout and store their bounds in
 * mFooterRect.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.inqbarna.tablefixheaders.adapters.TableAdapter;

public class PageTableFixHeaders extends TableFixHeaders {
	private boolean mbHasMore;
	private Rect mFooterRect = new Rect();
	private TextPaint mTextPaint = new TextPaint();
	/**
	 * Number of attached Footer views; the footer text is drawn only while it is positive.
	 */
	private int inLayout = 0;

	private final String strLoading = "加载中……";
	private final String strClickLoading = "点击加载更多";
	private final String strNoMore = "没有更多信息了";
	private boolean isLoading = false;
	/**
	 * True by default, so displaying the footer is enough to request the next page.
	 */
	private boolean bauto=true;

	public PageTableFixHeaders(Context context) {
		super(context);
		setTextSize(16);
		mTextPaint.setColor(Color.BLACK);
	}

	public PageTableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);

		mTextPaint.setColor(Color.BLACK);

		setTextSize(16);
	}

	public void setTextSize(float size) {
		Context c = getContext();
		Resources r;

		if (c == null) {
			r = Resources.getSystem();
		} else {
			r = c.getResources();
		}
		// Size is in sp. With a scaled density of 2, a size of 16 becomes 32 px.
		mTextPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, size, r.getDisplayMetrics()));

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Text is drawn after the children so it appears over the blank footer view.
		super.dispatchDraw(canvas);
		// Footer text is drawn only while at least one Footer view is attached, so mFooterRect
		// holds the bounds from its last layout.
		if (inLayout > 0) {

			String s;

			if (mbHasMore) {

				if (isLoading) {
					s = strLoading;
				} else {
					s = strClickLoading;
				}
			} else {
				s = strNoMore;
			}

			float width = mTextPaint.measureText(s);
			// Centred horizontally by its measured width. The rect's vertical centre serves as the
			// baseline, so the text sits just above centre.
			canvas.drawText(s, mFooterRect.centerX() - width / 2,
					mFooterRect.centerY(), mTextPaint);
		}
	}

	@Override
	public void setAdapter(TableAdapter adapter) {
		if (adapter != null) {
			super.setAdapter(new AdapterWrapper(adapter));
		} else {
			// A null adapter is passed through unwrapped.
			super.setAdapter(adapter);
		}
	}

	private class AdapterWrapper extends BaseTableAdapter {

		private TableAdapter mTableAdapter;

		private DataSetObserver mDataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				isLoading = false;
				AdapterWrapper.this.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				isLoading = false;
				AdapterWrapper.this.notifyDataSetInvalidated();
			}
		};

		/**
		 * Stays -2 until getViewTypeCount runs; after that it is the wrapped adapter's type count,
		 * one past its last type.
		 */
		private int footerType = -2;

		public AdapterWrapper(TableAdapter adapter) {
			mTableAdapter = adapter;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// Changes in the wrapped adapter reach this wrapper's observers through
			// mDataSetObserver.
			mTableAdapter.registerDataSetObserver(mDataSetObserver);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			mTableAdapter.unregisterDataSetObserver(mDataSetObserver);
		}

		@Override
		public int getRowCount() {
			// An empty table gets no footer. With 10 data rows the count is 11, and row index 10
			// is the footer.
			int row = mTableAdapter.getRowCount();
			if (row > 0) {
				row++;
			}
			return row;
		}

		@Override
		public int getColumnCount() {
			return mTableAdapter.getColumnCount();
		}

		@Override
		public View getView(int row, int column, View convertView,
				ViewGroup parent) {

			View view;
			// The comparison relies on getViewTypeCount having set footerType first.
			if (footerType == getItemViewType(row, column)) {
				if (convertView == null) {
					// The click listener is attached only when a Footer is first created; recycled
					// footers keep it.
					convertView = new Footer(getContext());
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							fetchMore();
						}
					});

				}

				// In auto mode, merely binding the footer requests the next page; fetchMore()
				// ignores repeats while loading.
				if(bauto) fetchMore();

				view = convertView;
			} else {
				view = mTableAdapter.getView(row, column, convertView, parent);
			}

			return view;
		}

		@Override
		public int getWidth(int column) {
			return mTableAdapter.getWidth(column);
		}

		@Override
		public int getHeight(int row) {
			// The footer row's height is also asked of the wrapped adapter, with row equal to its
			// row count.
			return mTableAdapter.getHeight(row);
		}

		@Override
		public int getItemViewType(int row, int column) {
			int rowcount = getRowCount();
			// The footer is the row whose index equals the wrapped row count, and only when data
			// rows exist.
			return rowcount > 0 && row == mTableAdapter.getRowCount() ? mTableAdapter
					.getViewTypeCount() : mTableAdapter.getItemViewType(row,
					column);
		}

		@Override
		public int getViewTypeCount() {
			// One view type is reserved for the footer.
			footerType = mTableAdapter.getViewTypeCount();
			return footerType + 1;
		}

	}

	private class Footer extends View {
		public Footer(Context context) {
			super(context);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();

			inLayout++;
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			inLayout--;
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);

			// The rect spans the table's full measured width, with the footer's top and bottom in
			// its parent's coordinates.
			mFooterRect.set(0, top, PageTableFixHeaders.this.getMeasuredWidth(), bottom);
		}

	}

	private void fetchMore() {

		// Repeated calls while a load is pending, or after setHasMore(false), do nothing.
		if (isLoading || !mbHasMore) {
			return;
		}

		isLoading = true;

		loadMore();
	}

	
	public void setAuto(boolean auto){
		
		bauto=auto;
	}
	/**
	 * 底部加载行显示时调用（自动模式下），或点击底部行时调用
	 */
	protected  void loadMore(){
		
	}

	protected void setHasMore(boolean
	hasMore){
	    // Does not invalidate the view, so the footer text changes only on the next draw.
	    mbHasMore=hasMore; 
	}
}
