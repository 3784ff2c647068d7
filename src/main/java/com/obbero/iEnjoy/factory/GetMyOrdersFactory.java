/*
 * Parses an order-list response into a Bundle, copying status and info. Each data element is read
 * into a string map of orderId, shopName, itemName, quantity, total and orderStatus, all kept as
 * text.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyOrdersFactory {
	public static Bundle parseResult(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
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
					String orderId = json.getString("orderId");
					map.put("orderId", orderId);

					String shopName = json.getString("shopName");
					map.put("shopName", shopName);

					String itemName = json.getString("itemName");
					map.put("itemName", itemName);

					// quantity and total stay strings, so callers that do arithmetic with them
					// must parse them first.
					String quantity = json.getString("quantity");
					map.put("quantity", quantity);

					String total = json.getString("total");
					map.put("total", total);

					String orderStatus = json.getString("orderStatus");
					map.put("orderStatus", orderStatus);

					list.add(map);
				}
				// Stored only after the loop finishes. One incomplete order drops the whole list,
				// not just that entry, while status and info remain in the Bundle.
				data.putParcelableArrayList("data", (ArrayList) list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
