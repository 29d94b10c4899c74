package com.torvevo.pandatv.bean;

import java.io.Serializable;

/**
 * A server reply. result is the numeric code (1 success, 2 token expired, other values as the call
 * defines them); status holds the "result" field of the calls that send it as text, or the
 * comment of the verification-code calls; message is the text to show.
 */
public class Result implements Serializable {
	private static final long serialVersionUID = 4163906223558745127L;

	public static final int RESULT_SUCCESS = 1;

	private int result;
	private String status;
	private String message;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public boolean isSuccess() {
		return result == RESULT_SUCCESS;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
