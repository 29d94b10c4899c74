package com.torvevo.pandatv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities, for the area picker. citys is the picker's list of every province's
 * cities, kept beside the province it was built with.
 */
public class Province implements Serializable {
	private static final long serialVersionUID = -4467286502941063195L;

	private String province;
	private List<String> cities;
	private List<List<String>> citys;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<String> getCities() {
		return cities;
	}

	public void setCities(List<String> cities) {
		this.cities = cities;
	}

	public void setCitys(List<List<String>> citys) {
		this.citys = citys;
	}
}
