/*
 * Holds one invited user's row as plain fields with getters only; no setters exist, so values come
 * only from whatever fills the fields when a reply is parsed.
 */
package com.elverex.app.net.model;

/**
 * A user registered with this user's invite code, with both audit states.
 */
public class InviteUser {

	private String name;
	private String realname;
	private String bizname;
	private int auditflag;
	private String regdate;
	/**
	 * A second audit state kept apart from auditflag, with cpsauditremark as the text that goes
	 * with it.
	 */
	private int cpsauditflag;
	private String cpsauditremark;

	public String getName() {
		return name;
	}

	public String getRealname() {
		return realname;
	}

	public String getBizname() {
		return bizname;
	}

	public int getAuditflag() {
		return auditflag;
	}

	public String getRegdate() {
		return regdate;
	}

	public int getCpsauditflag() {
		return cpsauditflag;
	}

	public String getCpsauditremark() {
		return cpsauditremark;
	}
}
