/*
 * Parses one order's detail response into a Bundle, copying status and info. The data object is
 * flattened into a single map, which is wrapped in a one-element list under data. Scalar fields
 * are read as strings, while tel becomes a list of strings and enjoyCodes a list of string maps,
 * one per code. Every field is required: the first missing one throws, which is caught and
 * printed, leaving the Bundle without a data key.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderByIdFactory {
	public static Bundle parseResult(String result) throws JSONException{
		Bundle data = null;
		JSONObject obj = new JSONObject(result);
		// Holds at most one map; the list wrapper lets callers read the order as element 0 of
		// data.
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
				// data must be an object here, not an array. An array value throws and is caught
				// below.
				JSONObject json = obj.getJSONObject("data");
					HashMap<String, Object> map = new HashMap<String, Object>();
					
					String orderId = json.getString("orderId");
					map.put("orderId", orderId);
					
					String orderNO = json.getString("orderNO");
					map.put("orderNO", orderNO);

					String bizName = json.getString("bizName");
					map.put("bizName", bizName);

					String shopName = json.getString("shopName");
					map.put("shopName", shopName);
					
					String itemName = json.getString("itemName");
					map.put("itemName", itemName);

					String price = json.getString("price");
					map.put("price", price);

					String discount = json.getString("discount");
					map.put("discount", discount);

					String discountPrice = json.getString("discountPrice");
					map.put("discountPrice", discountPrice);

					String quantity = json.getString("quantity");
					map.put("quantity", quantity);

					String total = json.getString("total");
					map.put("total", total);
					
					String otherShopNum = json.getString("otherShopNum");
					map.put("otherShopNum", otherShopNum);

					String orderTime = json.getString("orderTime");
					map.put("orderTime", orderTime);

					String payTime = json.getString("payTime");
					map.put("payTime",payTime);

			 		String desc = json.getString("desc");
					map.put("desc",desc);
					
			 		String warn = json.getString("warn");
					map.put("warn",warn);
					
			 		String address = json.getString("address");
					map.put("address", address);
					
			 		String shopId = json.getString("shopId");
					map.put("shopId",shopId);
						
			 		String distance = json.getString("distance");
					map.put("distance",distance);
						
			 		String orderStatus = json.getString("orderStatus");
					map.put("orderStatus", orderStatus);
					
					// lng and lat are kept as strings, not numbers, so convert them before using
					// them as coordinates.
					String lng = json.getString("lng");
					map.put("lng", lng);
					
			 		String lat = json.getString("lat");
					map.put("lat", lat);
					
					// tel is an array of plain strings: for example, ["a","b"] becomes a
					// two-element ArrayList, and an empty array gives an empty list.
					JSONArray array1 = json.getJSONArray("tel");
					ArrayList<String> li = new ArrayList<String>();
					for(int c=0;c<array1.length();c++){
						String tel = array1.getString(c);
						li.add(tel);
					}
					map.put("tel", li);
					
					// Each enjoyCodes element must carry all six fields (enjoyCodeId, enjoyCode,
					// enjoyCodeStatus, serviceShopId, serviceShopName, time). Each code's map is
					// added to subList in array order.
					JSONArray array = json.getJSONArray("enjoyCodes");
					ArrayList<HashMap<String,String>> subList = new ArrayList<HashMap<String,String>>();
					for(int j=0;j<array.length();j++){
						HashMap<String, String> mapp = new HashMap<String, String>();
						
						String enjoyCodeId = array.getJSONObject(j).getString("enjoyCodeId");
						mapp.put("enjoyCodeId", enjoyCodeId);
						
						String enjoyCode = array.getJSONObject(j).getString("enjoyCode");
						mapp.put("enjoyCode", enjoyCode);

						String enjoyCodeStatus = array.getJSONObject(j).getString("enjoyCodeStatus");
						mapp.put("enjoyCodeStatus", enjoyCodeStatus);
						
						String serviceShopId = array.getJSONObject(j).getString("serviceShopId");
						mapp.put("serviceShopId", serviceShopId);

						String serviceShopName = array.getJSONObject(j).getString("serviceShopName");
						mapp.put("serviceShopName", serviceShopName);
						
						String time = array.getJSONObject(j).getString("time");
						mapp.put("time", time);
						
						subList.add(mapp);
					}
					map.put("enjoyCodes", subList);
					
					list.add(map);
				// Reached only when every field and both nested arrays have parsed; otherwise data
				// stays unset while status and info remain.
				data.putParcelableArrayList("data", (ArrayList) list);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		return data;
	}

}
