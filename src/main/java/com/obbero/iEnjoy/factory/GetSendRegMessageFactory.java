/*
 * Copies status (int), info (string) and the data value (as a string) into a Bundle when each key
 * exists. Only the data read is guarded by a try.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送注册验证码数据解析
 */
public class GetSendRegMessageFactory {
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
				// If getString throws here, the trace is printed and the bundle is returned with
				// just status and info.
				bundle.putString("data", res.getString("data"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bundle;
		
	}
}
