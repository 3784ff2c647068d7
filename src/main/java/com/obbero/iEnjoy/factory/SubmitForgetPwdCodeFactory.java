/*
 * Copies only status and info into a Bundle, so nothing under data is kept. The checks write
 * different keys, so their order does not change the result.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitForgetPwdCodeFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject getSubmitRegCodeJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(getSubmitRegCodeJson.has("status")) {
			result.putInt("status", getSubmitRegCodeJson.getInt("status"));
		}

		if(getSubmitRegCodeJson.has("data")) {
		}

		if(getSubmitRegCodeJson.has("info")) {
			result.putString("info", getSubmitRegCodeJson.getString("info"));
		}
		return result;
	}

}
