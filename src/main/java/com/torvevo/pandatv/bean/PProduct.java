/*
 * Holds a privilege product and the packages it is sold in. Each PPackage extends the Serializable
 * Product and can point back here through setProduct, so the product and its packages form one
 * graph that Java serialization writes together.
 */
package com.torvevo.pandatv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A privilege product (熊猫特权): its icon, cover pictures, the agreement page and the packages
 * it is sold in.
 */
public class PProduct implements Serializable {
	private static final long serialVersionUID = 3946104176208157452L;

	private int id;
	private String name;
	private String description;
	private String icon;
	private String protocolUrl;
	/**
	 * Cover picture addresses. setImgs stores the list passed in, so the caller and this product
	 * share it.
	 */
	private List<String> imgs;
	/**
	 * Null until setPackages is called.
	 */
	private List<PPackage> packages;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getProtocolUrl() {
		return protocolUrl;
	}

	public void setProtocolUrl(String protocolUrl) {
		this.protocolUrl = protocolUrl;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public List<PPackage> getPackages() {
		return packages;
	}

	public void setPackages(List<PPackage> packages) {
		this.packages = packages;
	}
}
