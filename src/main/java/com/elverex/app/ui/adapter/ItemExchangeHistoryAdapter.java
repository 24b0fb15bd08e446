/*
 * Binds ExchangeHistory records to list rows, using a ViewHolder tag so that recycled rows skip
 * the findViewById lookups. Each bind rewrites every text field from the record, and the record's
 * status code picks the color of the status text.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.model.ExchangeHistory;

public class ItemExchangeHistoryAdapter extends BaseBeanAdapter<ExchangeHistory> {

    public ItemExchangeHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_exchange_history, null);
            // The holder is created only for a freshly inflated row; recycled rows reuse the one
            // stored as their tag.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtOrderNo = (TextView) convertView.findViewById(R.id.txt_order_no);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
            viewHolder.txtPoint = (TextView) convertView.findViewById(R.id.txt_point);
            viewHolder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            viewHolder.txtOrderStatus = (TextView) convertView.findViewById(R.id.txt_order_status);
            convertView.setTag(viewHolder);
        }

        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(ExchangeHistory object, ViewHolder holder) {
        // %s accepts any value type, so these formats work whatever the getters return. For
        // example, a num of 2 shows "X2".
        holder.txtOrderNo.setText(String.format("订单编号 %s", object.getGoid()));
        holder.txtName.setText(object.getGiftname());
        holder.txtCount.setText(String.format("X%s", object.getNum()));
        // The recipient and the address are joined with a newline, so they appear on two lines of
        // one TextView.
        holder.txtContent.setText(String.format("收货人:%s\n收货地址:%s", object.getName(), object.getAddress()));
        holder.txtTime.setText(object.getCreatetime());
        holder.txtPoint.setText(String.format("积分:%s", object.getPoints()));
        holder.txtOrderStatus.setText(object.getStatusName());
        // Statuses 0 and 2 share one color, 1 is black, and 3 has its own color. Any other status
        // leaves the color set by the row's previous bind.
        switch (object.getStatus()) {
            case 0:
                holder.txtOrderStatus.setTextColor(Color.parseColor("#39b44a"));
                break;
            case 1:
                holder.txtOrderStatus.setTextColor(Color.BLACK);
                break;
            case 2:
                holder.txtOrderStatus.setTextColor(Color.parseColor("#39b44a"));
                break;
            case 3:
                holder.txtOrderStatus.setTextColor(Color.parseColor("#f8ab11"));
                break;
        }
    }

    protected class ViewHolder {
        private TextView txtOrderNo;
        private TextView txtName;
        private TextView txtCount;
        private TextView txtContent;
        private TextView txtPoint;
        private TextView txtTime;
        private TextView txtOrderStatus;
    }
}
