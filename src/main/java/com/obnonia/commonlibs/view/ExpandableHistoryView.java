/*
 * An expandable list that keeps its own check state, keyed by packed expandable positions instead
 * of flat positions, and also remembers every child row that was ever clicked. Child clicks record
 * that history and set or toggle the check according to the choice mode. After each draw, visible
 * child rows that implement HistoryAble receive both their checked state and their clicked-before
 * state. Both maps are emptied by clearChoices and by setAdapter.
 */
package com.obnonia.commonlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.obnonia.commonlibs.utils.LongSparseArray;

/**
 * ExpandableListView that remembers checked and previously checked child items.
 */
public class ExpandableHistoryView extends ExpandableListView {
    /**
     * Child rows clicked at least once. Entries are only added, so they survive
     * setItemChecked(false) until a clear.
     */
    private LongSparseArray<Boolean> m_HasCheckedItem = new LongSparseArray<>();
    /**
     * Current check state by packed position. Only checked rows are stored, and in single mode at
     * most one.
     */
    private LongSparseArray<Boolean> m_CheckedItemPackedPosition = new LongSparseArray<>();

    public ExpandableHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandableHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHistoryView(Context context) {
        super(context);
    }

    @Override
    public void clearChoices() {
        super.clearChoices();
        m_HasCheckedItem.clear();
        m_CheckedItemPackedPosition.clear();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Packed positions from the previous adapter do not describe the new data, so both maps
        // are reset.
        super.setAdapter(adapter);

        m_HasCheckedItem.clear();
        m_CheckedItemPackedPosition.clear();
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Group rows and header or footer views go to the base class untouched. History is
        // recorded for child rows even in CHOICE_MODE_NONE.
        long packedPos = getExpandableListPosition(position);
        int type = ExpandableListView.getPackedPositionType(packedPos);

        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            m_HasCheckedItem.put(packedPos, true);

            if (getChoiceMode() != ExpandableListView.CHOICE_MODE_NONE) {
                if (getChoiceMode() == ExpandableListView.CHOICE_MODE_MULTIPLE) {
                    // Multiple choice flips the row. Single choice always checks it, and
                    // setItemChecked first clears any other row.
                    setItemChecked(position, !isItemChecked(position));
                } else if (getChoiceMode() == ExpandableListView.CHOICE_MODE_SINGLE) {
                    setItemChecked(position, true);
                }
            }
        }

        return super.performItemClick(view, position, id);
    }

    public long[] getCheckedItemPackedPositions() {
        if ((getChoiceMode() == ExpandableListView.CHOICE_MODE_NONE)
                || (getAdapter() == null)) {
            return new long[0];
        }

        final LongSparseArray<Boolean> idStates =
                m_CheckedItemPackedPosition;
        final int count = idStates.size();
        final long[] ids = new long[count];

        for (int i = 0; i < count; i++) {
            ids[i] = idStates.keyAt(i);
        }

        return ids;
    }

    @Override
    public int getCheckedItemCount() {
        return m_CheckedItemPackedPosition.size();
    }

    @Override
    public int getCheckedItemPosition() {
        if ((getChoiceMode() == ExpandableListView.CHOICE_MODE_SINGLE) &&
                (m_CheckedItemPackedPosition != null) &&
                (m_CheckedItemPackedPosition.size() == 1)) {
            return this.getFlatListPosition(
                    m_CheckedItemPackedPosition.keyAt(0));
        }

        return ExpandableListView.INVALID_POSITION;
    }

    @Override
    @Deprecated
    public SparseBooleanArray getCheckedItemPositions() {
        // Returns the base list's own state, which setItemChecked here never writes, so the
        // packed-position map is not reflected in it.
        return super.getCheckedItemPositions();
    }

    @Override
    public long[] getCheckedItemIds() {
        if ((getChoiceMode() == ExpandableListView.CHOICE_MODE_NONE)
                || (getAdapter() == null)) {
            return new long[0];
        }

        final LongSparseArray<Boolean> idStates =
                m_CheckedItemPackedPosition;
        final int count = idStates.size();
        final long[] ids = new long[count];

        for (int i = 0; i < count; i++) {
            final long packedPos = idStates.keyAt(i);

            final int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
            long id;

            // Example: the packed position for group 2, child 1 gives the adapter's getChildId(2,
            // 1); a group entry gives getGroupId of that group.
            if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                id = getExpandableListAdapter().getGroupId(groupPos);
            } else {
                id = getExpandableListAdapter().getChildId(groupPos, ExpandableListView.getPackedPositionChild(packedPos));
            }

            ids[i] = id;
        }

        return ids;
    }

    @Override
    public boolean isItemChecked(int position) {
        if (getChoiceMode() != ExpandableListView.CHOICE_MODE_NONE) {
            // Lookup by packed position keeps an item checked when groups above it expand or
            // collapse and its flat position shifts.
            return m_CheckedItemPackedPosition.get(getExpandableListPosition(position), false);
        }
        return false;
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        if (getChoiceMode() == ExpandableListView.CHOICE_MODE_NONE) {
            return;
        }

        if (getChoiceMode() == ExpandableListView.CHOICE_MODE_SINGLE) {
            m_CheckedItemPackedPosition.clear();
            if (value)
                m_CheckedItemPackedPosition.put(getExpandableListPosition(position), true);
        } else {
            // only checked rows keep an entry
            final long id = getExpandableListPosition(position);
            if (value)
                m_CheckedItemPackedPosition.put(id, true);
            else
                m_CheckedItemPackedPosition.remove(id);
        }

        // The row views take on the new state only when dispatchDraw runs again.
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        final int headerViewsCount = getHeaderViewsCount();
        // Index of the last adapter row, counted from the first row after the headers. With 2
        // headers, 1 footer and getCount 13, it is 9.
        final int lastChildFlPos = getCount() - getFooterViewsCount()
                - headerViewsCount - 1;

        final int childCount = getChildCount();
        // Header views give negative indices and are skipped. Indices past the last adapter row
        // are footers and end the loop.
        int childFlPos = getFirstVisiblePosition() - headerViewsCount;
        for (int i = 0; i < childCount; i++, childFlPos++) {
            if (childFlPos < 0) {
                continue;
            } else if (childFlPos > lastChildFlPos) {
                break;
            }

            final View item = getChildAt(i);
            // The headers are added back because getExpandableListPosition takes a flat position
            // that counts them.
            long packedPos = getExpandableListPosition(childFlPos + headerViewsCount);
            if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                // The states are written on every draw, so a reused row view shows the state of
                // the item it now holds. Group rows and views that do not implement HistoryAble
                // are left alone.
                if (item instanceof HistoryAble) {
                    ((HistoryAble) item).setChecked(m_CheckedItemPackedPosition.get(packedPos, false));
                    ((HistoryAble) item).setHasChecked(m_HasCheckedItem.get(packedPos, false));
                }
            }
        }
    }

    public interface HistoryAble extends Checkable {
        void setHasChecked(boolean checked);
    }
}
