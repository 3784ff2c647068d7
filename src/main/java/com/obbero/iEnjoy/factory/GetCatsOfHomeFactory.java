/*
 * Turns the home-category JSON reply into a Bundle with an int "status", a "list" of string maps
 * holding logoURL, newShop, catName and catId, and a string "info". Each of these is set only when
 * its key is present. Invalid JSON or a non-integer status throws JSONException to the caller, but
 * errors inside "data" are caught.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCatsOfHomeFactory {
	public static Bundle parseResult(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		Bundle data = new Bundle();
		if (obj.has("status")) {
			int status = obj.getInt("status");
			data.putInt("status", status);
		}
		// Every item needs logoURL, newShop, catName and catId; one missing field is logged and
		// drops the whole "list" entry.
		if (obj.has("data")) {
			try {
				JSONArray array = obj.getJSONArray("data");
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					String logoURL = array.getJSONObject(i)
							.getString("logoURL");
					map.put("logoURL", logoURL);

					String newShop = array.getJSONObject(i).getString("newShop");
					map.put("newShop", newShop);

					String catName = array.getJSONObject(i).getString("catName");
					map.put("catName", catName);

					// getString also accepts numbers, so a catId of 3 is stored as "3".
					String catId = array.getJSONObject(i).getString("catId");
					map.put("catId", catId);

					list.add(map);
				}
				// Stored under "list", not "data", unlike most factories here.
				data.putParcelableArrayList("list", (ArrayList) list);
			} catch (Exception e) {
				// The Bundle is still returned in this case, with status and info but no "list".
				e.printStackTrace();
			}

		}
		if (obj.has("info")) {
			String info = obj.getString("info");
			data.putString("info", info);
		}
		return data;
	}
}
