/*
 * Flattens the version-check reply into one Bundle: "status" as an int, "info", and "version" and
 * "apkUrl" taken from the nested "data" object. Keys missing from the JSON are simply absent, so
 * Bundle.getString returns null for them. Malformed JSON throws JSONException.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestVersionFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject getMyInfoJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(getMyInfoJson.has("status")) {
			result.putInt("status", getMyInfoJson.getInt("status"));
		}

		if(getMyInfoJson.has("info")) {
			result.putString("info", getMyInfoJson.getString("info"));
		}

		// version and apkUrl are each optional. A "data" that is not an object throws to the
		// caller instead.
		if(getMyInfoJson.has("data")) {
			if(getMyInfoJson.getJSONObject("data").has("version")) {
				result.putString("version", getMyInfoJson.getJSONObject("data")
						.getString("version"));
			}
			if(getMyInfoJson.getJSONObject("data").has("apkUrl")) {
				result.putString("apkUrl", getMyInfoJson.getJSONObject("data")
						.getString("apkUrl"));
			}
		}
		return result;
	}
}
