/*
 * Parses a user's profile summary into a Bundle, copying status and info. The data object's nine
 * fields, uid through dpjNum, are read as strings into one map.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyEnjoyInfoFactory {
	public static Bundle parseResult(String result) throws JSONException {
		JSONObject obj = new JSONObject(result);
		Bundle data = new Bundle();
		if (obj.has("status")) {
			int status = obj.getInt("status");
			data.putInt("status", status);
		}
		if (obj.has("info")) {
			String info = obj.getString("info");
			data.putString("info", info);
		}
		if (obj.has("data")) {
			try {
				JSONObject json = obj.getJSONObject("data");
				// The single map is wrapped in a one-element list, so callers fetch it as element
				// 0 of the list under data.
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				
				HashMap<String, String> map = new HashMap<String, String>();
				String  uid = json.getString("uid");
				map.put("uid", uid);
				
				String userName = json.getString("userName");
				map.put("userName", userName);

				String headPic = json.getString("headPic");
				map.put("headPic", headPic);

				String phone = json.getString("phone");
				map.put("phone", phone);

				String sex = json.getString("sex");
				map.put("sex", sex);

				String balance = json.getString("balance");
				map.put("balance", balance);
				
				String dfkNum = json.getString("dfkNum");
				map.put("dfkNum", dfkNum);

				String dxsNum = json.getString("dxsNum");
				map.put("dxsNum", dxsNum);

				String dpjNum = json.getString("dpjNum");
				map.put("dpjNum",dpjNum);
				
				list.add(map);
				data.putParcelableArrayList("data", (ArrayList) list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
