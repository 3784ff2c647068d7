/*
 * Extracts status, info and startImgURL from the response into a Bundle, skipping each one that is
 * absent.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject getHomePageJson = new JSONObject(response);
		Bundle bundle = new Bundle();

		if(getHomePageJson.has("status")) {
			bundle.putInt("status", getHomePageJson.getInt("status"));
		}

		if (getHomePageJson.has("data")) {
			// If data exists but is not a JSON object, getJSONObject throws, and the exception
			// reaches the caller.
			if(getHomePageJson.getJSONObject("data").has("startImgURL")) {
				bundle.putString("startImgURL", getHomePageJson.getJSONObject("data")
						.getString("startImgURL"));
			}
		}

		if(getHomePageJson.has("info")) {
			bundle.putString("info", getHomePageJson.getString("info"));
		}

		return bundle;
	}
}
