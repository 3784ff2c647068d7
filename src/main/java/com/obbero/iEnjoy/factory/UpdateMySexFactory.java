/*
 * Reads only status and info into a Bundle, so the result never has a data key; malformed JSON or
 * a non-integer status throws to the caller.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMySexFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject updateMySexJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(updateMySexJson.has("status")) {
			result.putInt("status", updateMySexJson.getInt("status"));
		}

		if(updateMySexJson.has("info")) {
			result.putString("info", updateMySexJson.getString("info"));
		}

		if(updateMySexJson.has("data")) {
		}
		return result;
	}

}
