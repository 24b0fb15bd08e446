package com.elverex.app.net.model.home;

/**
 * Home badge counts: my unread messages and the items in my cart.
 */
public class HomeCount {

	private int my;
	private int cart;

	public int getMy() {
		return my;
	}

	public void setMy(int my) {
		this.my = my;
	}

	public int getCart() {
		return cart;
	}
}
