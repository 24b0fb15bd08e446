package com.elverex.app.net.model;

/**
 * The user's bank card; keys as BANK_SET sends them.
 */
public class BankInfo {

	private String bank;
	private String bankno;
	private String realname;

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankno() {
		return bankno;
	}

	public void setBankno(String bankno) {
		this.bankno = bankno;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
}
