package com.elverex.app.net.model.login;

import java.io.Serializable;

/**
 * A gift in the points mall and its price in points.
 */
public class UserGift implements Serializable{

	private String pgid;
	private String name;
	private String picsrc;
	private int points;

	public String getPgid() {
		return pgid;
	}

	public String getName() {
		return name;
	}

	public String getPicsrc() {
		return picsrc;
	}

	public int getPoints() {
		return points;
	}
}
