/*
 * Builds message rows from item_message. A ViewHolder with the row's four child views is made once
 * per inflated row and kept as its tag, and each getView binds the message at that position
 * through it, so recycled rows skip the view lookups.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.model.MyMessage;

/**
 * Rows of messages: title, text and time; an unread message (readflag 0) has a bold title and
 * its dot shown.
 */
public class MessageItemAdapter extends BaseBeanAdapter<MyMessage> {

	public MessageItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no recycled row to reuse; inflating with attachToRoot false leaves adding the
		// row to the list view itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			viewHolder.txtMessage = (TextView) convertView.findViewById(R.id.txt_message);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			viewHolder.imgUnread = convertView.findViewById(R.id.img_unread);
			convertView.setTag(viewHolder);
		}
		initializeViews(getItem(position), (ViewHolder) convertView.getTag());
		return convertView;
	}

	/**
	 * Typeface and dot are set on every bind, in both states, because a recycled row may still
	 * carry an earlier unread message's bold title and dot; INVISIBLE keeps the dot's space.
	 */
	private void initializeViews(MyMessage object, ViewHolder holder) {
		boolean unread = object.getReadflag() == 0;
		holder.txtTitle.setText(object.getTitle());
		holder.txtTitle.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
		holder.txtMessage.setText(object.getMessage());
		holder.txtTime.setText(object.getCreatetime());
		holder.imgUnread.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
	}

	protected class ViewHolder {
		private TextView txtTitle;
		private TextView txtMessage;
		private TextView txtTime;
		private View imgUnread;
	}
}
