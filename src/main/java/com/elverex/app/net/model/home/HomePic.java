package com.elverex.app.net.model.home;

/**
 * A banner: the picture to show and the page a tap opens (may be empty).
 */
public class HomePic {

	private String picsrc;
	private String url;

	public String getPicsrc() {
		return picsrc;
	}

	public String getUrl() {
		return url;
	}
}
