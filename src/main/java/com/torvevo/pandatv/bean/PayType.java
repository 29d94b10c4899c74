package com.torvevo.pandatv.bean;

/**
 * The payment ways an order can be paid with, by the number the server uses for them.
 */
public enum PayType {
	ALIPAY(1, "支付宝"),
	WEIXIN(2, "微信支付");

	private final int value;
	private final String label;

	PayType(int value, String label) {
		this.value = value;
		this.label = label;
	}

	public int getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The pay type with this server number, or null for a number the app does not pay with.
	 */
	public static PayType valueOf(int value) {
		for (PayType payType : values()) {
			if (payType.value == value) {
				return payType;
			}
		}
		return null;
	}
}
