/*
 * Copies status, info and data into a Bundle when each key exists, reading data as a string; JSON
 * errors are not caught and reach the caller.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class QuitFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject getMyInfoJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(getMyInfoJson.has("status")) {
			result.putInt("status", getMyInfoJson.getInt("status"));
		}

		if(getMyInfoJson.has("info")) {
			result.putString("info", getMyInfoJson.getString("info"));
		}

		if(getMyInfoJson.has("data")) {
			String data = getMyInfoJson.getString("data");
			result.putString("data", data);
		}
		return result;
	}
}
