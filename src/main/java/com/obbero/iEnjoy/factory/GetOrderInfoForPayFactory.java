/*
 * Turns a JSON reply describing one order into an Android Bundle for the pay step. When present,
 * the top-level status is stored as an int and info as a string. The data object is flattened into
 * one HashMap of fifteen string fields, which is wrapped in a one-element list under the key data.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* 订单详情
 */
public class GetOrderInfoForPayFactory {
	/**
	 * The JSONObject constructor and the status/info reads are outside any try, so malformed text
	 * or a status that cannot be read as an int throws JSONException to the caller.
	 */
	public static Bundle parseResult(String nodeValue) throws JSONException{
		
		JSONObject res = new JSONObject(nodeValue);
		// The list is created before the data check, but it is put into the bundle only after
		// every field has been read.
		ArrayList datalist = new ArrayList<HashMap<String,String>>();
		Bundle bundle =new Bundle();
		
		if(res.has("status")){
			bundle.putInt("status", res.getInt("status"));
		}
		if(res.has("info")){
			bundle.putString("info", res.getString("info"));
		}
		if(res.has("data")){
			// Any exception in this block, such as an absent key making getString throw, is
			// printed and dropped. The bundle then holds status and info but no data key.
			try{
				JSONObject json = res.getJSONObject("data");
				
				HashMap<String,String> map=new HashMap<String, String>();
				String orderId=json.getString("orderId");
				map.put("orderId", orderId);	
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
				String quantity=json.getString("quantity");
				map.put("quantity", quantity);
				String total=json.getString("total");
				map.put("total", total);
				String balance=json.getString("balance");
				map.put("balance", balance);
				String pay=json.getString("pay");
				map.put("pay", pay);
				String orderNO=json.getString("orderNO");
				map.put("orderNO", orderNO);
				
				datalist.add(map);
				bundle.putParcelableArrayList("data", datalist);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bundle;
		
	}
}
