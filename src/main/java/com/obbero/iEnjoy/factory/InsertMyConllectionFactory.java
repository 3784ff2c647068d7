/*
 * Copies status, info and data into a Bundle, each only when its key exists, with data read
 * through getString and stored as a string; nothing is caught, so a JSONException reaches the
 * caller.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertMyConllectionFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject InsertMyConllectionJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(InsertMyConllectionJson.has("status")) {
			result.putInt("status", InsertMyConllectionJson.getInt("status"));
		}

		if(InsertMyConllectionJson.has("info")) {
			result.putString("info", InsertMyConllectionJson.getString("info"));
		}

		if(InsertMyConllectionJson.has("data")) {
			String data = InsertMyConllectionJson.getString("data");
			result.putString("data", data);
		}
		return result;
	}
}
