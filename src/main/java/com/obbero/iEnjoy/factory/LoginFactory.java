package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject loginJson = new JSONObject(response);
		ArrayList localArrayList = new ArrayList();
		Bundle result = new Bundle();

		if (loginJson.has("status")) {
			result.putInt("status", loginJson.getInt("status"));
		}

		if (loginJson.has("info")) {
			result.putString("info", loginJson.getString("info"));
		}

		// All ten fields are required. One missing field is logged and "data" is left out, while
		// status and info are kept.
		if (loginJson.has("data")) {
			try {
				JSONObject data = loginJson.getJSONObject("data");
				HashMap console = new HashMap();
				String uid = data.getString("uid");
				console.put("uid", uid);
				String userName = data.getString("userName");
				console.put("userName", userName);
				String headPic = data.getString("headPic");
				console.put("headPic", headPic);
				String phone = data.getString("phone");
				console.put("phone", phone);
				String sex = data.getString("sex");
				console.put("sex", sex);
				String balance = data.getString("balance");
				console.put("balance", balance);
				String token = data.getString("token");
				console.put("token", token);
				String dfkNum = data.getString("dfkNum");
				console.put("dfkNum", dfkNum);
				String dxsNum = data.getString("dxsNum");
				console.put("dxsNum", dxsNum);
				String dpjNum = data.getString("dpjNum");
				console.put("dpjNum", dpjNum);
				// The single user map is wrapped in a one-element list stored under "data".
				localArrayList.add(console);
				result.putCharSequenceArrayList("data", localArrayList);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}
}
