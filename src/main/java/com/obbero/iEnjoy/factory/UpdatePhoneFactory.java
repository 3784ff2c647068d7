/*
 * Copies status, info and data from the response into a Bundle when each key exists, with data
 * read as a string. JSON errors are not caught and reach the caller.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject UpdatePhoneJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(UpdatePhoneJson.has("status")) {
			result.putInt("status",
					UpdatePhoneJson.getInt("status"));
		}

		if(UpdatePhoneJson.has("info")) {
			result.putString("info", UpdatePhoneJson.getString("info"));
		}

		if(UpdatePhoneJson.has("data")) {
			String data = UpdatePhoneJson.getString("data");
			result.putString("data", data);
		}
		return result;
	}
}
