package com.torvevo.pandatv.bean;

/**
 * A single product (影券): the right to watch one content ("vod") or one channel ("live"), named
 * by nodeId. probation is its trial length; status 1 marks a ticket the user holds that is still
 * valid.
 */
public class SingleProduct extends Product {
	private static final long serialVersionUID = -5562387141932658803L;

	public static final String TYPE_VOD = "vod";
	public static final String TYPE_LIVE = "live";

	private String type;
	private int nodeId;
	private int status;
	private int probation;
	private String franchiseAgreementUrl;

	public void setType(String type) {
		this.type = type;
	}

	public boolean isVod() {
		return TYPE_VOD.equals(type);
	}

	public boolean isLive() {
		return TYPE_LIVE.equals(type);
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setProbation(int probation) {
		this.probation = probation;
	}

	public String getFranchiseAgreementUrl() {
		return franchiseAgreementUrl;
	}

	public void setFranchiseAgreementUrl(String franchiseAgreementUrl) {
		this.franchiseAgreementUrl = franchiseAgreementUrl;
	}
}
