package com.elverex.app.net.model.base;

import java.io.Serializable;

/**
 * A grade choice; shown by its name in pickers, and equal to its own name so a shown text can be
 * searched back to its index.
 */
public class Grade implements Serializable{

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Grade) {
			o = ((Grade) o).name;
		}
		return name != null && name.equals(o);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
