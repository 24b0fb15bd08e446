package com.elverex.app.net.model;

import java.io.Serializable;

/**
 * Allowed value range of one product parameter; type names the parameter (1 water, 2 mildew, 3
 * unit weight, 4 husked rate, 5 impurity, 6 broken rate, 7 unsound kernel).
 */
public class Range implements Serializable{

	private int type;
	private String min;
	private String max;

	public int getType() {
		return type;
	}

	public String getMin() {
		return min;
	}

	public String getMax() {
		return max;
	}
}
