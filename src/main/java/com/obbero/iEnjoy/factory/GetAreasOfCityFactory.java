/*
 * Parses a city's area list from a JSON response into a Bundle, copying status and info directly.
 * Each element of the data array becomes a map of areaId, areaName and a subAreas list of
 * subAreaId/subAreaName maps. The full list is stored under data only after every element parses.
 * Any missing field or wrong type inside data is caught and printed, which leaves status and info
 * in place but no data key.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAreasOfCityFactory {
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
					
					String areaId = array.getJSONObject(i).getString("areaId");
					map.put("areaId", areaId);
					
					String areaName = array.getJSONObject(i).getString("areaName");
					map.put("areaName",areaName);
					
					// getJSONArray throws if an area lacks subAreas, and that aborts the whole
					// list, not just that area.
					JSONArray array2 = array.getJSONObject(i).getJSONArray("subAreas");
					ArrayList<HashMap<String,String>> subList = new ArrayList<HashMap<String,String>>();
					for(int j=0;j<array2.length();j++){
						HashMap<String, String> mapp = new HashMap<String, String>();
						String subAreaId = array2.getJSONObject(j).getString("subAreaId");
						mapp.put("subAreaId", subAreaId);
						
						String subAreaName = array2.getJSONObject(j).getString("subAreaName");
						mapp.put("subAreaName", subAreaName);
						subList.add(mapp);
					}
					map.put("subAreas", subList);
					list.add(map);
						
				}
				data.putParcelableArrayList("data", (ArrayList) list);
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		return data;
	}
}
