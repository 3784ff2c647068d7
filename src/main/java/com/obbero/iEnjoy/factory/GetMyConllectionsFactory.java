/*
 * Parses a user's collected-shops response into a Bundle, copying status and info. Each data
 * element is read into a string map of shopId, shopName, discount, score, orderNum, distance and
 * pic. The list is put under data only once every element has all seven fields; otherwise the
 * exception is printed and data is omitted.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyConllectionsFactory {
	public static Bundle parseResult(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		// Created before the checks but stored only when data parses. An empty data array still
		// yields an empty list under data.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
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
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					String shopId = json.getString("shopId");
					map.put("shopId", shopId);

					String shopName = json.getString("shopName");
					map.put("shopName", shopName);

					String discount = json.getString("discount");
					map.put("discount", discount);

					String score = json.getString("score");
					map.put("score", score);

					String orderNum = json.getString("orderNum");
					map.put("orderNum", orderNum);

					String distance = json.getString("distance");
					map.put("distance", distance);

					String pic = json.getString("pic");
					map.put("pic", pic);

					list.add(map);
				}
				data.putParcelableArrayList("data", (ArrayList) list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
