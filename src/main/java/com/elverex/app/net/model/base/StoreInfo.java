/*
 * Plain data holder for one store, read through getters only; being Serializable lets it travel in
 * a Bundle, as ActivityCartList does when it passes the fetched store to the product screen.
 */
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
	/**
	 * Overall audit state, held apart from the three per-licence flags below.
	 */
	private int auditflag;
	private int favorite;
	/**
	 * Each licence flag is held on its own, so one licence can have passed while another has not.
	 */
	private int licenceaudit;
	private int organizationaudit;
	private int taxidentificationaudit;

	public String getBid() {
		return bid;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getCapital() {
		return capital;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getScope() {
		return scope;
	}

	public int getAuditflag() {
		return auditflag;
	}

	public int getFavorite() {
		return favorite;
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
