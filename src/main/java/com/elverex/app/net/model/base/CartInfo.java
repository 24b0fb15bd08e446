package com.elverex.app.net.model.base;

/**
 * A cart row: the product fields plus the cart id (ctid) and the quantity put in the cart.
 */
public class CartInfo extends Product{

	private String ctid;
	private String num;

	public String getCtid() {
		return ctid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
