/*
 * Turns the response string into a Bundle. The top-level status and info are copied when present.
 * Each element of the data array becomes a map of nine string fields, from shopId to lat, and the
 * maps go into a list stored under data. Malformed JSON or a non-integer status propagates as
 * JSONException, while any failure inside the data block is printed and leaves data out.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopsFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject getShopsJson = new JSONObject(response);
		ArrayList list = new ArrayList();
		Bundle result = new Bundle();

		if(getShopsJson.has("status")) {
			result.putInt("status", getShopsJson.getInt("status"));
		}

		if(getShopsJson.has("info")) {
			result.putString("info", getShopsJson.getString("info"));
		}

		if(getShopsJson.has("data")) {
		try {
			JSONArray data = getShopsJson.getJSONArray("data");
			// An element missing any of the nine keys throws, and the whole list is dropped rather
			// than that one shop. For example, with three shops where the second lacks lat, no
			// data key is set.
			for(int i = 0; i < data.length(); i++) {
				JSONObject jsonObject = data.getJSONObject(i);
				HashMap shop = new HashMap();
				String shopId = jsonObject.getString("shopId");
				shop.put("shopId", shopId);
				String shopName = jsonObject.getString("shopName");
				shop.put("shopName", shopName);
				String discount = jsonObject.getString("discount");
				shop.put("discount", discount);
				String score = jsonObject.getString("score");
				shop.put("score", score);
				String orderNum = jsonObject.getString("orderNum");
				shop.put("orderNum", orderNum);
				String distance = jsonObject.getString("distance");
				shop.put("distance", distance);
				String pic = jsonObject.getString("pic");
				shop.put("pic", pic);
				String lng = jsonObject.getString("lng");
				shop.put("lng", lng);
				String lat = jsonObject.getString("lat");
				shop.put("lat", lat);
				list.add(shop);
			}
			result.putParcelableArrayList("data", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		return result;
	}
}
