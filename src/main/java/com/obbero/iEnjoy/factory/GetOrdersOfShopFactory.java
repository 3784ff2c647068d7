/*
 * Parses a JSON reply whose data is an array of order rows into a Bundle. Each element becomes a
 * HashMap of seven string fields (uid, userName, sex, itemId, itemName, time, quantity). The list
 * of maps is stored under data, with status as an int and info as a string when present.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单list
 */
public class GetOrdersOfShopFactory {
	public static Bundle parseResult(String nodeValue) throws JSONException{
		
		JSONObject res = new JSONObject(nodeValue);
		Bundle bundle =new Bundle();
		if(res.has("status")){
			bundle.putInt("status", res.getInt("status"));
		}
		if(res.has("info")){
			bundle.putString("info", res.getString("info"));
		}
		if(res.has("data")){
			try{
				// If data is not an array, getJSONArray throws, the catch prints it, and no data
				// key is written.
				JSONArray array = res.getJSONArray("data");
				ArrayList datalist = new ArrayList<HashMap<String,String>>();
				// An empty array leaves an empty list under data rather than no key. Each field
				// read fetches element x again with getJSONObject(x).
				for(int x=0;x<array.length();x++){
					HashMap<String,String> map=new HashMap<String, String>();
					String uid=array.getJSONObject(x).getString("uid");
					map.put("uid", uid);	
					String userName=array.getJSONObject(x).getString("userName");
					map.put("userName", userName);		
					String sex=array.getJSONObject(x).getString("sex");
					map.put("sex", sex);
					String itemId=array.getJSONObject(x).getString("itemId");
					map.put("itemId", itemId);
					String itemName=array.getJSONObject(x).getString("itemName");
					map.put("itemName", itemName);
					String time=array.getJSONObject(x).getString("time");
					map.put("time", time);
					String quantity=array.getJSONObject(x).getString("quantity");
					map.put("quantity", quantity);
					
					datalist.add(map);
				}
				
				// The put comes after the loop, so one element with an absent key drops the whole
				// list, not just that row.
				bundle.putParcelableArrayList("data", datalist);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bundle;
		
	}
}
