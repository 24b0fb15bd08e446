package com.elverex.app.net.model.base;

import java.io.Serializable;

/**
 * An uploaded picture; status is the audit state (0 pending, 1 passed, 2 rejected with remark).
 */
public class Pic implements Serializable{

	private String upid;
	private String picsrc;
	private String type;
	private int status;
	private String remark;

	public String getUpid() {
		return upid;
	}

	public String getPicsrc() {
		return picsrc;
	}

	public void setPicsrc(String picsrc) {
		this.picsrc = picsrc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public String getRemark() {
		return remark;
	}
}
