/*
 * Turns a JSON response string into a Bundle, copying status as an int and info and data as
 * strings, each only when its key is present; malformed JSON throws JSONException to the caller.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BalancePayFactory {
	public static Bundle  parseResult(String result) throws JSONException{
		JSONObject obj = new JSONObject(result);
		Bundle data = new Bundle();
		if (obj.has("status")) {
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
