/*
 * Binds OrderInfo records to rows of an order list with order code, product name, time, type name,
 * a combined year, price and amount line, and a status with an icon. getView inflates the row and
 * caches its views once, then initializeViews fills them on every bind, including binds of
 * recycled rows. The icon is picked from the numeric status and the text from the status
 * description.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.model.base.OrderInfo;

public class OrderAdapter extends BaseBeanAdapter<OrderInfo> {
	public OrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_list, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtOrderNo = (TextView) convertView
					.findViewById(R.id.txt_order_no);
			viewHolder.txtOrderType = (TextView) convertView
					.findViewById(R.id.txt_order_type);
			viewHolder.txtName = (TextView) convertView
					.findViewById(R.id.txt_name);
			viewHolder.txtPrice = (TextView) convertView
					.findViewById(R.id.txt_price);
			viewHolder.txtOrderTime = (TextView) convertView
					.findViewById(R.id.txt_order_time);
			viewHolder.orderClose = convertView.findViewById(R.id.img_close);
			viewHolder.txtOrderStatus = (TextView) convertView
					.findViewById(R.id.txt_order_status);
			convertView.setTag(viewHolder);
		}
		initializeViews(getItem(position),
				(ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(OrderInfo object, ViewHolder holder) {
		holder.txtOrderNo.setText(object.getOrdercode());
		holder.txtName.setText(object.getProductName());
		holder.txtOrderTime.setText(object.getCreatetime());
		holder.txtOrderType.setText(object.getTypeName());
		// One line joins three values in order: origin year, price and total amount. A price of
		// 3000 and an amount of 20 end the line with 3000元 20吨.
		holder.txtPrice.setText(String.format("年份%s年 %s元 %s吨",
				object.getOrigintime(), object.getPrice(),
				object.getTotalamount()));
		holder.txtOrderStatus.setText(object.getStatusdesc());

		// Every branch, the default included, shows the status text and hides the close image, so
		// a recycled row always ends in that state. The branches differ only in the icon, and any
		// status other than 0, 1 or 2 takes the default icon.
		switch (object.getStatus()) {
		case 0:
			setLeftDrawable(holder.txtOrderStatus,
					R.drawable.icon_order_status_0);
			holder.txtOrderStatus.setVisibility(View.VISIBLE);
			holder.orderClose.setVisibility(View.GONE);
			break;
		case 1:
			setLeftDrawable(holder.txtOrderStatus,
					R.drawable.icon_order_status_1);
			holder.txtOrderStatus.setVisibility(View.VISIBLE);
			holder.orderClose.setVisibility(View.GONE);
			break;
		case 2:
			setLeftDrawable(holder.txtOrderStatus,
					R.drawable.icon_order_status_2);
			holder.txtOrderStatus.setVisibility(View.VISIBLE);
			holder.orderClose.setVisibility(View.GONE);
			break;
		default:
			setLeftDrawable(holder.txtOrderStatus,
					R.drawable.icon_order_status_9);
			holder.txtOrderStatus.setVisibility(View.VISIBLE);
			holder.orderClose.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * The bounds must be set here because setCompoundDrawables uses them as given; without them
	 * the icon has no size.
	 */
	private void setLeftDrawable(TextView textView, int resid) {
		Drawable drawable = mInflater.getContext().getResources()
				.getDrawable(resid);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	protected class ViewHolder {
		private TextView txtOrderNo;
		private TextView txtOrderType;
		private TextView txtName;
		private TextView txtPrice;
		private TextView txtOrderTime;
		private View orderClose;
		private TextView txtOrderStatus;
	}
}
