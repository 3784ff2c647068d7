/*
 * Copies status, info and data from the response into a Bundle, each only when present. data is
 * stored as a string, and JSON errors are not caught but reach the caller.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SendForgetPwdCodeFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject getSendRegCodeJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(getSendRegCodeJson.has("status")) {
			result.putInt("status", getSendRegCodeJson.getInt("status"));
		}

		if(getSendRegCodeJson.has("info")) {
			result.putString("info", getSendRegCodeJson.getString("info"));
		}


		if(getSendRegCodeJson.has("data")) {
			String data = getSendRegCodeJson.getString("data");
			result.putString("data", data);
		}

		return result;
	}
}
