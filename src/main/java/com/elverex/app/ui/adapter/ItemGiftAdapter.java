/*
 * Binds UserGift items to list rows holding an image, a name and a points label, and caches the
 * three views in a ViewHolder tag so that recycled rows skip the lookups.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.PictureLoader;
import com.elverex.app.net.model.login.UserGift;
import com.elverex.app.ui.view.RoundImageView;

public class ItemGiftAdapter extends BaseBeanAdapter<UserGift> {

    public ItemGiftAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gift, null);
            // The holder is built only when a row is inflated; later binds reuse it through the
            // tag.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.img = (RoundImageView) convertView.findViewById(R.id.img);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.txtPoint = (TextView) convertView.findViewById(R.id.txt_point);
            convertView.setTag(viewHolder);
        }

        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(UserGift object, ViewHolder holder) {
        // The image is loaded through the shared PictureLoader instance into the row's
        // RoundImageView, so a recycled row receives the current gift's picture.
        PictureLoader.getInstance().loadMiddleImage(object.getPicsrc(), holder.img);
        holder.txtTitle.setText(object.getName());
        // The points value is followed by the "积分" suffix, e.g. 500 shows as "500积分".
        holder.txtPoint.setText(object.getPoints() + "积分");
    }

    protected class ViewHolder {
        private TextView txtTitle;
        private TextView txtPoint;
        private RoundImageView img;
    }
}
