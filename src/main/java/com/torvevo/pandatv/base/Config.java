/*
 * Static string constants for an auto-rotate key, a push-state key and folder names, plus a shared
 * isRunning flag; init has an empty body, so calling it changes nothing.
 */
package com.torvevo.pandatv.base;

import android.content.Context;

/**
 * 配置
 */
public class Config {
	/**
	 * 自动旋转设置
	 */
	public static final String AUT0_ROTATE_STATE = "auto_rotate_state";
	public static final String PUSH_STATE = "PUSH_STATE";
	public static final String FOLDER_AVATAR="avatar";
	public static final String FOLDER_APP = "";
	public static final String CACHE_FOLDER = "cache";
	public static boolean isRunning = false;
	private static int screenWidth = 0;

	/**
	 * 初始化配置
	 * 
	 * @param context
	 *            context
	 */
	public static void init(Context context) {
	}
}
