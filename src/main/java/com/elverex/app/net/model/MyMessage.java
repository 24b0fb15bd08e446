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

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getReadflag() {
		return readflag;
	}
}
