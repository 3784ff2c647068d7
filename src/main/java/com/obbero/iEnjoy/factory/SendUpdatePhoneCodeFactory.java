/*
 * Reads status, info and data from the response into a Bundle, skipping any absent key. data is
 * kept as a string, and a malformed response or non-integer status throws JSONException to the
 * caller.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SendUpdatePhoneCodeFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject SendUpdatePhoneCodeJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(SendUpdatePhoneCodeJson.has("status")) {
			result.putInt("status", SendUpdatePhoneCodeJson.getInt("status"));
		}

		if(SendUpdatePhoneCodeJson.has("info")) {
			result.putString("info", SendUpdatePhoneCodeJson.getString("info"));
		}

		if(SendUpdatePhoneCodeJson.has("data")) {
			String data = SendUpdatePhoneCodeJson.getString("data");
			result.putString("data", data);
		}
		return result;
	}

}
