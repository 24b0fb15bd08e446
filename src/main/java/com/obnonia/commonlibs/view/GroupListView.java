/*
 * An expandable list whose groups stay expanded. Group clicks are consumed, and every group is
 * expanded when an adapter is set and again whenever that adapter reports a change or
 * invalidation. With sticky headers on, dispatchDraw paints a header over the top of the list
 * after normal drawing. If the top row is a child, the header is the adapter's group view for that
 * child's group, cached until the group changes. If the top row is a group, that group row is
 * drawn again, pinned to the top.
 */
package com.obnonia.commonlibs.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * auto expanded GroupListView
 */
public class GroupListView extends ExpandableListView {

    /**
     * Kept so that the observer can be removed from this adapter when another one is set.
     */
    private ExpandableListAdapter mExpandableListAdapter = null;
    private ExpandDataSetObserver mDataSetObserver = new ExpandDataSetObserver();
    /**
     * The cached sticky header view and the group it was built for. The view is dropped whenever a
     * group row is at the top.
     */
    private View mHeaderShadow;
    private int mHeaderGroup;

    private boolean mbStickHeader = false;

    public GroupListView(Context context) {
        this(context, null);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // disable onGroupClick so groups cannot be collapsed
        this.setOnGroupClickListener(new OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so the default expand or collapse never runs.
                return true;
            }
        });
    }

    /**
     * set whether group header is sticky
     */
    public void setGroupHeaderSticky(boolean sticky) {
        // Read only in dispatchDraw. No redraw is requested here, so the change shows on the next
        // draw.
        mbStickHeader = sticky;
    }

    /**
     * is group header sticky
     */
    public boolean isGroupHeaderSticky() {
        return mbStickHeader;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);

        // The old adapter is unregistered first, so its later changes no longer trigger expandAll.
        if (mExpandableListAdapter != null) {
            mExpandableListAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        mExpandableListAdapter = adapter;

        if (mExpandableListAdapter != null) {
            mExpandableListAdapter.registerDataSetObserver(mDataSetObserver);

            expandAll();
        }
    }

    /**
     * expended all group-item
     */
    public void expandAll() {
        if (mExpandableListAdapter != null) {
            int count = mExpandableListAdapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                expandGroup(i);
            }
        }
    }

    private class ExpandDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // Groups added by a data change would otherwise appear collapsed.
            expandAll();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            expandAll();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (getCount() == 0 || !mbStickHeader) {
            return;
        }

        int firstPosition = getFirstVisiblePosition();
        // The first visible position counts header views. When a header view is on top, the packed
        // type is neither child nor group, and nothing is drawn.
        long packedPos = getExpandableListPosition(firstPosition);
        int groupPosition;
        int type = getPackedPositionType(packedPos);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            View child = getChildAt(0);
            // The header view is built again only when the group of the top child changes.
            groupPosition = getPackedPositionGroup(packedPos);
            if (mHeaderShadow == null || groupPosition != mHeaderGroup) {
                mHeaderGroup = groupPosition;
                createShadow(groupPosition);
            }
            int top = 0;
            // When the next row starts a new group, the header follows the top child's offset. It
            // then slides up with that last child row instead of staying fixed.
            if (getViewType(firstPosition + 1) == PACKED_POSITION_TYPE_GROUP) {
                top = child.getTop();
            }
            int pLeft = getListPaddingLeft();
            int pTop = getListPaddingTop();

            canvas.save();
            // Translate to the top of the sticky header.
            canvas.translate(pLeft, pTop + top - getDividerHeight());
            drawChild(canvas, mHeaderShadow, getDrawingTime());
            canvas.restore();

        } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            View child = getChildAt(0);
            // Example: a group row at top -15 with top padding 8 is translated by 23. drawChild
            // then adds the row's own top of -15, so the row is painted at 8, pinned to the
            // padding edge.
            mHeaderShadow = null;
            int top = child.getTop();
            int pLeft = 0;
            int pTop = getListPaddingTop();

            canvas.save();
            // Translate to the top of the sticky header.
            canvas.translate(pLeft, pTop - top);
            drawChild(canvas, child, getDrawingTime());
            canvas.restore();
        }
    }

    /*
     * only creat one group shadow in dispath
     */
    private void createShadow(int groupposition) {
        // The previous header is passed as the convert view so the adapter can reuse it;
        // isExpanded is true because every group is kept open.
        mHeaderShadow = mExpandableListAdapter.getGroupView(groupposition, true, mHeaderShadow, this);
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mHeaderShadow.getLayoutParams();
        int heightMode;
        int heightSize;

        // wrap_content and match_parent (negative) are no size
        if (layoutParams == null || layoutParams.height < 0) {
            heightMode = MeasureSpec.AT_MOST;
            heightSize = getHeight();
        } else {
            // The height is decoded as if it were a measure spec. A plain pixel height such as 100
            // has no mode bits, which gives UNSPECIFIED with size 100.
            heightMode = MeasureSpec.getMode(layoutParams.height);
            heightSize = MeasureSpec.getSize(layoutParams.height);
        }

        // That case becomes EXACTLY, so a fixed layout height is measured as exactly that height.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightMode = MeasureSpec.EXACTLY;
        }

        int maxheight = getHeight() - getListPaddingTop() - getListPaddingBottom();
        // Clamped to the list's inner height. With height 800 and padding of 10 at top and bottom,
        // a requested 1000 becomes 780.
        maxheight = (heightSize < maxheight) ? heightSize : maxheight;

        int widthSize = getWidth() - getListPaddingLeft() - getListPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(widthSize,
                MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(maxheight,
                heightMode);

        mHeaderShadow.measure(widthSpec, heightSpec);

        // Laid out at the origin; dispatchDraw places it on screen by translating the canvas.
        mHeaderShadow.layout(0, 0,
                mHeaderShadow.getMeasuredWidth(),
                mHeaderShadow.getMeasuredHeight());
    }

    /**
     * get View type
     *
     * @param position
     * @return PACKED_POSITION_TYPE_GROUP,PACKED_POSITION_TYPE_CHILD,PACKED_POSITION_TYPE_NULL
     */
    public int getViewType(int position) {
        long packedPos = getExpandableListPosition(position);
        // Header and footer views give PACKED_POSITION_TYPE_NULL.
        int viewtype = getPackedPositionType(packedPos);
        return viewtype;
    }

    public boolean isHeaderOrFooter(int position) {
        // Example: getCount 12 with one header and two footers gives footerViewsStart 10, so
        // positions 0, 10 and 11 return true.
        int footerViewsStart = getCount() - getFooterViewsCount();
        return position < getHeaderViewsCount() || position >= footerViewsStart;
    }
}
