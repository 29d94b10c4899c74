package com.torvevo.pandatv.http;

import java.io.Serializable;

/**
 * Answer of the set-top box QR service (NetAdapterService.bindTopboxOTT): the box's user id and
 * platform, the same pair beans.TopBoxUser holds. Setters return this for chaining.
 */
public class TopBoxResponse implements Serializable {
    private static final long serialVersionUID = -1730954476106785340L;
    private String userId;
    private String platform;

    public TopBoxResponse() {
    }

    public String getUserId() {
        return userId;
    }

    public TopBoxResponse setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public TopBoxResponse setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    @Override
    public String toString() {
        return "TopBoxResponse{" +
                "userId='" + userId + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }
}
