/*
 * Holds a single int, isexist, with a plain getter and setter.
 */
package com.elverex.app.net.model.login;

public class UserExist {

	private int isexist;

	public int getIsexist() {
		return isexist;
	}

	public void setIsexist(int isexist) {
		this.isexist = isexist;
	}

}
