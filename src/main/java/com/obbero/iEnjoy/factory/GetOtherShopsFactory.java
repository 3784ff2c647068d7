/*
 * Parses a JSON reply listing shops into a Bundle. Each element of the data array becomes a
 * HashMap of nine string fields: ids, name, discount, score, order count, distance, picture and
 * coordinates. The list is stored under data, next to status (int) and info (string) when those
 * keys exist.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他商家数据解析
 */
public class GetOtherShopsFactory {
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
				// A data value that is not an array throws here and is caught below, leaving the
				// bundle without data.
				JSONArray array = res.getJSONArray("data");
				ArrayList datalist = new ArrayList<HashMap<String,String>>();
				// The loop keeps array order. Zero elements give an empty list that is still
				// stored.
				for(int x=0;x<array.length();x++){
					HashMap<String,String> map=new HashMap<String, String>();
					String shopId=array.getJSONObject(x).getString("shopId");
					map.put("shopId", shopId);	
					String shopName=array.getJSONObject(x).getString("shopName");
					map.put("shopName", shopName);		
					String discount=array.getJSONObject(x).getString("discount");
					map.put("discount", discount);
					String score=array.getJSONObject(x).getString("score");
					map.put("score", score);
					String orderNum=array.getJSONObject(x).getString("orderNum");
					map.put("orderNum", orderNum);
					String distance=array.getJSONObject(x).getString("distance");
					map.put("distance", distance);
					String pic=array.getJSONObject(x).getString("pic");
					map.put("pic", pic);
					// lng and lat are kept as text, so a caller must parse them to numbers itself.
					String lng=array.getJSONObject(x).getString("lng");
					map.put("lng", lng);
					String lat=array.getJSONObject(x).getString("lat");
					map.put("lat", lat);
					datalist.add(map);
				}
				
				// Reached only when every element had all nine keys. Otherwise the catch skips
				// this put entirely.
				bundle.putParcelableArrayList("data", datalist);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bundle;
		
	}
}
