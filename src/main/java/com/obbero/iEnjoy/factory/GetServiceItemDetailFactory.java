/*
 * Parses a JSON reply for one service item into a Bundle. The data object becomes a HashMap of
 * nine string fields (item id and name, shop and biz names, price, discount, discount price, desc,
 * warn), stored as a one-element list under data. status and info are copied when present.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* 服务项详情
 */
public class GetServiceItemDetailFactory {
	public static Bundle parseResult(String nodeValue) throws JSONException{
		
		JSONObject res = new JSONObject(nodeValue);
		// Created before the data check, but it reaches the bundle only after every read below
		// succeeds.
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
				// Any absent key makes getString throw. The catch then prints the trace and leaves
				// data out of the bundle.
				JSONObject json = res.getJSONObject("data");
					HashMap<String,String> map=new HashMap<String, String>();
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
				datalist.add(map);
				// Runs only after the map is complete, so data holds either one full map or
				// nothing.
				bundle.putParcelableArrayList("data", datalist);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bundle;
		
	}
}
