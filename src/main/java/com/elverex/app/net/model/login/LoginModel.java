package com.elverex.app.net.model.login;

/**
 * Result of login, register and password reset: the user id (the user key comes as a cookie).
 */
public class LoginModel {

	private String uid;

	public String getUid() {
		return uid;
	}
}
