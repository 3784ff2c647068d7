/*
 * Parses a password-change response into a Bundle with status read by getInt and info and data
 * read by getString, each copied only if present, so an empty JSON object yields an empty Bundle.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswdFactory {
	public static Bundle parseResult(String result) throws JSONException{
		JSONObject obj = new JSONObject(result);
		Bundle data = new Bundle();
		if (obj.has("status")) {
			// getInt throws JSONException here if status is not numeric, which aborts the whole
			// parse.
			int status = obj.getInt("status");
			data.putInt("status", status);
		}
		if (obj.has("info")) {
			String info = obj.getString("info");
			data.putString("info", info);
		}
		if (obj.has("data")) {
			String content = obj.getString("data");
			data.putString("data", content);
		}
		return data;
	}
}
