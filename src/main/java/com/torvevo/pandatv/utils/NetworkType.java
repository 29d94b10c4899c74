/*
 * Lists the three connectivity states, each carrying a display label returned by getLabel.
 */
package com.torvevo.pandatv.utils;

public enum NetworkType {
	WIFI("WIFI"), MOBILE("2G/3G/4G"), NONE("NONE");
	private String label;

	public String getLabel() {
		return label;
	}

	private NetworkType(String label) {
		this.label = label;
	}
}
