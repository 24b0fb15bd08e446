package com.elverex.app.net.model;

import java.io.Serializable;

/**
 * One user message; readflag 0 means unread. Serializable so it can be opened in its own screen.
 */
public class MyMessage implements Serializable{

	private String mid;
	private String title;
	private String message;
	private String createtime;
	private int readflag;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getReadflag() {
		return readflag;
	}

	public void setReadflag(int readflag) {
		this.readflag = readflag;
	}
}
