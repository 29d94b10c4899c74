/*
 * Serializable holder for one search keyword string; the setter returns this so it can be built in
 * a chained call.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;

public class SearchKeyWords implements Serializable {
	private static final long serialVersionUID = 5598367861674006916L;
	private String keywords;

	public String getKeywords() {
		return keywords;
	}
	public SearchKeyWords setKeywords(String keywords) {
		this.keywords = keywords;
		return this;
	}
	
}
