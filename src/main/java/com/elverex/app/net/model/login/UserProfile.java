/*
 * Serializable user profile holding names, sex and business codes, picture, point, location,
 * business name, audit flag and followed categories and provinces. Sex and business are returned
 * only as display labels, never as the raw ints.
 */
package com.elverex.app.net.model.login;

import java.io.Serializable;

public class UserProfile implements Serializable{
	private String name;
	private String realname;
	private int sex;
	private UserPic pic;
	private int business;
	private String cpscode;
	private String point;
	private String province;
	private String address;
	private String bizname;
	private int auditflag;
	/**
	 * Follow arrays are stored and returned as the same array objects, not copies.
	 */
	private String[] followcategory;
	private String[] followprovince;

	public String[] getFollowcategory() {
		return followcategory;
	}

	public void setFollowcategory(String[] followcategory) {
		this.followcategory = followcategory;
	}

	public String[] getFollowprovince() {
		return followprovince;
	}

	public void setFollowprovince(String[] followprovince) {
		this.followprovince = followprovince;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBizname() {
		return bizname;
	}

	public void setBizname(String bizname) {
		this.bizname = bizname;
	}

	/**
	 * Maps 1 to buyer, 2 to seller, 3 to trader; any other value, including the default 0, returns
	 * the empty string.
	 */
	public String getBusiness() {
		String businessName="";
		switch (business){
		case 1:
			businessName="买方";
			break;
		case 2:
			businessName="卖方";
			break;
		case 3:
			businessName="贸易商";
			break;
		}
		return businessName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * Only 1 yields 男; every other value, 0 or 2 alike, yields 女.
	 */
	public String getSex() {
		return sex==1?"男":"女";
	}

	public UserPic getPic() {
		return pic;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCpscode() {
		return cpscode;
	}

	public String getName() {
		return name;
	}

	public int getAuditflag() {
		return auditflag;
	}
}
