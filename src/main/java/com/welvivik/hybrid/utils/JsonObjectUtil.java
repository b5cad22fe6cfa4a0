/*
 * Turns a JSON object string into a HashMap from each top-level key to its value as text. Empty
 * input, the text "null" or unparsable JSON give null instead of a map.
 */
package com.welvivik.hybrid.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转对象工具类
 */
public class JsonObjectUtil {

	public static HashMap<String, String> jsonObjectStringToHasMap(
			String jsonobject) {
		try {
			if (TextUtils.isEmpty(jsonobject) || "null".equals(jsonobject)) {
				return null;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject jsonObjPara = new JSONObject(jsonobject);
			Iterator<String> it = jsonObjPara.keys();
			while (it.hasNext()) {
				String key = it.next();
				// optString turns numbers and nested objects into text, e.g. {"a":1} gives a="1".
				String val = jsonObjPara.optString(key);
				map.put(key, val);
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
