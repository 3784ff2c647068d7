/*
 * Parses a JSON reply describing one shop into a Bundle. The data object becomes one HashMap of
 * eighteen string fields, plus tel as a list of raw JSON values, recommendName, and the recommend
 * list when it parses. The map is wrapped in a one-element list and stored under data with
 * putCharSequenceArrayList, with status and info copied when present.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家详情数据解析
 */
public class GetShopDetailFactory {
	public static Bundle parseResult(String nodeValue) throws JSONException{
		
		JSONObject res = new JSONObject(nodeValue);
		// Values are Object because the map holds strings alongside the tel and list collections.
		ArrayList datalist = new ArrayList<HashMap<String,Object>>();
		Bundle bundle =new Bundle();
		if(res.has("status")){
			bundle.putInt("status", res.getInt("status"));
		}
		if(res.has("info")){
			bundle.putString("info", res.getString("info"));
		}
		if(res.has("data")){
			try{
				JSONObject json = res.getJSONObject("data");
					// Any absent key among the string fields, tel or recommend ends in the outer
					// catch, and no data key is written.
					HashMap<String,Object> map=new HashMap<String, Object>();
					String shopId=json.getString("shopId");
					map.put("shopId", shopId);	
					String shopName=json.getString("shopName");
					map.put("shopName", shopName);		
					String bizId=json.getString("bizId");
					map.put("bizId", bizId);
					String discount=json.getString("discount");
					map.put("discount", discount);
					String score=json.getString("score");
					map.put("score", score);
					String xg=json.getString("xg");
					map.put("xg", xg);
					String td=json.getString("td");
					map.put("td", td);
					String hj=json.getString("hj");
					map.put("hj", hj);
					String orderNum=json.getString("orderNum");
					map.put("orderNum", orderNum);
					String commentNum=json.getString("commentNum");
					map.put("commentNum", commentNum);
					String distance=json.getString("distance");
					map.put("distance", distance);
					String address=json.getString("address");
					map.put("address", address);
					String lng=json.getString("lng");
					map.put("lng", lng);
					String lat=json.getString("lat");
					map.put("lat", lat);
					String pic=json.getString("pic");
					map.put("pic", pic);
					String time=json.getString("time");
					map.put("time", time);
					String otherShopNum=json.getString("otherShopNum");
					map.put("otherShopNum", otherShopNum);
					String warn=json.getString("warn");
					map.put("warn", warn);
					// tel must be an array. An empty array gives an empty tel list.
					JSONArray telarray=json.getJSONArray("tel");
					ArrayList<Object> tellist=new ArrayList<Object>();
					for(int y=0;y<telarray.length();y++){
						 // get returns each element as its raw JSON value, so tel entries are not
						 // converted to strings as the other fields are.
						 tellist.add(telarray.get(y));
					}
					 map.put("tel", tellist);
					 // recommend and its recommendName are required. Their absence aborts the
					 // whole parse through the outer catch.
					 JSONObject jsonn=json.getJSONObject("recommend");
					String recommendName=jsonn.getString("recommendName");
					map.put("recommendName", recommendName);
					// Only the list read is wrapped in its own try, so a missing or malformed list
					// leaves the map without a list key while everything else is kept.
					try{
					JSONArray listarray=jsonn.getJSONArray("list");
					ArrayList<Object> listlist=new ArrayList<Object>();
					for(int x=0;x<listarray.length();x++){
						// Like tel, list entries keep their raw JSON types, such as nested objects
						// or numbers.
						listlist.add(listarray.get(x));
					}
					map.put("list", listlist);		
					}catch(Exception e){
						e.printStackTrace();
					}
				// The map is added even when the inner try failed, so callers must allow for a
				// missing list key.
				datalist.add(map);
				// Reached after the outer block succeeds. Any exception above skips it and leaves
				// only status and info.
				bundle.putCharSequenceArrayList("data", datalist);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bundle;
		
	}
}
