/*
 * Parses a category tree from a JSON response into a Bundle, copying status and info directly.
 * Each data element becomes a map with catId, catName and, when present, a subCats list of
 * subCatId/subCatName maps. The assembled list is logged and stored under data. An error inside
 * data is caught and printed, so the Bundle then holds no data key.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCatsFactory {
	public static Bundle parseResult(String result) throws JSONException{
		Bundle data = null;
		JSONObject obj = new JSONObject(result);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();	
		data = new Bundle();
		if(obj.has("status")){
			int status = obj.getInt("status");
			data.putInt("status",status);
		}
		if(obj.has("info")){
			String info = obj.getString("info");
			data.putString("info", info);
		}
		if(obj.has("data")){
			try{
				JSONArray array = obj.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					HashMap<String, Object> map = new HashMap<String, Object>();
					
					String catId = array.getJSONObject(i).getString("catId");
					map.put("catId", catId);
					
					String catName = array.getJSONObject(i).getString("catName");
					map.put("catName",catName);
					
					// subCats is optional. A category without it gets no subCats entry at all
					// rather than an empty list, so readers must check for its absence; for
					// example, [{catId:1,catName:A}] gives one map with just two keys.
					if(array.getJSONObject(i).has("subCats")){
						JSONArray array2 = array.getJSONObject(i).getJSONArray("subCats");
						ArrayList<HashMap<String,String>> subList = new ArrayList<HashMap<String,String>>();
						for(int j=0;j<array2.length();j++){
							HashMap<String, String> mapp = new HashMap<String, String>();
							String subCatId = array2.getJSONObject(j).getString("subCatId");
							mapp.put("subCatId", subCatId);
							
							String subCatName = array2.getJSONObject(j).getString("subCatName");
							mapp.put("subCatName", subCatName);
							subList.add(mapp);
						}
						map.put("subCats", subList);
					}
					list.add(map);
						
				}
				Log.d("???????????????????", list.toString());
				data.putParcelableArrayList("data", (ArrayList) list);
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		return data;
	}
}
