/*
 * Extends org.json.JSONObject so typed getters return a default instead of throwing when a key is
 * absent or holds JSON null: "", 0, false, an empty object or an empty array. isNullValue is the
 * test the overrides share, and copy rebuilds fetched nested objects as this subclass so their
 * getters give the same defaults.
 */
package com.torvevo.pandatv.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Json Object操作的大致工具类
 */
public class JSONObject extends org.json.JSONObject{

	public JSONObject() throws JSONException {
		super();
	}

	public JSONObject(JSONTokener tokener) throws JSONException {
		super(tokener);
	}

	public JSONObject(Map<?, ?> map) throws JSONException {
		super(map);
	}

	public JSONObject(JSONObject jsonObject, String[] strings) throws JSONException {
		super(jsonObject, strings);
	}

	public JSONObject(String json) throws JSONException {
		super(json);
	}

	/**
	 * True for a missing key or JSON null, since isNull covers both; a JSONException from get
	 * leaves the initial true.
	 */
	public boolean isNullValue(String name) {
		boolean z = true;
		try {
			if (!isNull(name)) {
				if (get(name)==JSONObject.NULL) {
					z = true;
				} else {
					z = false;
				}
			} else {
				z=true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return z;
	}

	@Override
	public String getString(String name) throws JSONException {
		return has(name)?isNullValue(name)? "" : super.getString(name):"";
	}

	@Override
	public int getInt(String name) throws JSONException {
		return has(name)&&!isNullValue(name)?super.getInt(name):0;
	}

	public int getInt2(String name) throws JSONException {
		return super.getInt(name);
	}

	@Override
	public boolean getBoolean(String name) throws JSONException {
		return has(name)&&!isNullValue(name)?super.getBoolean(name):false;
	}

	public boolean getBoolean(String name,boolean defalutValue) {
		try {
			if(has(name)){
				return super.getBoolean(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defalutValue;
	}

	@Override
	public double getDouble(String name) throws JSONException {
		return has(name)&&!isNullValue(name)?super.getDouble(name):0d;
	}

	@Override
	public long getLong(String name) throws JSONException {
		return has(name)&&!isNullValue(name)?super.getLong(name):0L;
	}

	@Override
	public JSONObject getJSONObject(String name) throws JSONException {
		// A null or missing key gives a new empty object; otherwise the nested object is rebuilt
		// as this subclass.
		return isNullValue(name)?new JSONObject():copy(super.getJSONObject(name));
	}

	@Override
	public JSONArray getJSONArray(String name) throws JSONException {
		JSONArray jsonArray;
		if(isNullValue(name)){
			jsonArray = new JSONArray();
		}else{
			jsonArray = new JSONArray();
			org.json.JSONArray ja = super.getJSONArray(name);
			for (int j = 0; j < ja.length(); j++) {
				// ja.get returns Object, so the copy(Object) overload runs and each element is put
				// back unchanged, with nested objects staying base org.json instances.
				Object jo = new JSONObject().copy(ja.get(j));
				jsonArray.put(j, jo);
			}
		}
		return jsonArray;
	}

	public JSONObject copy(org.json.JSONObject jo) throws JSONException {
		// Only top-level keys are copied; names() is null for an empty object, and the loop guard
		// turns that into an empty result.
		org.json.JSONArray names = jo.names();
		JSONObject jsonObj = new JSONObject();
		for (int n = 0; names != null && n < names.length(); n++) {
			jsonObj.put(names.getString(n), jo.get(names.getString(n)));
		}
		return jsonObj;
	}

	public Object copy(Object jo) throws JSONException {
		return jo;
	}
}
