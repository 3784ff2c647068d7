/*
 * Parses a JSON reply from registration into a Bundle. The data object becomes one HashMap of ten
 * string fields: user id, name, head picture, phone, sex, balance, token, and the counts dfkNum,
 * dxsNum and dpjNum. That map is stored as a one-element list under data, beside status and info
 * when present.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册数据解析
 */
public class GetRegFactory {
	public static Bundle parseResult(String nodeValue) throws JSONException{

		JSONObject res = new JSONObject(nodeValue);
		// The list is built before the data check but is put into the bundle only after all ten
		// fields are read.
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
				// A data value that is not an object, or any absent key, lands in the catch below,
				// and the bundle then carries no data.
				JSONObject json = res.getJSONObject("data");
					HashMap<String,String> map=new HashMap<String, String>();
					String uid=json.getString("uid");
					map.put("uid", uid);	
					String userName=json.getString("userName");
					map.put("userName", userName);		
					String headPic=json.getString("headPic");
					map.put("headPic", headPic);
					String phone=json.getString("phone");
					map.put("phone", phone);
					String sex=json.getString("sex");
					map.put("sex", sex);
					String balance=json.getString("balance");
					map.put("balance", balance);
					// The token is kept as plain text in the map, just like the other fields.
					String token=json.getString("token");
					map.put("token", token);
					String dfkNum=json.getString("dfkNum");
					map.put("dfkNum", dfkNum);
					String dxsNum=json.getString("dxsNum");
					map.put("dxsNum", dxsNum);
					String dpjNum=json.getString("dpjNum");
					map.put("dpjNum", dpjNum);
					datalist.add(map);

	
				// Reached only on full success, so a caller can test for data to know whether the
				// user fields exist.
				bundle.putParcelableArrayList("data", datalist);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return bundle;

	}
}
