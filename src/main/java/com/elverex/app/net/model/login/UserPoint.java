package com.elverex.app.net.model.login;

/**
 * One points record; point is signed text ("-5" spent, "5" earned).
 */
public class UserPoint {

	private String type;
	private String category;
	private String point;
	private String createtime;

	public String getType() {
		return type;
	}

	public String getCategory() {
		return category;
	}

	public String getPoint() {
		return point;
	}

	public String getCreatetime() {
		return createtime;
	}
}
