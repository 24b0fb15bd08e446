/*
 * Binds OrderInfo records to rows in a list of published purchase entries, showing product
 * details, total amount, time and an order status with an icon. The status text comes from the
 * record's status description, while the icon is chosen separately from the numeric status. A
 * single edit button per row reports the row's OrderInfo to an OnEditListener, using the tag set
 * at each bind.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.model.base.OrderInfo;

public class MyScaleAdapter extends BaseBeanAdapter<OrderInfo> {

	public MyScaleAdapter(Context context) {
		super(context);
	}

	/**
	 * A null listener, the default, makes edit clicks do nothing; the handler reads the field at
	 * click time.
	 */
	public void setListener(OnEditListener onEditListener) {
		mListener = onEditListener;
	}

	private OnEditListener mListener;

	public interface OnEditListener {
		void edit(OrderInfo instance);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_published_buy,
					parent, false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtCategory = (TextView) convertView
					.findViewById(R.id.txt_category);
			viewHolder.txtOrigen = (TextView) convertView
					.findViewById(R.id.txt_origen);
			viewHolder.txtGrade = (TextView) convertView
					.findViewById(R.id.txt_grade);
			viewHolder.txtPrice = (TextView) convertView
					.findViewById(R.id.txt_price);
			viewHolder.txtStore = (TextView) convertView
					.findViewById(R.id.txt_store);
			viewHolder.txtCity = (TextView) convertView
					.findViewById(R.id.txt_city);
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_time);
			viewHolder.txtOrderStatus = (TextView) convertView
					.findViewById(R.id.txt_order_status);

			viewHolder.btnEdit = convertView.findViewById(R.id.btn_edit);
			viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.edit((OrderInfo) v.getTag());
					}
				}
			});
			convertView.setTag(viewHolder);
		}
		initializeViews(getItem(position),
				(ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(OrderInfo object, ViewHolder holder) {
		holder.txtCategory.setText(object.getProductName());
		holder.txtGrade.setText(object.getGradestr());
		holder.txtOrigen.setText(object.getOriginprovince());
		holder.txtCity.setText(object.getStoreprovince());
		holder.txtPrice.setText(String.format("%s元", object.getPrice()));
		// Uses the total amount, so a total of 20 shows as 20吨.
		holder.txtStore.setText(String.format("%s吨", object.getTotalamount()));
		holder.txtTime.setText(object.getCreatetime());
		holder.txtOrderStatus.setText(object.getStatusdesc());
		// Statuses 0, 1 and 2 each have their own icon; any other value, negative or above 2,
		// falls to the default icon.
		switch (object.getStatus()) {
		case 0:
			setLeftDrawable(holder.txtOrderStatus,
					R.drawable.icon_order_status_0);
			break;
		case 1:
			setLeftDrawable(holder.txtOrderStatus,
					R.drawable.icon_order_status_1);
			break;
		case 2:
			setLeftDrawable(holder.txtOrderStatus,
					R.drawable.icon_order_status_2);
			break;
		default:
			setLeftDrawable(holder.txtOrderStatus,
					R.drawable.icon_order_status_9);
			break;
		}
		holder.btnEdit.setTag(object);
	}

	/**
	 * setCompoundDrawables draws a drawable using the bounds it already has, so the bounds are set
	 * to the drawable's intrinsic size first. The drawable goes on the left and the other three
	 * sides are cleared.
	 */
	private void setLeftDrawable(TextView textView, int resid) {
		Drawable drawable = mInflater.getContext().getResources()
				.getDrawable(resid);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	protected class ViewHolder {
		private TextView txtCategory;
		private TextView txtOrigen;
		private TextView txtGrade;
		private TextView txtPrice;
		private TextView txtStore;
		private TextView txtCity;
		private TextView txtTime;
		public TextView txtOrderStatus;
		public View btnEdit;
	}
}
