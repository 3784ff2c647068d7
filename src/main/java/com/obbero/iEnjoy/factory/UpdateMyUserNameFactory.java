/*
 * Copies status and info into a Bundle when present, and nothing from data is kept. A
 * JSONException from parsing or from a non-integer status reaches the caller.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMyUserNameFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject updateMyUserNameJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(updateMyUserNameJson.has("status")) {
			result.putInt("status", updateMyUserNameJson.getInt("status"));
		}

		if(updateMyUserNameJson.has("info")) {
			result.putString("info", updateMyUserNameJson.getString("info"));
		}

		if(updateMyUserNameJson.has("data")) {
		}
		return result;
	}

}
