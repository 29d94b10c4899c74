/*
 * Holds the one in-memory member record the app shares: login fields, profile data and a login
 * state flag. getInstance creates it lazily under the class lock. isAlreadyLogined and isLogined
 * read currentState, and only setCurrentState and logout change it. clear resets the data fields
 * but not currentState, so a full logout needs both logout and clear. Only getInstance is
 * synchronized; the setters are not.
 */
package com.torvevo.pandatv.bean;

import java.util.List;

/**
 * The member using the app. There is one, from getInstance(): the login fills it, SharedUser
 * stores it and reads it back on the next start. currentState 1 means logged in.
 */
public class User {

	public static final int STATE_LOGOUT = 0;
	public static final int STATE_LOGIN = 1;

	/**
	 * Created on the first getInstance and never replaced, so every reference a caller holds stays
	 * valid; clear empties it in place.
	 */
	private static User instance;

	/**
	 * Every new process starts logged out, because SharedUser neither stores nor restores this
	 * field.
	 */
	private int currentState = STATE_LOGOUT;
	private Result result;
	private boolean success;
	private String token;
	private String singleToken;
	private int userId;
	private String username;
	private String usernikename;
	private String password;
	private String phone;
	private String email;
	private String province;
	private String city;
	private int resourceId;
	private String photoUrl;
	private String gender;
	private String birthday;
	private int loginCount;
	/** 1 for a paying member, 0 for a free one. */
	private int chargingOrFreeFlag;
	private String registerTime;
	private String lastLoginTime;
	private int newNoticeCount;
	private List<PPackage> packages;

	/**
	 * synchronized so that two threads making the first call cannot create two instances.
	 */
	public static synchronized User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	public static boolean isAlreadyLogined() {
		return getInstance().isLogined();
	}

	public boolean isLogined() {
		return currentState == STATE_LOGIN;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	/**
	 * Only changes the state; the member's data stay until clear is called.
	 */
	public void logout() {
		currentState = STATE_LOGOUT;
	}

	/**
	 * Forgets everything of the member, as after a logout.
	 */
	public void clear() {
		// currentState is not reset here, so after clear alone isLogined can still return true.
		result = null;
		success = false;
		token = null;
		singleToken = null;
		userId = 0;
		username = null;
		usernikename = null;
		password = null;
		phone = null;
		email = null;
		province = null;
		city = null;
		resourceId = 0;
		photoUrl = null;
		gender = null;
		birthday = null;
		loginCount = 0;
		chargingOrFreeFlag = 0;
		registerTime = null;
		lastLoginTime = null;
		newNoticeCount = 0;
		packages = null;
	}

	/**
	 * Any value other than 1, for example 0 or 2, counts as not paying.
	 */
	public boolean isChargeUser() {
		return chargingOrFreeFlag == 1;
	}

	public int getChargingOrFreeFlag() {
		return chargingOrFreeFlag;
	}

	public void setChargingOrFreeFlag(int chargingOrFreeFlag) {
		this.chargingOrFreeFlag = chargingOrFreeFlag;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSingleToken() {
		return singleToken;
	}

	public void setSingleToken(String singleToken) {
		this.singleToken = singleToken;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsernikename() {
		return usernikename;
	}

	public void setUsernikename(String usernikename) {
		this.usernikename = usernikename;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setLoginCount(int loginCount) {
		this.loginCount = loginCount;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setNewNoticeCount(int newNoticeCount) {
		this.newNoticeCount = newNoticeCount;
	}

	public void setPackages(List<PPackage> packages) {
		this.packages = packages;
	}
}
