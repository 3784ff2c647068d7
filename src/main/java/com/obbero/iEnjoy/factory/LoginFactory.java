/*
 * Parses the response into a Bundle with status and info, plus a one-element list under data. That
 * element is a map of ten user fields read as strings, including uid, token and the three
 * counters. Malformed JSON or a non-integer status reaches the caller; a failure reading data is
 * printed and leaves data unset.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject loginJson = new JSONObject(response);
		ArrayList list = new ArrayList();
		Bundle result = new Bundle();

		if (loginJson.has("status")) {
			result.putInt("status", loginJson.getInt("status"));
		}

		if (loginJson.has("info")) {
			result.putString("info", loginJson.getString("info"));
		}

		if (loginJson.has("data")) {
			try {
				JSONObject data = loginJson.getJSONObject("data");
				HashMap user = new HashMap();
				String uid = data.getString("uid");
				user.put("uid", uid);
				String userName = data.getString("userName");
				user.put("userName", userName);
				String headPic = data.getString("headPic");
				user.put("headPic", headPic);
				String phone = data.getString("phone");
				user.put("phone", phone);
				String sex = data.getString("sex");
				user.put("sex", sex);
				String balance = data.getString("balance");
				user.put("balance", balance);
				String token = data.getString("token");
				user.put("token", token);
				String dfkNum = data.getString("dfkNum");
				user.put("dfkNum", dfkNum);
				String dxsNum = data.getString("dxsNum");
				user.put("dxsNum", dxsNum);
				String dpjNum = data.getString("dpjNum");
				user.put("dpjNum", dpjNum);
				// The map is wrapped in a list of exactly one element, so callers read index zero.
				// The list is stored only after all ten fields have been read.
				list.add(user);
				result.putCharSequenceArrayList("data", list);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}
}
