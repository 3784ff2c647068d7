/*
 * Parses the response into a Bundle with status and info when present, plus a data list of maps
 * that each carry sortId and sortName as strings.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSortFieldFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject getSortsJson = new JSONObject(response);
		ArrayList list = new ArrayList();
		Bundle result = new Bundle();

		if(getSortsJson.has("status")) {
			result.putInt("status", getSortsJson.getInt("status"));
		}

		if(getSortsJson.has("info")) {
			result.putString("info", getSortsJson.getString("info"));
		}

		// Errors in this block are caught and printed, so the caller still gets status and info;
		// an empty data array yields an empty list under data.
		if(getSortsJson.has("data")) {
		try {
			JSONArray data = getSortsJson.getJSONArray("data");
			for(int i = 0; i < data.length(); i++) {
                HashMap map = new HashMap();
				map.put("sortId", data.getJSONObject(i).getString("sortId"));
				map.put("sortName", data.getJSONObject(i)
						.getString("sortName"));
				list.add(map);
			}
			result.putParcelableArrayList("data", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		return result;
	}
}
