package com.torvevo.pandatv.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A package (term) of a privilege product, e.g. a month of it. type and code are the server's
 * package type and code; payTypes are the payment ways it accepts (PayType values).
 */
public class PPackage extends Product {
	private static final long serialVersionUID = -7305818843392416108L;

	private String code;
	private int type;
	private double originalPrice;
	private String startDate;
	private String endDate;
	private PProduct product;
	private List<Integer> payTypes = new ArrayList<Integer>();

	public void setCode(String code) {
		this.code = code;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public PProduct getProduct() {
		return product;
	}

	public void setProduct(PProduct product) {
		this.product = product;
	}

	public void addPayType(int payType) {
		payTypes.add(payType);
	}
}
