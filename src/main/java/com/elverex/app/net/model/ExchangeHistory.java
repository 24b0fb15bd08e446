/*
 * Holds one gift exchange record: gift name, creation time, two ids, delivery address, quantity,
 * recipient name and phone, an int status and a points value, each with plain accessors, plus
 * getStatusName, which turns the status code into a display label. Fields are only stored and
 * returned; nothing is validated or converted except in that label lookup.
 */
package com.elverex.app.net.model;

public class ExchangeHistory{

	private String giftname;
	private String createtime;
	private String goid;
	private String address;
	private String pgid;
	private int num;
	private String name;
	private String tel;
	private int status;//状态|0:新订单;1:确认中;2:已发货;3:已收货;
	private int points;

	public String getGiftname() {
		return giftname;
	}

	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getGoid() {
		return goid;
	}

	public void setGoid(String goid) {
		this.goid = goid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPgid() {
		return pgid;
	}

	public void setPgid(String pgid) {
		this.pgid = pgid;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Looks status up in the switch; codes 0 to 3 return their labels, while any other value, say
	 * 5, matches no case and returns the empty string, never null.
	 */
	public String getStatusName() {
		String statusName = "";
		switch (status){
			case 0:
				statusName = "新订单";
				break;
			case 1:
				statusName = "确认中";
				break;
			case 2:
				statusName = "已发货";
				break;
			case 3:
				statusName = "已收货";
				break;
		}
		return statusName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPoints() {
		return points;
	}

}
