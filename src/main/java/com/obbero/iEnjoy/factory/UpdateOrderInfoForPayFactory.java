package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the order details for payment from the "data" object into one map, wrapped in a
 * one-element list under "data".
 */
public class UpdateOrderInfoForPayFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject updateOrderInfoForPayJson = new JSONObject(response);
		ArrayList localArrayList = new ArrayList();
		Bundle result = new Bundle();

		if(updateOrderInfoForPayJson.has("status")) {
			result.putInt("status", updateOrderInfoForPayJson.getInt("status"));
		}

		if(updateOrderInfoForPayJson.has("info")) {
			result.putString("info", updateOrderInfoForPayJson.getString("info"));
		}

		if(updateOrderInfoForPayJson.has("data")) {
			// All fourteen fields must be present. One missing field is logged and "data" is
			// absent, while status and info are kept.
			try {
				JSONObject data = updateOrderInfoForPayJson.getJSONObject("data");
				HashMap console = new HashMap();
				String orderId = data.getString("orderId");
				console.put("orderId", orderId);
				String itemId = data.getString("itemId");
				console.put("itemId", itemId);
				String serviceItem = data.getString("itemName");
				console.put("itemName", serviceItem);
				// The local names are crossed with the keys: bizName holds the shopName field and
				// shopName holds bizName. Each key still gets its own JSON value.
				String bizName = data.getString("shopName");
				console.put("shopName", bizName);
				String shopName = data.getString("bizName");
				console.put("bizName", shopName);
				String price = data.getString("price");
				console.put("price", price);
				String discount = data.getString("discount");
				console.put("discount", discount);
				String discountPrice = data.getString("discountPrice");
				console.put("discountPrice", discountPrice);
				String desc = data.getString("desc");
				console.put("desc", desc);
				String warn = data.getString("warn");
				console.put("warn", warn);
				String quantity = data.getString("quantity");
				console.put("quantity", quantity);
				String total = data.getString("total");
				console.put("total", total);
				String balance = data.getString("balance");
				console.put("balance", balance);
				String pay = data.getString("pay");
				console.put("pay", pay);
				localArrayList.add(console);
				result.putParcelableArrayList("data", localArrayList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
