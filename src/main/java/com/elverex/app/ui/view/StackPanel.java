/*
 * Measuring and laying out use the same left-to-right wrapping loop, so the row-break rule must
 * stay identical in onMeasure and onLayout or children would be drawn outside the size that was
 * reported. GONE children are skipped in both passes and take no space. The generateLayoutParams
 * and checkLayoutParams overrides give every child MarginLayoutParams, which both loops cast to
 * without checking.
 */
package com.elverex.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit the
 * width; each row is as high as its highest child. Child margins are kept.
 */
public class StackPanel extends ViewGroup {

	public StackPanel(Context context) {
		super(context);
	}

	public StackPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width sets no limit, so every child goes on one row; otherwise the limit
		// is the spec size minus the horizontal padding.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The child is measured against the panel's full specs with no space marked as used,
			// so a single child may come out as wide as the whole panel.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			int height = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
			// The x > 0 test puts a child that is wider than the limit alone on the current row
			// instead of leaving an empty row first. With a limit of 300 and children 120, 120 and
			// 120 wide, the third one breaks because 240 + 120 > 300.
			if (x > 0 && x + width > maxWidth) {
				y += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			x += width;
			rowHeight = Math.max(rowHeight, height);
			// The reported width is that of the widest row, not the limit, so WRAP_CONTENT shrinks
			// to fit the content.
			usedWidth = Math.max(usedWidth, x);
		}
		// The height is the top of the last row plus that row's height; resolveSize then fits both
		// values to the parent's specs.
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This pass wraps against the width the panel actually got, which can differ from the one
		// onMeasure assumed; if it does, the rows break at different children.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			int height = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
			if (x > 0 && x + width > maxWidth) {
				y += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			// The child is placed inside its margin box, but x advances by the full box including
			// the margins.
			int left = getPaddingLeft() + x + params.leftMargin;
			int top = getPaddingTop() + y + params.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += width;
			rowHeight = Math.max(rowHeight, height);
		}
	}

	/**
	 * Children inflated from XML get MarginLayoutParams, so their layout_margin attributes are
	 * read.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		// Plain params passed to addView are converted here after checkLayoutParams rejects them,
		// which keeps the casts in onMeasure and onLayout valid.
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
