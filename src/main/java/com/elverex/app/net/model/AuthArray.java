package com.elverex.app.net.model;

/**
 * A group of uploaded contract/payment pictures created at the same time.
 */
public class AuthArray {

	private String createtime;
	private AuthArrayPic[] pic;

	public String getCreatetime() {
		return createtime;
	}

	public AuthArrayPic[] getPic() {
		return pic;
	}
}
