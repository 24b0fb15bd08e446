/*
 * Binds Product records to rows in a list of the user's published products. Each row shows name,
 * grade, origin and storage provinces, price, amount, time and a listed or delisted status. The
 * down and edit buttons report the row's Product to an OnEditListener, and a checkbox shows or
 * hides a bottom button bar. Listeners are attached once, when a row view is inflated. Each bind
 * in initializeViews stores the current Product in the buttons' tags, and that is how a recycled
 * row's buttons reach the right item.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.model.base.Product;

public class MyProductAdapter extends BaseBeanAdapter<Product> {
	public MyProductAdapter(Context context) {
		super(context);
	}

	/**
	 * May be called at any time, because the click handlers read the field when clicked; a null
	 * listener makes the buttons do nothing.
	 */
	public void setListener(OnEditListener onEditListener) {
		mListener = onEditListener;
	}

	private OnEditListener mListener;

	public interface OnEditListener {
		void down(Product instance);

		void edit(Product instance);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_published_scale,
					parent, false);
			// Final because the checkbox listener below captures it to reach the bottom bar.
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
			viewHolder.txtStatus = (TextView) convertView
					.findViewById(R.id.txt_status);
			viewHolder.bottom = convertView.findViewById(R.id.ll_more);
			viewHolder.btnDown = (ImageButton) convertView
					.findViewById(R.id.btn_down);
			viewHolder.btnDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The tag holds the Product set by the latest initializeViews, not the one
						// present when this listener was attached.
						mListener.down((Product) v.getTag());
					}
				}
			});
			viewHolder.btnEdit = convertView.findViewById(R.id.btn_edit);
			viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.edit((Product) v.getTag());
					}
				}
			});
			CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.chb_collect);
			viewHolder.chbCollect = checkBox;
			// The checkbox only toggles the extra button bar; initializeViews unchecks it on every
			// bind, so a recycled row starts with the bar closed.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					viewHolder.bottom.setVisibility(isChecked ? View.VISIBLE
							: View.GONE);
				}
			});
			convertView.setTag(viewHolder);
		}
		initializeViews(getItem(position),
				(ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(Product object, ViewHolder holder) {
		holder.txtCategory.setText(object.getProductName());
		holder.txtGrade.setText(object.getGradestr());
		holder.txtOrigen.setText(object.getOriginprovince());
		holder.txtCity.setText(object.getStoreprovince());
		// Price gets the 元 suffix and amount the 吨 suffix; %s prints whatever the getter returns,
		// so a price of 3000 shows as 3000元.
		holder.txtPrice.setText(String.format("%s元", object.getPrice()));
		holder.txtStore.setText(String.format("%s吨", object.getAmount()));
		holder.txtTime.setText(object.getCreatetime());
		// A delisted product shows the up icon and 已下架, a listed one the down icon and 已上架. Both
		// branches set icon and text, so a recycled row never keeps the previous item's state.
		if (object.isDown()) {
			holder.btnDown.setImageResource(R.drawable.ic_up_product);
			holder.txtStatus.setText("已下架");
		} else {
			holder.btnDown.setImageResource(R.drawable.ic_down_product);
			holder.txtStatus.setText("已上架");
		}
		holder.btnDown.setTag(object);
		holder.btnEdit.setTag(object);
		holder.chbCollect.setChecked(false);
	}

	protected class ViewHolder {
		private TextView txtCategory;
		private TextView txtOrigen;
		private TextView txtGrade;
		private TextView txtPrice;
		private TextView txtStore;
		private TextView txtCity;
		private TextView txtTime;
		private TextView txtStatus;
		private View bottom;
		private ImageButton btnDown;
		private View btnEdit;
		private CheckBox chbCollect;
	}
}
