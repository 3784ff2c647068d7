/*
 * Parses a JSON reply for one order into a Bundle, keeping status as an int and info as a string
 * when present. The data object becomes a single HashMap of eleven string fields, stored as a
 * one-element list under data. These are the same eleven fields GetOrderInfoForPayFactory reads
 * first, without total, balance, pay or orderNO.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderInfoForUpdateQuantityFactory {
	public static Bundle parseResult(String nodeValue) throws JSONException{
		
		JSONObject res = new JSONObject(nodeValue);
		ArrayList datalist = new ArrayList<HashMap<String,String>>();
		Bundle bundle =new Bundle();
		if(res.has("status")){
			bundle.putInt("status", res.getInt("status"));
		}
		if(res.has("info")){
			bundle.putString("info", res.getString("info"));
		}
		if(res.has("data")){
			try{
				// If data is not an object, or any of the eleven keys is absent, the catch below
				// prints the trace and no data key is written.
				JSONObject json = res.getJSONObject("data");	
					HashMap<String,String> map=new HashMap<String, String>();
					String orderId=json.getString("orderId");
					map.put("orderId", orderId);	
					String itemId=json.getString("itemId");
					map.put("itemId", itemId);		
					String itemName=json.getString("itemName");
					map.put("itemName", itemName);
					String shopName=json.getString("shopName");
					map.put("shopName", shopName);
					String bizName=json.getString("bizName");
					map.put("bizName", bizName);
					String price=json.getString("price");
					map.put("price", price);
					String discount=json.getString("discount");
					map.put("discount", discount);
					String discountPrice=json.getString("discountPrice");
					map.put("discountPrice", discountPrice);
					String desc=json.getString("desc");
					map.put("desc", desc);
					String warn=json.getString("warn");
					map.put("warn", warn);
					String quantity=json.getString("quantity");
					map.put("quantity", quantity);
					datalist.add(map);
				
				
				// Runs only after all eleven reads succeed, so data holds either a complete map or
				// nothing at all.
				bundle.putParcelableArrayList("data", datalist);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bundle;
		
	}
}
