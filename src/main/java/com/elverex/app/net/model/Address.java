package com.elverex.app.net.model;

/**
 * The contact of the user's last order, same keys as OrderInfo's receiver, tel and address.
 */
public class Address {

	private String receiver;
	private String tel;
	private String address;

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
