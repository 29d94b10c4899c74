/*
 * Serializable pair of a user id and a platform string. Both are filled through setters that
 * return this, so they can be set in one chained expression; the empty constructor leaves both
 * null.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;

public class TopBoxUser implements Serializable {
    private final static long serialVersionUID = 6607565868374642033L;
    private String userId;
    private String platform;

    public TopBoxUser() {
    }

    public String getUserId() {
        return userId;
    }

    public TopBoxUser setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public TopBoxUser setPlatform(String platform) {
        this.platform = platform;
        return this;
    }
}
