/*
 * Parses a city list response into a Bundle holding status, a city list under the key list, info,
 * and the untouched response text under json. Each city becomes a map of cityPinYin, cityName and
 * the cityId, which is stored under the key necityIdwShop.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCityFactory {

		public static Bundle parseResult(String result) throws JSONException{
			JSONObject obj = new JSONObject(result);
			Bundle data = new Bundle();
			if(obj.has("status")){
				int status = obj.getInt("status");
				data.putInt("status", status);
			}
			if (obj.has("data")) {
				try{
					JSONArray array = obj.getJSONArray("data");
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					for(int i=0;i<array.length();i++){
						HashMap<String, String> map = new HashMap<String, String>();
						
						String cityPinYin = array.getJSONObject(i)
								.getString("cityPinYin");
						map.put("cityPinYin", cityPinYin);
						
						String cityId = array.getJSONObject(i).getString("cityId");
						map.put("necityIdwShop", cityId);
						
						String cityName = array.getJSONObject(i).getString("cityName");
						map.put("cityName", cityName);
						
						list.add(map);
					}
					// Uses the key list, not data. A parse error in any city is caught, so list is
					// absent, while info and json are still set because they are added after the
					// try.
					data.putParcelableArrayList("list", (ArrayList) list);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
            if (obj.has("info")) {
                String info = obj.getString("info");
                data.putString("info", info);
            }
            data.putString("json", result);
            return data;
		}

}
