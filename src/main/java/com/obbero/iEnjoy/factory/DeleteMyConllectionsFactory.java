/*
 * Parses a delete-collection response into a Bundle of status, info and data. A failure reading
 * status or info propagates, but a failure reading data is caught and printed, so only the data
 * key is left out.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMyConllectionsFactory {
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
			String id = "";
			// If getString throws, the put below is skipped too, so callers must allow a Bundle
			// with status but no data.
			try {
				id = obj.getString("data");
				data.putString("data", id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
