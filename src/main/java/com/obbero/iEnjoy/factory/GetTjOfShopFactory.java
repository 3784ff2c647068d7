/*
 * Parses the response into a Bundle with status, info and a data list of maps, each carrying tjId,
 * tjNumber, tjName, tjNickname and title as strings.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTjOfShopFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject GetTjOfShopJson = new JSONObject(response);
		Bundle result = new Bundle();

		if(GetTjOfShopJson.has("status")) {
			result.putInt("status", GetTjOfShopJson.getInt("status"));
		}

		if(GetTjOfShopJson.has("info")) {
			result.putString("info", GetTjOfShopJson.getString("info"));
		}

		if(GetTjOfShopJson.has("data")) {
		try {
			JSONArray data = GetTjOfShopJson.getJSONArray("data");
			// If any entry lacks one of the five keys, the exception is printed and no data key is
			// set, while status and info stay in place.
			ArrayList list = new ArrayList();
			for(int i = 0; i < data.length(); i++) {
				HashMap map = new HashMap();
				map.put("tjId", data.getJSONObject(i).getString("tjId"));
				map.put("tjNumber", data.getJSONObject(i).getString("tjNumber"));
				map.put("tjName", data.getJSONObject(i).getString("tjName"));
				map.put("tjNickname", data.getJSONObject(i).getString("tjNickname"));
				map.put("title", data.getJSONObject(i).getString("title"));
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
