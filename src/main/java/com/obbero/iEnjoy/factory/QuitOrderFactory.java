/*
 * Reads only status and info from the response into a Bundle, so the returned Bundle never carries
 * a data key; JSON errors reach the caller.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class QuitOrderFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject quitOrderJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(quitOrderJson.has("status")) {
			result.putInt("status", quitOrderJson.getInt("status"));
		}

		if(quitOrderJson.has("info")) {
			result.putString("info", quitOrderJson.getString("info"));
		}

		if(quitOrderJson.has("data")) {
		}
		return result;
	}
}
