/*
 * Renders each AuthArray record as a row with a time label and two picture sections, filled from
 * the record's picture list. Pictures whose type is the string "6" go to the contact section, and
 * every other picture goes to the pay section. Image views taken out of a recycled row are pushed
 * onto a pool shared by all rows of this adapter. getOneImage pops from that pool before it
 * creates a new view, so image views move between rows instead of being rebuilt.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.model.AuthArray;
import com.elverex.app.net.model.AuthArrayPic;
import com.elverex.app.net.model.base.Pic;
import com.elverex.app.utils.UIUtil;

import java.util.Stack;

import m.framework.utils.Utils;

public class ItemPicAdapter extends BaseBeanAdapter<AuthArray> {
	/**
	 * Side length in pixels: 100dp converted for the screen density, given to each newly created
	 * image as both width and height.
	 */
	private int mWidth = 0;
	private Stack<View> mImageViews = new Stack<View>();

	public ItemPicAdapter(Context context) {
		super(context);
		mWidth = Utils.dipToPx(context, 100);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_pic, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_time);
			viewHolder.llContact = (LinearLayout) convertView
					.findViewById(R.id.ll_contact);
			viewHolder.llContactPic = (LinearLayout) convertView
					.findViewById(R.id.ll_contact_pic);
			viewHolder.llPay = (LinearLayout) convertView
					.findViewById(R.id.ll_pay);
			viewHolder.llPayPic = (LinearLayout) convertView
					.findViewById(R.id.ll_pay_pic);
			convertView.setTag(viewHolder);
		}
		initializeViews(getItem(position),
				(ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(AuthArray object, ViewHolder holder) {
		holder.txtTime.setText(object.getCreatetime());
		// Both sections start hidden and are shown only when at least one picture lands in them,
		// so a record with a null or empty picture list shows neither.
		holder.llContact.setVisibility(View.GONE);
		holder.llPay.setVisibility(View.GONE);
		
		// Removes children from the last index down, so the index passed to getChildAt stays valid
		// after each removal; every removed view goes into the pool.
		for (int i = holder.llContactPic.getChildCount(); i > 0; i--) {
			View view = holder.llContactPic.getChildAt(i - 1);
			mImageViews.push(view);
			holder.llContactPic.removeViewInLayout(view);
		}
		for (int i = holder.llPayPic.getChildCount(); i > 0; i--) {
			View view = holder.llPayPic.getChildAt(i - 1);
			mImageViews.push(view);
			holder.llPayPic.removeViewInLayout(view);
		}
		if (object.getPic() != null) {
			for (AuthArrayPic pic : object.getPic()) {
				if ("6".equals(pic.getType())) {
					holder.llContactPic.addView(getOneImage(holder, pic));
					holder.llContact.setVisibility(View.VISIBLE);
				} else {
					holder.llPayPic.addView(getOneImage(holder, pic));
					holder.llPay.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private View getOneImage(ViewHolder holder, Pic pic) {
		View view = null;
		if (!mImageViews.empty()) {
			view = mImageViews.pop();
		}
		// Only an empty pool leaves view null. A pooled view keeps the square layout params it was
		// created with, so only new views need them set.
		if (view == null) {
			view = UIUtil.generImage(mInflater.getContext(), holder.llPay,
					pic);
			view.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mWidth));
		} else {
			UIUtil.bindImage(view, pic);
		}
		view.setTag(pic);
		return view;
	}

	protected class ViewHolder {
		private TextView txtTime;
		private LinearLayout llContact;
		private LinearLayout llContactPic;
		private LinearLayout llPay;
		private LinearLayout llPayPic;
	}
}
