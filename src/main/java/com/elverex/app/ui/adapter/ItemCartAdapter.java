/*
 * Binds CartInfo items from the base bean adapter to CartItemView rows and passes one shared edit
 * flag to every row. setEdit does not refresh the list, so rows change mode only when they are
 * bound again.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elverex.app.R;
import com.elverex.app.net.model.base.CartInfo;
import com.elverex.app.ui.view.CartItemView;

public class ItemCartAdapter extends BaseBeanAdapter<CartInfo> {

    private boolean mbEdit = false;

    public ItemCartAdapter(Context context) {
        super(context);
    }

    public void setEdit(boolean edit) {
        this.mbEdit = edit;
    }

    public boolean isEdit() {
        return mbEdit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of item_cart must be a CartItemView, because the casts below depend on it.
            convertView = mInflater.inflate(R.layout.item_cart, null);
        }

        // The tag is rewritten on every bind, so a recycled row carries its current position
        // rather than an earlier one.
        convertView.setTag(position);
        ((CartItemView) convertView).setCartInfo(getItem(position));
        ((CartItemView) convertView).setEdit(mbEdit);

        return convertView;
    }
}
