package com.torvevo.pandatv.bean;

import java.io.Serializable;

/**
 * The server's answer whether the user may play a paid content or channel. result 1 allows
 * playing, 0 means the user has not bought it (the products are offered, with probationTime
 * minutes of trial when it is above 0), 2 means the login token is no longer valid.
 */
public class PlayPower implements Serializable {
	private static final long serialVersionUID = -1620487316004591158L;

	public static final int RESULT_CANNOT_PLAY = 0;
	public static final int RESULT_CAN_PLAY = 1;
	public static final int RESULT_INVALID_TOKEN = 2;

	private int result;
	private boolean bindProduct;
	private boolean bindSingleProduct;
	/** Trial length in minutes. */
	private int probationTime;

	public void setResult(int result) {
		this.result = result;
	}

	public boolean canPlay() {
		return result == RESULT_CAN_PLAY;
	}

	public boolean cannotPlay() {
		return result == RESULT_CANNOT_PLAY;
	}

	public boolean isInvalidToken() {
		return result == RESULT_INVALID_TOKEN;
	}

	public void setBindProduct(boolean bindProduct) {
		this.bindProduct = bindProduct;
	}

	public void setBindSingleProduct(boolean bindSingleProduct) {
		this.bindSingleProduct = bindSingleProduct;
	}

	public int getProbationTime() {
		return probationTime;
	}

	public void setProbationTime(int probationTime) {
		this.probationTime = probationTime;
	}

	/**
	 * The trial length in milliseconds, to compare with the play position.
	 */
	public long getProbationTimeMS() {
		return probationTime * 60 * 1000L;
	}
}
