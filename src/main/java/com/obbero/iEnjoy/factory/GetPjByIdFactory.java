/*
 * Parses a JSON reply for a single evaluation into a Bundle. The data object becomes one HashMap
 * holding sixteen string fields plus two nested lists: pics, with picId, picUrl and bigPic per
 * picture, and replys, with seven string fields per reply. That map is wrapped in a one-element
 * list under data, and status and info are copied when present.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据ID获取评价详情
 */
public class GetPjByIdFactory {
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
				JSONObject json = res.getJSONObject("data");
				// Values are typed Object because the map mixes plain strings with the nested pics
				// and replys lists.
				ArrayList datalist = new ArrayList<HashMap<String,Object>>();
					HashMap<String,Object> map=new HashMap<String, Object>();
					// Every getString below throws if its key is absent, and the catch at the end
					// then drops the whole data entry.
					String pjId=json.getString("pjId");
					map.put("pjId", pjId);	
					String uid=json.getString("uid");
					map.put("uid", uid);		
					String userName=json.getString("userName");
					map.put("userName", userName);
					String xg=json.getString("xg");
					map.put("xg", xg);
					String shopId=json.getString("shopId");
					map.put("shopId", shopId);
					String headPic=json.getString("headPic");
					map.put("headPic", headPic);
					String sex=json.getString("sex");
					map.put("sex", sex);
					String itemName=json.getString("itemName");
					map.put("itemName", itemName);
					String td=json.getString("td");
					map.put("td", td);
					String hj=json.getString("hj");
					map.put("hj", hj);
					String tjId=json.getString("tjId");
					map.put("tjId", tjId);
					String tjName=json.getString("tjName");
					map.put("tjName", tjName);
					String content=json.getString("content");
					map.put("content", content);
					String pjTime=json.getString("pjTime");
					map.put("pjTime", pjTime);
					String replyNum=json.getString("replyNum");
					map.put("replyNum", replyNum);
					String orderId=json.getString("orderId");
					map.put("orderId", orderId);
						// Picture entries here use the key picUrl, while GetPjsFactory reads pic
						// for the same position.
						ArrayList<HashMap<String, String>> pics = new ArrayList<HashMap<String,String>>();
						// pics and replys must both be present as arrays. An empty array yields an
						// empty list, but an absent key aborts parsing.
						JSONArray picsarray = json.getJSONArray("pics");
						for(int m=0;m<picsarray.length();m++){
							HashMap<String,String> picsmap=new HashMap<String, String>();
							String picId=picsarray.getJSONObject(m).getString("picId");
							picsmap.put("picId", picId);	
							String picUrl=picsarray.getJSONObject(m).getString("picUrl");
							picsmap.put("picUrl", picUrl);	
							String bigPic=picsarray.getJSONObject(m).getString("bigPic");
							picsmap.put("bigPic", bigPic);
							pics.add(picsmap);
						}
						// The pics list is stored before replys is read, yet it is lost too if
						// replys fails, because the map is added only at the end.
						map.put("pics", pics);
							ArrayList<HashMap<String, String>> replys = new ArrayList<HashMap<String,String>>();
							JSONArray replysarray = json.getJSONArray("replys");
							for(int z=0;z<replysarray.length();z++){
								HashMap<String,String> replysmap=new HashMap<String, String>();
								String replyId=replysarray.getJSONObject(z).getString("replyId");
								replysmap.put("replyId", replyId);	
								String replyUserName=replysarray.getJSONObject(z).getString("replyUserName");
								replysmap.put("replyUserName", replyUserName);	
								String replyUid=replysarray.getJSONObject(z).getString("replyUid");
								replysmap.put("replyUid", replyUid);
								// The reply's headPic and sex are stored under the same key names
								// as the evaluation's own fields, but in the separate reply map,
								// so they do not overwrite them.
								String replyHeadPic=replysarray.getJSONObject(z).getString("headPic");
								replysmap.put("headPic", replyHeadPic);
								String replySex=replysarray.getJSONObject(z).getString("sex");
								replysmap.put("sex", replySex);
								String replyContent=replysarray.getJSONObject(z).getString("replyContent");
								replysmap.put("replyContent", replyContent);
								String replyTime=replysarray.getJSONObject(z).getString("replyTime");
								replysmap.put("replyTime", replyTime);
								replys.add(replysmap);
							}
							map.put("replys", replys);
					// The outer list always holds exactly one map when this line is reached.
					datalist.add(map);
				
				// Skipped on any exception above, so callers receive either the full nested
				// structure or no data key.
				bundle.putParcelableArrayList("data", datalist);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bundle;
		
	}
}
