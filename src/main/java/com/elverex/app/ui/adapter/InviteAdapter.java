/*
 * Feeds a fixed-header table, built with the tablefixheaders library, that lists invited users
 * with one row per user and seven columns. Row -1 and column -1 are header positions.
 * getItemViewType sorts each cell into one of four kinds, and getView dispatches to the builder
 * for that kind, recycling convertView where one is given. The list mutators do not notify the
 * table, so the caller must refresh it after changing data.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.elverex.app.R;
import com.elverex.app.net.model.InviteUser;

import java.util.ArrayList;
import java.util.Collection;

import m.framework.utils.Utils;

public class InviteAdapter extends BaseTableAdapter {

    private final LayoutInflater mInflater;

    /**
     * Row data; row index n in the table reads element n.
     */
    private ArrayList<InviteUser> mUsers = new ArrayList<>();

    public InviteAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public InviteUser getItem(int position) {
        return mUsers.get(position);
    }

    /**
     * Does not refresh the table; the caller must trigger a redraw.
     */
    public void clear() {
        mUsers.clear();
    }

    public void addAll(Collection<? extends InviteUser> collection) {
        mUsers.addAll(collection);
    }

    public void addAll(InviteUser... collection) {
        for (InviteUser user : collection) {
            mUsers.add(user);
        }
    }

    /**
     * The type constants double as indexes for view recycling, so ITEM_VIEW_TYPE_COUNT must stay
     * one greater than the highest type.
     */
    private static final int ITEM_VIEW_TYPE_HEADER_TOP = 0;
    private static final int ITEM_VIEW_TYPE_HEADER_LEFT = 1;
    private static final int ITEM_VIEW_TYPE_HEADER_NORMAL = 2;
    private static final int ITEM_VIEW_TYPE_COLUMN = 3;
    private static final int ITEM_VIEW_TYPE_COUNT = 4;

    @Override
    public int getRowCount() {
        return mUsers.size();
    }

    @Override
    public int getColumnCount() {
        // Must match the seven cases in getColumnHeader and getColumnValue; columns beyond them
        // would show empty text.
        return 7;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // The default branch is never taken, because getItemViewType only returns the four handled
        // types.
        final int itemViewType = getItemViewType(row, column);
        View rst;
        switch (itemViewType) {
            case ITEM_VIEW_TYPE_HEADER_TOP:
                rst = getFirstHeaderView(row, column, convertView, parent);
                break;
            case ITEM_VIEW_TYPE_HEADER_LEFT:
                rst = getHeaderView(row, column, convertView, parent);
                break;
            case ITEM_VIEW_TYPE_HEADER_NORMAL:
                rst = getScaleView(row, column, convertView, parent);
                break;
            case ITEM_VIEW_TYPE_COLUMN:
                rst = getColumnView(row, column, convertView, parent);
                break;
            default:
                rst = null;
                break;
        }
        return rst;
    }

    @Override
    public int getWidth(int column) {
        int rst;
        // The header column at index -1 gets zero width and takes no space.
        if (column == -1) {
            rst = 0;
        } else {
            // Passes 80 to Utils.dipToPx for each data column, and column 3 gets twice that
            // result.
            rst = Utils.dipToPx(mInflater.getContext(), 80);
            if (column == 3) {
                rst *= 2;
            }
        }
        return rst;
    }

    @Override
    public int getHeight(int row) {
        // Every row, including the header row, gets the same height.
        return Utils.dipToPx(mInflater.getContext(), 30);
    }

    @Override
    public int getItemViewType(int row, int column) {
        int rst;
        // The corner cell is (-1, -1). Any other row -1 cell shows a column title, any other
        // column -1 cell gets a blank TextView, and all remaining cells hold user data.
        if (row == -1 && column == -1) {
            rst = ITEM_VIEW_TYPE_HEADER_TOP;
        } else if (row == -1) {
            rst = ITEM_VIEW_TYPE_HEADER_LEFT;
        } else if (column == -1) {
            rst = ITEM_VIEW_TYPE_HEADER_NORMAL;
        } else {
            rst = ITEM_VIEW_TYPE_COLUMN;
        }
        return rst;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    private View getScaleView(final int row, final int column, View convertView, ViewGroup parent) {
        // Blank TextView for header-column cells; a recycled view is returned untouched.
        return convertView == null ? new TextView(parent.getContext()) : convertView;
    }

    private View getHeaderView(final int row, final int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.table_header, parent, false);
        }
        TextView tv = (TextView) convertView;
        // The text is replaced on every bind, so a recycled header cell shows the title for its
        // current column.
        tv.setText(getColumnHeader(column));
        return convertView;
    }

    private View getFirstHeaderView(final int row, final int column, View convertView, ViewGroup parent) {
        // Corner cell: the layout is inflated once and then reused without binding any data.
        return convertView == null ? mInflater.inflate(R.layout.table_first_header, parent, false) : convertView;
    }

    private View getColumnView(final int row, final int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.table_column, null);
        }

        TextView tv = (TextView) convertView;
        // The tag is rewritten on every bind, so a recycled cell always carries its current row
        // index.
        convertView.setTag(row);
        tv.setText(getColumnValue(row, column));

        return convertView;
    }

    /**
     * Column titles in display order; any column not listed gets an empty string.
     */
    private String getColumnHeader(final int column) {
        String rst = "";
        switch (column) {
            case 0:
                rst = "手机号";
                break;
            case 1:
                rst = "真实姓名";
                break;
            case 2:
                rst = "公司名称";
                break;
            case 3:
                rst = "公司资质审核";
                break;
            case 4:
                rst = "注册时间";
                break;
            case 5:
                rst = "邀请审核";
                break;
            case 6:
                rst = "审核说明";
                break;
        }
        return rst;
    }

    private String getColumnValue(final int row, final int column) {
        // The row must be a valid index; ArrayList.get throws for rows beyond the user list.
        final InviteUser user = getItem(row);
        String rst = "";
        switch (column) {
            case 0:
                rst = user.getName();
                break;
            case 1:
                rst = user.getRealname();
                break;
            case 2:
                rst = user.getBizname();
                break;
            case 3:
                // An audit flag of exactly 1 shows the first label; any other value shows the
                // second.
                rst = user.getAuditflag() == 1 ? "已审核" : "未审核";
                break;
            case 4:
                rst = user.getRegdate();
                break;
            case 5:
                rst = user.getCpsauditflag() == 1 ? "已审核" : "未审核";
                break;
            case 6:
                rst = user.getCpsauditremark();
                break;
        }
        return rst;
    }

}
