/*
 * Parses a delete-reply response into a Bundle. Only status (as an int) and info (as a string) are
 * copied, each when present, and a malformed response string throws JSONException to the caller.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteReplyFactory {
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
			try {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
