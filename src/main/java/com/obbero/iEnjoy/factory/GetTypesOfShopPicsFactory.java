/*
 * Parses the response into a Bundle with status and info when present, and under data a list of
 * maps that each hold type and typeName as strings.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTypesOfShopPicsFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject getTypesJson = new JSONObject(response);
		ArrayList list = new ArrayList();
		Bundle result = new Bundle();

		if(getTypesJson.has("status")) {
			result.putInt("status", getTypesJson.getInt("status"));
		}

		if(getTypesJson.has("info")) {
			result.putString("info", getTypesJson.getString("info"));
		}

		if(getTypesJson.has("data")) {
			try {
				JSONArray data = getTypesJson.getJSONArray("data");
				// Builds one map per array element, in order; an element missing either key stops
				// parsing and leaves the data key unset.
				for(int i = 0; i < data.length(); i++) {
					HashMap map = new HashMap();
					map.put("type", data.getJSONObject(i).getString("type"));
					map.put("typeName",data.getJSONObject(i).getString("typeName"));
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
