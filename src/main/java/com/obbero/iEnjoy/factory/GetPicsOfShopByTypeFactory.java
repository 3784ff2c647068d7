/*
 * Parses a JSON reply holding a list of pictures into a Bundle. Each element of data becomes a
 * HashMap with userName, shopName, itemName, pic, bigPic and time as strings. The list goes under
 * data, with status and info copied when present.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图集
 */
public class GetPicsOfShopByTypeFactory {
	public static Bundle parseResult(String nodeValue) throws JSONException{
		
		JSONObject res = new JSONObject(nodeValue);
		// The list is made up front but reaches the bundle only if the whole data array parses.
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
				JSONArray array = res.getJSONArray("data");
				
				// Each element is fetched anew for every field. An element missing any of the six
				// keys aborts the loop through the catch below.
				for(int x=0;x<array.length();x++){
					HashMap<String,String> map=new HashMap<String, String>();
					String userName=array.getJSONObject(x).getString("userName");
					map.put("userName", userName);	
					String shopName=array.getJSONObject(x).getString("shopName");
					map.put("shopName", shopName);		
					String itemName=array.getJSONObject(x).getString("itemName");
					map.put("itemName", itemName);
					String pic=array.getJSONObject(x).getString("pic");
					map.put("pic", pic);
					String bigPic=array.getJSONObject(x).getString("bigPic");
					map.put("bigPic", bigPic);
					String time=array.getJSONObject(x).getString("time");
					map.put("time", time);		
					datalist.add(map);
				}
				
				
				// After a partial failure this line is skipped, so callers see either the full
				// list or no data key.
				bundle.putParcelableArrayList("data", datalist);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bundle;
		
	}

}
