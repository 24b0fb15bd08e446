package com.elverex.app.net.model.base;

import java.io.Serializable;

/**
 * A store (business) summary; the audit flags are 1 when that licence has passed.
 */
public class StoreInfo implements Serializable{

	private String bid;
	private String name;
	private String address;
	private String capital;
	private String createdate;
	private String scope;
	private int auditflag;
	private int favorite;
	private int licenceaudit;
	private int organizationaudit;
	private int taxidentificationaudit;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public int getAuditflag() {
		return auditflag;
	}

	public void setAuditflag(int auditflag) {
		this.auditflag = auditflag;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getLicenceaudit() {
		return licenceaudit;
	}

	public int getOrganizationaudit() {
		return organizationaudit;
	}

	public int getTaxidentificationaudit() {
		return taxidentificationaudit;
	}
}
