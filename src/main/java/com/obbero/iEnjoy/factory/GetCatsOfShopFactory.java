/*
 * Parses a shop's category list into a Bundle. Status and info are copied when present, and each
 * data element is flattened into a catId/catName string map, with the whole list going under data.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCatsOfShopFactory {
	public static Bundle parseResult(String result) throws JSONException{
		JSONObject obj = new JSONObject(result);
		Bundle data = new Bundle();
		if(obj.has("status")){
			int status = obj.getInt("status");
			data.putInt("status", status);
		}
		if(obj.has("info")){
			String info = obj.getString("info");
			data.putString("info", info);
		}
		if(obj.has("data")){
			try{
			JSONArray array = obj.getJSONArray("data");
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			for(int i=0;i<array.length();i++){
				HashMap<String, String> map = new HashMap<String, String>();
				
				String catId = array.getJSONObject(i).getString("catId");
				map.put("catId", catId);
				
				String catName = array.getJSONObject(i).getString("catName");
				map.put("catName", catName);
				
				list.add(map);
			}
			// Reached only after every element has parsed. An element lacking catId or catName
			// skips this put and is caught below, so the Bundle keeps status and info but has no
			// data key.
			data.putParcelableArrayList("data", (ArrayList) list);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return data;
	}
}
