/*
 * Shows Product rows in a BaseTableAdapter grid where row -1 is the header row and column -1 the
 * product name column, meeting at the corner cell (-1, -1). The TaskTableView hooks feed it:
 * clearRows empties the adapter, addRows parses a response into Products and appends them, and
 * onPageEnd rechecks the empty view. mbBuy is read on every column count, header and value lookup,
 * so one adapter serves both layouts.
 */
package com.elverex.app.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.OrderInfo;
import com.elverex.app.net.model.base.Product;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.product.BuyInfoActivity;
import com.elverex.app.ui.activity.product.ScaleInfoActivity;
import com.elverex.app.utils.ModelUtils;
import com.elverex.app.utils.UIUtil;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Table of products (or, with setIsBuy(true), of purchase requests) loaded page by page through
 * its TaskMethod. Tapping a row opens ScaleInfoActivity, or BuyInfoActivity for purchases, with the
 * row under the "product" extra.
 */
public class ProductTableView extends TaskTableView {

	/**
	 * Not cached anywhere, so changing it reshapes every cell at the next redraw.
	 */
	private boolean mbBuy;
	private View mEmptyView;
	/**
	 * Field initializers run right after the superclass constructor returns, so this is already
	 * set when each constructor passes it to setRows.
	 */
	private final ProductAdapter mAdapter = new ProductAdapter();

	public ProductTableView(Context context) {
		super(context);
		setRows(mAdapter);
	}

	public ProductTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRows(mAdapter);
	}

	/**
	 * true: rows are OrderInfo purchases; also right after setTaskMethod, the rows are shown again
	 * with the purchase columns.
	 */
	public void setIsBuy(boolean isBuy) {
		mbBuy = isBuy;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Extra request params (filters, "bid", "num"); takes effect with the next setTaskMethod.
	 */
	public void setParams(Map<String, String> params) {
		// The map is copied, so later changes to the caller's map do not reach the request; null
		// gives an empty map.
		mParams = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
	}

	/**
	 * Shown while a loaded table has no rows.
	 */
	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		updateEmptyView();
	}

	@Override
	protected void clearRows() {
		mAdapter.clear();
	}

	@Override
	protected void addRows(Object result) {
		// A null parse result is skipped inside ProductAdapter.addAll, leaving the existing rows.
		mAdapter.addAll(ModelUtils.getModelListFromResponse(result, Product.class));
	}

	@Override
	protected void onPageEnd() {
		updateEmptyView();
	}

	private void updateEmptyView() {
		if (mEmptyView != null) {
			// For example, with a TaskMethod set and zero rows the view is VISIBLE; with no
			// TaskMethod it stays GONE even though the table is empty.
			mEmptyView.setVisibility(getTaskMethod() != null && mAdapter.getRowCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	private final OnClickListener mRowClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The tag holds the row index written at each bind in getView, so a recycled cell
			// opens the item it shows now, not the one it was inflated for.
			bundle.putSerializable("product", mAdapter.getItem((Integer) v.getTag()));
			ActivityTrans.startActivity(getContext(), mbBuy ? BuyInfoActivity.class : ScaleInfoActivity.class, 0, bundle);
		}
	};

	private class ProductAdapter extends BaseTableAdapter {

		private static final int TYPE_CORNER = 0;
		private static final int TYPE_HEADER = 1;
		private static final int TYPE_CELL = 2;

		private final ArrayList<Product> mProducts = new ArrayList<Product>();

		Product getItem(int row) {
			return mProducts.get(row);
		}

		void clear() {
			mProducts.clear();
		}

		void addAll(Product[] products) {
			if (products != null) {
				Collections.addAll(mProducts, products);
			}
		}

		@Override
		public int getRowCount() {
			return mProducts.size();
		}

		@Override
		public int getColumnCount() {
			// Purchases drop the store column: 6 data columns (0 to 5) against 7 (0 to 6), besides
			// the name column -1.
			return mbBuy ? 6 : 7;
		}

		@Override
		public View getView(int row, int column, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Only row -1 is header: (-1, -1) is the corner, (-1, c) a column header, and every
			// data row, column -1 included, is a plain cell filled from getColumnValue.
			switch (getItemViewType(row, column)) {
			case TYPE_CORNER:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.table_first_header, parent, false);
				}
				break;
			case TYPE_HEADER:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.table_header, parent, false);
				}
				((TextView) convertView).setText(getColumnHeader(column));
				break;
			default:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.table_column, parent, false);
					convertView.setOnClickListener(mRowClick);
				}
				convertView.setTag(row);
				((TextView) convertView).setText(getColumnValue(getItem(row), column));
				break;
			}
			return convertView;
		}

		/**
		 * The last column is index 5 for purchases and 6 for products, so the 120dp width moves
		 * with mbBuy; column -1 gets 80dp.
		 */
		@Override
		public int getWidth(int column) {
			// The store column holds longer names.
			return UIUtil.dp2px(getContext(), column == getColumnCount() - 1 ? 120 : 80);
		}

		@Override
		public int getHeight(int row) {
			return UIUtil.dp2px(getContext(), row == -1 ? 36 : 40);
		}

		@Override
		public int getItemViewType(int row, int column) {
			if (row == -1) {
				return column == -1 ? TYPE_CORNER : TYPE_HEADER;
			}
			return TYPE_CELL;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		private String getColumnHeader(int column) {
			switch (column) {
			case 0:
				return "产地";
			case 1:
				return "等级";
			case 2:
				return "单价(元)";
			case 3:
				return mbBuy ? "求购量(吨)" : "库存量(吨)";
			case 4:
				return mbBuy ? "年份" : "发货地";
			case 5:
				return mbBuy ? "求购方" : "年份";
			case 6:
				return "商家";
			}
			return "";
		}

		private String getColumnValue(Product product, int column) {
			switch (column) {
			case -1:
				return product.getProductName();
			case 0:
				return product.getOriginprovince();
			case 1:
				return product.getGradestr();
			case 2:
				return product.getPrice();
			case 3:
				// OrderInfo rows show getTotalamount and other products getAmount; the runtime
				// type decides here, not mbBuy.
				return product instanceof OrderInfo ? ((OrderInfo) product).getTotalamount() : product.getAmount();
			case 4:
				return mbBuy ? product.getOrigintime() : product.getStoreprovince();
			case 5:
				return mbBuy ? product.getBizname() : product.getOrigintime();
			case 6:
				return product.getBizname();
			}
			return "";
		}
	}
}
