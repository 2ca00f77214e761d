/*
 * Converts between string maps and JSON text: maps go out to the game as JSON, and JSON text comes
 * back in as maps.
 */
package com.ixdaro;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {
	public static String mapToStr(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	/**
	 * Reads a JSON object's members as text; a nested object comes back as its JSON text.
	 * Text that is no JSON object gives what was read, an empty map.
	 */
	public static HashMap<String, String> strToMap(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(str);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// toString turns every value into text, so a boolean true arrives as "true" and a
				// number 6.5 as "6.5".
				map.put(key, json.get(key).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
