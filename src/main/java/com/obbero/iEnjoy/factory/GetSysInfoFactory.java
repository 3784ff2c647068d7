/*
 * Copies status and info, plus the version and tel strings from the data object, into a flat
 * Bundle.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSysInfoFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject GetSysInfoJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(GetSysInfoJson.has("status")) {
			result.putInt("status", GetSysInfoJson.getInt("status"));
		}

		if(GetSysInfoJson.has("info")) {
			result.putString("info", GetSysInfoJson.getString("info"));
		}

		// Nothing here is caught, so a data object without version or tel makes the whole call
		// throw JSONException.
		if(GetSysInfoJson.has("data")) {
			JSONObject data = GetSysInfoJson.getJSONObject("data");
			result.putString("version", data.getString("version"));
			result.putString("tel", data.getString("tel"));
		}
		return result;
	}
}
