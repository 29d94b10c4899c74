/*
 * Holds the result of a login together with the member it describes. suc and comment report the
 * outcome, and the other fields are the member's id, token and profile. Through this class, only
 * token, nickname, gender and bindBox can be changed after the object is built. toString prints
 * every field, the token included.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;

/**
 * 登录用户. UserManager keeps it in the file user.o with ObjectOutputStream, so the
 * serialVersionUID must stay fixed while the fields do not change.
 */
public class WoUser implements Serializable {
    /**
     * A changed value, or fields changed incompatibly, makes Java serialization reject an existing
     * user.o with an InvalidClassException.
     */
    private static final long serialVersionUID = -3565482915364711290L;
    /**
     * 登录是否成功; 失败时 comment 为提示信息
     */
    private boolean suc;
    private String comment;
    private String uid;
    private String token;
    private String phone;
    private String nickname;
    private String avatar;
    private String gender;
    /**
     * 1 为联通用户
     */
    private int isChinaUnicom;
    /**
     * 1 为校园用户
     */
    private int isschool;
    /**
     * 是否已绑定机顶盒
     */
    private boolean bindBox;

    public boolean isSuc() {
        return suc;
    }

    public String getComment() {
        return comment;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getIsChinaUnicom() {
        return isChinaUnicom;
    }

    public int getIsschool() {
        return isschool;
    }

    public boolean isBindedBox() {
        return bindBox;
    }

    public void setBindBox(boolean bindBox) {
        this.bindBox = bindBox;
    }

    @Override
    public String toString() {
        return "WoUser{" +
                "suc=" + suc +
                ", comment='" + comment + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", phone='" + phone + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender='" + gender + '\'' +
                ", isChinaUnicom=" + isChinaUnicom +
                ", isschool=" + isschool +
                ", bindBox=" + bindBox +
                '}';
    }
}
