/*
 * Serializable model of a grain listing: category and subcategory codes, origin and storage
 * locations, quality readings such as water, mildew and impurity, amount, price, owning business,
 * type and status. Measurements and prices are kept as strings exactly as set. The name helpers
 * chain: getProductName asks getSubName for a subcategory label and falls back to getCategoryName,
 * which needs category to be non-null.
 */
package com.elverex.app.net.model.base;

import android.text.TextUtils;

import java.io.Serializable;

public class Product implements Serializable{

	/**
	 * Code read by getCategoryName: "1" to "4" give a fixed label, and anything else is shown as
	 * is.
	 */
	private String category;
	private String pid;
	private String originprovince;
	private String origincity;
	private String origincounty;
	private String storeprovince;
	private String storecity;
	private String storecounty;
	private String grade;
	private String mildew;
	private String water;

	/**
	 * 杂质率
	 */
	private String impurityrate;
	private String unitweight;
	private String origintime;
	private String quality;
	private String amount;
	private String price;
	private String bid;
	/**
	 * Protected so OrderInfo reads both directly; Product offers getType and setType but exposes
	 * status only through isDown.
	 */
	protected int type;
	protected int status;
	private String bizname;
	private String gradestr;
	private String createtime;
	private String millingdegree;
	/**
	 * 不完善粒
	 */
	private String unsoundkernel;

	private String brokenrate;

	private String huskedrate;
	/**
	 * Two-digit code read by getSubName; its first digit matches the category code for the same
	 * grain, 2 for paddy and 4 for milled rice.
	 */
	private String subcategory;

	public String getSubcategory() {
		return subcategory;
	}

	public String getHuskedrate() {
		return huskedrate;
	}

	public String getImpurityrate() {
		return impurityrate;
	}

	public String getMillingdegree() {
		return millingdegree;
	}

	public String getBrokenrate() {
		return brokenrate;
	}

	public String getUnsoundkernel() {
		return unsoundkernel;
	}

	public boolean isDown() {
		return status == 3;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getOriginprovince() {
		return originprovince;
	}

	public void setOriginprovince(String originprovince) {
		this.originprovince = originprovince;
	}

	public String getOrigincity() {
		return origincity;
	}

	public void setOrigincity(String origincity) {
		this.origincity = origincity;
	}

	public String getOrigincounty() {
		return origincounty;
	}

	public void setOrigincounty(String origincounty) {
		this.origincounty = origincounty;
	}

	public String getStoreprovince() {
		return storeprovince;
	}

	public void setStoreprovince(String storeprovince) {
		this.storeprovince = storeprovince;
	}

	public String getStorecity() {
		return storecity;
	}

	public void setStorecity(String storecity) {
		this.storecity = storecity;
	}

	public String getStorecounty() {
		return storecounty;
	}

	public void setStorecounty(String storecounty) {
		this.storecounty = storecounty;
	}

	public String getOrigintime() {
		return origintime;
	}

	public void setOrigintime(String origintime) {
		this.origintime = origintime;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getMildew() {
		return mildew;
	}

	public void setMildew(String mildew) {
		this.mildew = mildew;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getUnitweight() {
		return unitweight;
	}

	public void setUnitweight(String unitweight) {
		this.unitweight = unitweight;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getAmount() {
		return amount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Returns null, not an empty string, when subcategory is empty or none of 21-24 and 41-44,
	 * which is the signal getProductName uses to fall back.
	 */
	public String getSubName() {
		// The guard also keeps a null subcategory out of the string switch, which would throw
		// NullPointerException.
		if(!TextUtils.isEmpty(subcategory)){
			switch (subcategory){
				//稻谷
				case "21":
					return "籼稻";
				case "22":
					return "粳稻";
				case "23":
					return "籼糯稻";
				case "24":
					return  "粳糯稻";
				//大米
				case "41":
					return "籼米";
				case "42":
					return "粳米";
				case "43":
					return "籼糯米";
				case "44":
					return "粳糯米";
			}
		}
		return null;
	}

	/**
	 * Example: subcategory "22" gives 粳稻; subcategory "99" with category "3" gives null from
	 * getSubName and then 小麦 from getCategoryName.
	 */
	public String getProductName(){
		String productName = getSubName();
		if(TextUtils.isEmpty(productName)){
			productName = getCategoryName();
		}
		return productName;
	}


	public String getCategoryName(){
		String categoryName="";
		// A string switch throws NullPointerException on null, so category must be set; a code
		// like "7" hits default and is returned unchanged.
		switch (category) {
			case "1":
				categoryName = "玉米";
				break;
			case "2":
				categoryName = "稻谷";
				break;
			case "3":
				categoryName = "小麦";
				break;
			case "4":
				categoryName = "大米";
				break;
			default:
				categoryName = category;
				break;

		}
		return categoryName;
	}

	public String getBizname() {
		return bizname;
	}

	public void setBizname(String bizname) {
		this.bizname = bizname;
	}

	public String getGradestr() {
		return gradestr;
	}

}
