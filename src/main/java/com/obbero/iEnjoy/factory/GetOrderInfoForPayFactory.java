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
	 * Parses the pay-screen order reply. Malformed JSON or a non-integer status throws to the
	 * caller, while any failure inside data is only logged.
	 */
	public static Bundle parseResult(String nodeValue) throws JSONException{
		
		JSONObject res = new JSONObject(nodeValue);
		ArrayList datalist = new ArrayList<HashMap<String,String>>();
		Bundle bundle =new Bundle();
		
		if(res.has("status")){
			bundle.putInt("status", res.getInt("status"));
		}
		if(res.has("info")){
			bundle.putString("info", res.getString("info"));
		}
		// The single data object becomes a one-element list, so callers read index 0. Every field
		// is required: one missing key skips the put and leaves no data entry, though status and
		// info stay set.
		if(res.has("data")){
			try{
				JSONObject array = res.getJSONObject("data");
				
				HashMap<String,String> map=new HashMap<String, String>();
				String orderId=array.getString("orderId");
				map.put("orderId", orderId);	
				String itemId=array.getString("itemId");
				map.put("itemId", itemId);		
				String itemName=array.getString("itemName");
				map.put("itemName", itemName);
				String shopName=array.getString("shopName");
				map.put("shopName", shopName);
				String bizName=array.getString("bizName");
				map.put("bizName", bizName);
				String price=array.getString("price");
				map.put("price", price);
				String discount=array.getString("discount");
				map.put("discount", discount);
				String discountPrice=array.getString("discountPrice");
				map.put("discountPrice", discountPrice);
				String desc=array.getString("desc");
				map.put("desc", desc);
				String warn=array.getString("warn");
				map.put("warn", warn);
				String quantity=array.getString("quantity");
				map.put("quantity", quantity);
				String total=array.getString("total");
				map.put("total", total);
				String balance=array.getString("balance");
				map.put("balance", balance);
				String pay=array.getString("pay");
				map.put("pay", pay);
				String orderNO=array.getString("orderNO");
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
