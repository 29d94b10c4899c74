/*
 * Wraps org.json.JSONArray so that nested objects and arrays read from it come back as this
 * package's JSONObject and JSONArray, whose getters supply defaults for missing or null fields.
 */
package com.torvevo.pandatv.utils;

import org.json.JSONException;

/**
 * Json Array操作的大致工具类
 */
public class JSONArray extends org.json.JSONArray{

	public JSONArray() throws JSONException {
		super();
	}

	public JSONArray(String json) throws JSONException {
		super(json);
	}


	@Override
	public JSONObject getJSONObject(int index) throws JSONException {
		org.json.JSONObject obj = super.getJSONObject(index);
		return new JSONObject().copy(obj);
	}

	@Override
	public JSONArray getJSONArray(int index) throws JSONException {
		org.json.JSONArray ja = super.getJSONArray(index);
		JSONArray jsonArray = new JSONArray();
		for (int j = 0; j < ja.length(); j++) {
			// Each element is read with getJSONObject, so a non-object element makes this call
			// throw JSONException.
			org.json.JSONObject jo = ja.getJSONObject(j);
			JSONObject jsonObj = new JSONObject().copy(jo);
			jsonArray.put(j, jsonObj);
		}
		return jsonArray;
	}
}
