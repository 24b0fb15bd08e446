package com.elverex.app.net.model.login;

/**
 * A gift's detail: the mall fields plus its description and the stock left to exchange.
 */
public class GiftInfo extends UserGift {

	private String content;
	private int stock;

	public String getContent() {
		return content;
	}

	public int getStock() {
		return stock;
	}
}
