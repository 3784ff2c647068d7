/*
 * Parses a content response into a Bundle with status and info. When data is present, it pulls the
 * content field from the data object into the key content.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoFactory {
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
			// Not guarded: if data is not an object or lacks content, JSONException propagates to
			// the caller.
			JSONObject object = obj.getJSONObject("data");
			String content = object.getString("content");
			data.putString("content", content);
		}

		return data;
	}
}
