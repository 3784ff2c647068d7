/*
 * Parses the response into a Bundle with status and info when present, and under data a
 * one-element list holding a map of fourteen string fields. The fields come from the data object
 * and cover the item, shop, prices, quantity, total, balance and pay. JSON syntax errors and a
 * non-integer status reach the caller; any failure inside data is printed and leaves data unset.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOrderInfoForPayFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject updateOrderInfoForPayJson = new JSONObject(response);
		ArrayList list = new ArrayList();
		Bundle result = new Bundle();

		if(updateOrderInfoForPayJson.has("status")) {
			result.putInt("status", updateOrderInfoForPayJson.getInt("status"));
		}

		if(updateOrderInfoForPayJson.has("info")) {
			result.putString("info", updateOrderInfoForPayJson.getString("info"));
		}

		if(updateOrderInfoForPayJson.has("data")) {
			try {
				// Every field is read with getString, so numeric values arrive as text; for
				// example, a price of 12.5 is stored as the string 12.5, and callers must parse it
				// before doing arithmetic.
				JSONObject data = updateOrderInfoForPayJson.getJSONObject("data");
				HashMap order = new HashMap();
				String orderId = data.getString("orderId");
				order.put("orderId", orderId);
				String itemId = data.getString("itemId");
				order.put("itemId", itemId);
				String itemName = data.getString("itemName");
				order.put("itemName", itemName);
				String shopName = data.getString("shopName");
				order.put("shopName", shopName);
				String bizName = data.getString("bizName");
				order.put("bizName", bizName);
				String price = data.getString("price");
				order.put("price", price);
				String discount = data.getString("discount");
				order.put("discount", discount);
				String discountPrice = data.getString("discountPrice");
				order.put("discountPrice", discountPrice);
				String desc = data.getString("desc");
				order.put("desc", desc);
				String warn = data.getString("warn");
				order.put("warn", warn);
				String quantity = data.getString("quantity");
				order.put("quantity", quantity);
				String total = data.getString("total");
				order.put("total", total);
				String balance = data.getString("balance");
				order.put("balance", balance);
				String pay = data.getString("pay");
				order.put("pay", pay);
				list.add(order);
				// The list is stored only after all fourteen fields are read, so a single missing
				// key leaves data out entirely.
				result.putParcelableArrayList("data", list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
