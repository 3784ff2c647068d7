/*
 * Reads status and info into a Bundle and, when data is present, lifts its phoneKey field to the
 * top level of the Bundle under phoneKey. Any failure reading data is printed and leaves phoneKey
 * absent, while status and info are still returned.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSubmitRegCodeFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject GetSubmitRegCodeJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(GetSubmitRegCodeJson.has("status")) {
			result.putInt("status", GetSubmitRegCodeJson.getInt("status"));
		}

		if(GetSubmitRegCodeJson.has("info")) {
			result.putString("info", GetSubmitRegCodeJson.getString("info"));
		}

		if(GetSubmitRegCodeJson.has("data")) {
		try {
			JSONObject data = GetSubmitRegCodeJson.getJSONObject("data");
			String phoneKey = data.getString("phoneKey");
			result.putString("phoneKey", phoneKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		return result;
	}
}
