/*
 * Lists UserPoint records as rows of title, time, point change and category, and shows a single
 * placeholder image when there are no records. getCount, getItemViewType and getView handle the
 * empty case together. With no data the count is 1, and that one position reports view type 1,
 * which getView builds as a bare ImageView instead of the inflated row.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.model.login.UserPoint;

public class PointItemAdapter extends BaseBeanAdapter<UserPoint> {

	public PointItemAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return mData.size() == 0 ? 1 : super.getCount();
	}

	/**
	 * The placeholder is not a record, so the list loader offers no next page while it shows
	 * (that page would start at 1).
	 */
	@Override
	public boolean isEmpty() {
		return mData.size() == 0;
	}

	@Override
	public int getItemViewType(int position) {
		return mData.size() == 0 ? 1 : super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				// The placeholder has no ViewHolder tag. The list hands it back only for type 1,
				// so it is reused as is.
				ImageView emptyView = new ImageView(mInflater.getContext());
				emptyView.setImageResource(R.drawable.ic_list_null);
				convertView = emptyView;
			}
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.point_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.txtTitle = (TextView) convertView
						.findViewById(R.id.txt_title);
				viewHolder.txtTime = (TextView) convertView
						.findViewById(R.id.txt_time);
				viewHolder.txtPoint = (TextView) convertView
						.findViewById(R.id.txt_point);
				viewHolder.txtStatus = (TextView) convertView
						.findViewById(R.id.txt_status);
				convertView.setTag(viewHolder);
			}
			initializeViews(getItem(position),
					(ViewHolder) convertView.getTag());
		}
		return convertView;
	}

	private void initializeViews(UserPoint object, ViewHolder holder) {
		holder.txtTitle.setText(object.getType());
		holder.txtTime.setText(object.getCreatetime());
		holder.txtPoint.setText(object.getPoint());
		holder.txtStatus.setText(object.getCategory());
		// A value starting with a minus sign is shown red as is, so -20 stays -20. Any other value
		// is shown green with a plus prefix, so 15 becomes +15.
		if (object.getPoint() != null && object.getPoint().startsWith("-")) {
			holder.txtPoint.setTextColor(Color.RED);
			holder.txtPoint.setText(object.getPoint());
		} else {
			holder.txtPoint.setTextColor(Color.parseColor("#39b44a"));
			holder.txtPoint.setText("+" + object.getPoint());
		}
	}

	protected class ViewHolder {
		private TextView txtTitle;
		private TextView txtTime;
		private TextView txtPoint;
		private TextView txtStatus;
	}
}
