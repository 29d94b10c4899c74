package com.torvevo.pandatv.bean;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * An order of a package or single product. A new order (result 1) carries what the chosen payment
 * needs: the WeChat pay request or the Alipay order string; a listed order carries what was bought,
 * when, for how much and how it was paid.
 */
public class Order {

	private int result;
	private String orderId;
	private String orderNo;
	private String name;
	private String buyTime;
	private String buyPrice;
	private String validTime;
	private PayType payType;
	private PayReq payReq;
	private String alipayOrderInfo;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public PayType getPayType() {
		return payType;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
	}

	public PayReq getPayReq() {
		return payReq;
	}

	public void setPayReq(PayReq payReq) {
		this.payReq = payReq;
	}

	public String getAlipayOrderInfo() {
		return alipayOrderInfo;
	}

	public void setAlipayOrderInfo(String alipayOrderInfo) {
		this.alipayOrderInfo = alipayOrderInfo;
	}
}
