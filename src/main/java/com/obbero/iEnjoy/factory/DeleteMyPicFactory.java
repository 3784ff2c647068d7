/*
 * Parses a delete-picture response into a Bundle holding status and info when present. Whatever
 * data holds, only those two keys reach the Bundle.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMyPicFactory {
	public static Bundle parseResult(String result) throws JSONException {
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
			
		}
		return data;
	}
}
