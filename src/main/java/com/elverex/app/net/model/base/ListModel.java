package com.elverex.app.net.model.base;

/**
 * Wraps a response whose data is a JSON array: the parsed rows, the envelope message, and the
 * envelope's hasnext flag kept as total (1 means more rows follow).
 */
public class ListModel<T> {

	private String message;
	private int total;
	private T[] list;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public T[] getList() {
		return list;
	}

	public void setList(T[] list) {
		this.list = list;
	}
}
