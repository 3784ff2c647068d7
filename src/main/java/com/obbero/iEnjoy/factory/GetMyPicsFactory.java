/*
 * Parses a user's picture-list response into a Bundle, copying status and info. Each data element
 * becomes a string map of userName, shopName, itemName, picId, pic, bigPic and time. The list is
 * stored under data once every element has been read. Any failure inside data is printed and the
 * data key is left out.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyPicsFactory {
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
                JSONArray array = obj.getJSONArray("data");
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < array.length(); i++) {
                    // Each field fetches element i again with getJSONObject(i). All seven fields
                    // are required, and getString throws on the first missing one, ending the loop
                    // for every element.
                    HashMap<String, String> map = new HashMap<String, String>();

                    String userName=array.getJSONObject(i)
                            .getString("userName");
                    map.put("userName", userName);
                    String shopName=array.getJSONObject(i)
                            .getString("shopName");
                    map.put("shopName", shopName);
                    String itemName=array.getJSONObject(i)
                            .getString("itemName");
                    map.put("itemName", itemName);
                    String picId = array.getJSONObject(i).getString("picId");
                    map.put("picId", picId);
                    String pic=array.getJSONObject(i)
                            .getString("pic");
                    map.put("pic", pic);
                    String bigPic=array.getJSONObject(i)
                            .getString("bigPic");
                    map.put("bigPic", bigPic);
                    String time=array.getJSONObject(i)
                            .getString("time");
                    map.put("time", time);
                    list.add(map);
                }
                // With an empty data array this still stores an empty list. A present but empty
                // data key therefore means no pictures, not a parse error.
                data.putParcelableArrayList("data", (ArrayList) list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
