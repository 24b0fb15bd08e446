/*
 * Shows one Product as a fixed list of eleven rows, each pairing a label with a field value.
 * getView asks getTitle and getItem for the same position, so the two switches must keep the same
 * order when fields are added or moved. setProduct does not notify the list; the caller must
 * refresh it afterwards.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.model.base.Product;

public class DoubleItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private Product mProduct;

    public DoubleItemAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    @Override
    public int getCount() {
        // Zero rows until a product is set, so getItem is never reached while mProduct is null
        // through normal list calls.
        return mProduct == null ? 0 : 11;
    }

    @Override
    public String getItem(int position) {
        String rst = null;

        // Maps each position to one product field; a position outside 0 to 10 returns null, and
        // the row shows empty text.
        switch (position) {
            case 0:
                rst = mProduct.getProductName();
                break;
            case 1:
                rst = mProduct.getOriginprovince();
                break;
            case 2:
                rst = mProduct.getGradestr();
                break;
            case 3:
                rst = mProduct.getPrice();
                break;
            case 4:
                rst = mProduct.getStoreprovince();
                break;
            case 5:
                rst = mProduct.getOrigintime();
                break;
            case 6:
                // Adds the "吨" unit after the amount, e.g. an amount of 12 shows as "12吨".
                rst = String.format("%s吨", mProduct.getAmount());
                break;
            case 7:
                rst = mProduct.getWater();
                break;
            case 8:
                rst = mProduct.getMildew();
                break;
            case 9:
                rst = mProduct.getUnitweight();
                break;
            case 10:
                rst = mProduct.getQuality();
                break;
        }

        return rst;
    }

    /**
     * Label for each row, in the same order as getItem; any other position gives a null label.
     */
    private String getTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = "商品";
                break;
            case 1:
                title = "产地";
                break;
            case 2:
                title = "等级";
                break;
            case 3:
                title = "参考单价";
                break;
            case 4:
                title = "发货地";
                break;
            case 5:
                title = "年份";
                break;
            case 6:
                title = "库存量";
                break;
            case 7:
                title = "水分";
                break;
            case 8:
                title = "霉变率";
                break;
            case 9:
                title = "容重";
                break;
            case 10:
                title = "品质";
                break;
        }
        return title;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; the holder built here is stored as the tag, so a recycled
            // row skips the findViewById lookups.
            convertView = layoutInflater.inflate(R.layout.double_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.txtSub = (TextView) convertView.findViewById(R.id.txt_sub);
            convertView.setTag(viewHolder);
        }

        // Title and value are both taken from the position, so a recycled row shows only the
        // current row's data.
        initializeViews(getTitle(position), getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(String title, String object, ViewHolder holder) {
        holder.txtSub.setText(object);
        holder.txtName.setText(title);
    }

    protected class ViewHolder {
        private TextView txtName;
        private TextView txtSub;
    }
}
