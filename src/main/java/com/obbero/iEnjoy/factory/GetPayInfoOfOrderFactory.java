/*
 * Copies status (as int), info and data (both as strings) into a Bundle when each key exists.
 * Unlike the other parsers in this package, nothing here is caught, so any JSONException reaches
 * the caller.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* 支付信息生成
 */
public class GetPayInfoOfOrderFactory {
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
			bundle.putString("data", res.getString("data"));
		}
		return bundle;

	}
}
