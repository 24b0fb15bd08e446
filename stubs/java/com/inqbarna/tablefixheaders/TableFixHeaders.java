// Stand-in for the TableFixHeaders library's table view: a table that scrolls both ways under a
// fixed header row (row -1) and a fixed first column (column -1). Cells are direct children; only
// the rows in view are built, rows leaving the view are kept per view type and handed back to the
// adapter as convertView.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

import java.util.ArrayList;

public class TableFixHeaders extends ViewGroup {

	private TableAdapter mAdapter;
	private int mRowCount, mColumnCount;
	/**
	 * Index 0 holds row/column -1, index i row/column i - 1.
	 */
	private int[] mWidths = new int[0], mHeights = new int[0];
	/**
	 * Offsets inside the scrolling body: mLefts[c] is the left of column c, mLefts[count] the body
	 * width; mTops likewise for rows.
	 */
	private int[] mLefts = new int[1], mTops = new int[1];

	private final SparseArray<View[]> mRows = new SparseArray<View[]>();
	private final SparseArray<int[]> mRowTypes = new SparseArray<int[]>();
	private final SparseArray<ArrayList<View>> mRecycled = new SparseArray<ArrayList<View>>();

	private int mScrollX, mScrollY;
	private float mLastX, mLastY;
	private boolean mDragging;
	private final int mTouchSlop, mMinFling, mMaxFling;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetTable();
		}

		@Override
		public void onInvalidated() {
			resetTable();
		}
	};

	public TableFixHeaders(Context context) {
		this(context, null);
	}

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFling = configuration.getScaledMinimumFlingVelocity();
		mMaxFling = configuration.getScaledMaximumFlingVelocity();
		mScroller = new Scroller(context);
	}

	public void setAdapter(TableAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScrollX = 0;
		mScrollY = 0;
		resetTable();
		mRecycled.clear();
	}

	private void resetTable() {
		while (mRows.size() > 0) {
			recycleRow(mRows.keyAt(0));
		}
		removeAllViewsInLayout();
		if (mAdapter == null) {
			mRowCount = 0;
			mColumnCount = 0;
		} else {
			// Called first because a wrapping adapter may fix its own types here.
			mAdapter.getViewTypeCount();
			mRowCount = mAdapter.getRowCount();
			mColumnCount = mAdapter.getColumnCount();
		}
		mWidths = new int[mColumnCount + 1];
		mLefts = new int[mColumnCount + 1];
		mHeights = new int[mRowCount + 1];
		mTops = new int[mRowCount + 1];
		if (mAdapter != null) {
			mWidths[0] = mAdapter.getWidth(-1);
			for (int column = 0; column < mColumnCount; column++) {
				mWidths[column + 1] = mAdapter.getWidth(column);
				mLefts[column + 1] = mLefts[column] + mWidths[column + 1];
			}
			mHeights[0] = mAdapter.getHeight(-1);
			for (int row = 0; row < mRowCount; row++) {
				mHeights[row + 1] = mAdapter.getHeight(row);
				mTops[row + 1] = mTops[row] + mHeights[row + 1];
			}
		}
		requestLayout();
		invalidate();
	}

	private void recycleRow(int row) {
		View[] views = mRows.get(row);
		int[] types = mRowTypes.get(row);
		mRows.remove(row);
		mRowTypes.remove(row);
		for (int i = 0; i < views.length; i++) {
			removeViewInLayout(views[i]);
			ArrayList<View> bin = mRecycled.get(types[i]);
			if (bin == null) {
				bin = new ArrayList<View>();
				mRecycled.put(types[i], bin);
			}
			bin.add(views[i]);
		}
	}

	private View[] makeRow(int row) {
		View[] views = new View[mColumnCount + 1];
		int[] types = new int[mColumnCount + 1];
		for (int column = -1; column < mColumnCount; column++) {
			int type = mAdapter.getItemViewType(row, column);
			ArrayList<View> bin = mRecycled.get(type);
			View convertView = bin == null || bin.isEmpty() ? null : bin.remove(bin.size() - 1);
			View view = mAdapter.getView(row, column, convertView, this);
			LayoutParams params = view.getLayoutParams();
			addViewInLayout(view, -1, params != null ? params : generateDefaultLayoutParams(), true);
			measureCell(view, row, column);
			views[column + 1] = view;
			types[column + 1] = type;
		}
		mRows.put(row, views);
		mRowTypes.put(row, types);
		return views;
	}

	private void measureCell(View view, int row, int column) {
		view.measure(MeasureSpec.makeMeasureSpec(mWidths[column + 1], MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mHeights[row + 1], MeasureSpec.EXACTLY));
	}

	private int getMaxScrollX() {
		int headerWidth = mWidths.length > 0 ? mWidths[0] : 0;
		return Math.max(0, headerWidth + mLefts[mColumnCount] - getWidth());
	}

	private int getMaxScrollY() {
		int headerHeight = mHeights.length > 0 ? mHeights[0] : 0;
		return Math.max(0, headerHeight + mTops[mRowCount] - getHeight());
	}

	/**
	 * Builds the rows that came into view, recycles those that left it and places every cell for
	 * the current scroll offsets.
	 */
	private void layoutCells() {
		if (mAdapter == null) {
			return;
		}
		mScrollX = Math.max(0, Math.min(mScrollX, getMaxScrollX()));
		mScrollY = Math.max(0, Math.min(mScrollY, getMaxScrollY()));
		final int headerHeight = mHeights[0];
		int first = 0;
		while (first < mRowCount && mTops[first + 1] <= mScrollY) {
			first++;
		}
		int last = first;
		while (last < mRowCount && mTops[last] < mScrollY + getHeight() - headerHeight) {
			last++;
		}
		for (int i = mRows.size() - 1; i >= 0; i--) {
			int row = mRows.keyAt(i);
			if (row >= 0 && (row < first || row >= last)) {
				recycleRow(row);
			}
		}
		layoutRow(-1, 0);
		for (int row = first; row < last; row++) {
			layoutRow(row, headerHeight + mTops[row] - mScrollY);
		}
	}

	private void layoutRow(int row, int top) {
		View[] views = mRows.get(row);
		if (views == null) {
			views = makeRow(row);
		}
		int bottom = top + mHeights[row + 1];
		for (int column = -1; column < mColumnCount; column++) {
			int left = column == -1 ? 0 : mWidths[0] + mLefts[column] - mScrollX;
			views[column + 1].layout(left, top, left + mWidths[column + 1], bottom);
		}
	}

	private void scrollCells(int x, int y) {
		mScrollX = x;
		mScrollY = y;
		layoutCells();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < mRows.size(); i++) {
			View[] views = mRows.valueAt(i);
			for (int column = -1; column < mColumnCount; column++) {
				measureCell(views[column + 1], mRows.keyAt(i), column);
			}
		}
		int width = mWidths.length > 0 ? mWidths[0] + mLefts[mColumnCount] : 0;
		int height = mHeights.length > 0 ? mHeights[0] + mTops[mRowCount] : 0;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutCells();
	}

	/**
	 * Body cells are clipped to the area right of the first column and below the header row, so
	 * they pass under the fixed cells; the header row and first column are drawn over them, the
	 * corner cell last.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mAdapter == null) {
			super.dispatchDraw(canvas);
			return;
		}
		final int width = getWidth();
		final int height = getHeight();
		final int headerWidth = mWidths[0];
		final int headerHeight = mHeights[0];
		final long drawingTime = getDrawingTime();
		// Only the cells are drawn in this stub, unlike the library's TableFixHeaders, which also
		// draws shadow images along the edges of its fixed header row and first column.
		drawCells(canvas, drawingTime, false, false, headerWidth, headerHeight, width, height);
		drawCells(canvas, drawingTime, false, true, 0, headerHeight, headerWidth, height);
		drawCells(canvas, drawingTime, true, false, headerWidth, 0, width, headerHeight);
		drawCells(canvas, drawingTime, true, true, 0, 0, headerWidth, headerHeight);
	}

	private void drawCells(Canvas canvas, long drawingTime, boolean headerRow, boolean firstColumn,
			int left, int top, int right, int bottom) {
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int i = 0; i < mRows.size(); i++) {
			if ((mRows.keyAt(i) == -1) != headerRow) {
				continue;
			}
			View[] views = mRows.valueAt(i);
			for (int column = 0; column < views.length; column++) {
				if ((column == 0) == firstColumn) {
					drawChild(canvas, views[column], drawingTime);
				}
			}
		}
		canvas.restore();
	}

	private void startDragIfMoved(MotionEvent ev) {
		if (!mDragging && (Math.abs(ev.getX() - mLastX) > mTouchSlop
				|| Math.abs(ev.getY() - mLastY) > mTouchSlop)) {
			mDragging = true;
			mLastX = ev.getX();
			mLastY = ev.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			// A touch during a fling stops it and belongs to the table, not to a cell.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			if (mDragging) {
				int dx = (int) (mLastX - ev.getX());
				int dy = (int) (mLastY - ev.getY());
				mLastX -= dx;
				mLastY -= dy;
				scrollCells(mScrollX + dx, mScrollY + dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
				int vx = (int) mVelocityTracker.getXVelocity();
				int vy = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(vx) > mMinFling || Math.abs(vy) > mMinFling) {
					mScroller.fling(mScrollX, mScrollY, -vx, -vy, 0, getMaxScrollX(), 0, getMaxScrollY());
					postInvalidateOnAnimation();
				}
			}
			// falls through
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollCells(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
