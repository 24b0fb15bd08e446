package com.elverex.app.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.model.base.CartInfo;

/**
 * One cart row (the root of item_cart): product, store, details, price and quantity. In edit mode
 * the quantity is an input, and what is typed is kept in the row's CartInfo as its num.
 */
public class CartItemView extends LinearLayout {

	private TextView txtName;
	private TextView txtStore;
	private TextView txtInfo;
	private TextView txtPrice;
	private TextView txtNum;
	private EditText edtNum;
	private CartInfo mCartInfo;

	public CartItemView(Context context) {
		super(context);
	}

	public CartItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		txtName = (TextView) findViewById(R.id.txt_name);
		txtStore = (TextView) findViewById(R.id.txt_store);
		txtInfo = (TextView) findViewById(R.id.txt_info);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		txtNum = (TextView) findViewById(R.id.txt_num);
		edtNum = (EditText) findViewById(R.id.edt_num);
		edtNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mCartInfo != null) {
					mCartInfo.setNum(s.toString());
				}
			}
		});
	}

	public void setCartInfo(CartInfo cartInfo) {
		// Detached first, so filling the input does not write into the previous row's CartInfo.
		mCartInfo = null;
		txtName.setText(cartInfo.getProductName());
		txtStore.setText(cartInfo.getBizname());
		txtInfo.setText(String.format("%s %s %s年", cartInfo.getOriginprovince(), cartInfo.getGradestr(),
				cartInfo.getOrigintime()));
		txtPrice.setText(String.format("%s元", cartInfo.getPrice()));
		txtNum.setText(String.format("%s吨", cartInfo.getNum()));
		edtNum.setText(cartInfo.getNum());
		mCartInfo = cartInfo;
	}

	public void setEdit(boolean edit) {
		if (!edit && mCartInfo != null) {
			txtNum.setText(String.format("%s吨", mCartInfo.getNum()));
		}
		txtNum.setVisibility(edit ? View.GONE : View.VISIBLE);
		edtNum.setVisibility(edit ? View.VISIBLE : View.GONE);
	}
}
