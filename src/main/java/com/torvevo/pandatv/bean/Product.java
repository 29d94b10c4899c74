package com.torvevo.pandatv.bean;

import java.io.Serializable;

/**
 * What the pay dialog sells: a package of a privilege product (PPackage) or a single product for
 * one content or channel (SingleProduct). price is the list price in yuan; truePrice* is the
 * amount charged with that payment and discount* the text describing its discount.
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 5179025806473913624L;

	private int id;
	private String name;
	private double price;
	private String validTime;
	private String description;
	private String discountAliPay;
	private String discountHuaFei;
	private String discountUnionPay;
	private String discountWeiXin;
	private String truePriceAlipay;
	private String truePriceWeixin;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDiscountAliPay() {
		return discountAliPay;
	}

	public void setDiscountAliPay(String discountAliPay) {
		this.discountAliPay = discountAliPay;
	}

	public void setDiscountHuaFei(String discountHuaFei) {
		this.discountHuaFei = discountHuaFei;
	}

	public void setDiscountUnionPay(String discountUnionPay) {
		this.discountUnionPay = discountUnionPay;
	}

	public String getDiscountWeiXin() {
		return discountWeiXin;
	}

	public void setDiscountWeiXin(String discountWeiXin) {
		this.discountWeiXin = discountWeiXin;
	}

	public String getTruePriceAlipay() {
		return truePriceAlipay;
	}

	public void setTruePriceAlipay(String truePriceAlipay) {
		this.truePriceAlipay = truePriceAlipay;
	}

	public String getTruePriceWeixin() {
		return truePriceWeixin;
	}

	public void setTruePriceWeixin(String truePriceWeixin) {
		this.truePriceWeixin = truePriceWeixin;
	}
}
