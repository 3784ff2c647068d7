/*
 * Parses a JSON reply listing evaluations into a Bundle. Each element of the data array becomes a
 * HashMap of fifteen string fields plus two nested lists: pics, with picId, pic and bigPic per
 * picture, and replys, with seven string fields per reply. The resulting list goes under data,
 * with status (int) and info (string) copied when present.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价数据解析
 */
public class GetPjsFactory {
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
				JSONArray array = res.getJSONArray("data");
				// Elements are HashMap<String,Object> because each mixes strings with the nested
				// pics and replys lists.
				ArrayList datalist = new ArrayList<HashMap<String,Object>>();
				// The outer loop keeps server order, and an empty data array gives an empty list
				// under data.
				for(int x=0;x<array.length();x++){
					HashMap<String,Object> map=new HashMap<String, Object>();
					// Each field fetches element x again with getJSONObject(x). An absent key
					// throws and ends the whole parse at the catch below.
					String pjId=array.getJSONObject(x).getString("pjId");
					map.put("pjId", pjId);	
					String uid=array.getJSONObject(x).getString("uid");
					map.put("uid", uid);		
					String userName=array.getJSONObject(x).getString("userName");
					map.put("userName", userName);
					String headPic=array.getJSONObject(x).getString("headPic");
					map.put("headPic", headPic);
					String sex=array.getJSONObject(x).getString("sex");
					map.put("sex", sex);
					String itemName=array.getJSONObject(x).getString("itemName");
					map.put("itemName", itemName);
					// Unlike GetPjByIdFactory, each element here carries shopName and has no
					// shopId or orderId.
					String shopName=array.getJSONObject(x).getString("shopName");
					map.put("shopName", shopName);
					String xg=array.getJSONObject(x).getString("xg");
					map.put("xg", xg);
					String td=array.getJSONObject(x).getString("td");
					map.put("td", td);
					String hj=array.getJSONObject(x).getString("hj");
					map.put("hj", hj);
					String tjId=array.getJSONObject(x).getString("tjId");
					map.put("tjId", tjId);
					String tjName=array.getJSONObject(x).getString("tjName");
					map.put("tjName", tjName);
					String content=array.getJSONObject(x).getString("content");
					map.put("content", content);
					String pjTime=array.getJSONObject(x).getString("pjTime");
					map.put("pjTime", pjTime);
					String replyNum=array.getJSONObject(x).getString("replyNum");
					map.put("replyNum", replyNum);
					ArrayList<HashMap<String, String>> pics = new ArrayList<HashMap<String,String>>();
					// Every element must carry a pics array and a replys array, even an empty one,
					// or the parse stops.
					JSONArray picsarray = array.getJSONObject(x).getJSONArray("pics");
					for(int z=0;z<picsarray.length();z++){
						HashMap<String,String> picsmap=new HashMap<String, String>();
						String picId=picsarray.getJSONObject(z).getString("picId");
						picsmap.put("picId", picId);	
						// The picture URL key here is pic, not picUrl as in the single-evaluation
						// parse.
						String pic=picsarray.getJSONObject(z).getString("pic");
						picsmap.put("pic", pic);	
						String bigPic=picsarray.getJSONObject(z).getString("bigPic");
						picsmap.put("bigPic", bigPic);
						pics.add(picsmap);
					}
					map.put("pics", pics);
					ArrayList<HashMap<String, String>> replys = new ArrayList<HashMap<String,String>>();
					// Replies are read in array order into their own maps, which are then attached
					// to the parent under replys.
					JSONArray replysarray = array.getJSONObject(x).getJSONArray("replys");
					for(int y=0;y<replysarray.length();y++){
						HashMap<String,String> replysmap=new HashMap<String, String>();
						String replyId=replysarray.getJSONObject(y).getString("replyId");
						replysmap.put("replyId", replyId);	
						String replyUserName=replysarray.getJSONObject(y).getString("replyUserName");
						replysmap.put("replyUserName", replyUserName);	
						String replyUid=replysarray.getJSONObject(y).getString("replyUid");
						replysmap.put("replyUid", replyUid);
						// headPic and sex are reused as key names inside each reply map, separate
						// from the parent's own fields.
						String replyHeadPic=replysarray.getJSONObject(y).getString("headPic");
						replysmap.put("headPic", replyHeadPic);
						String replySex=replysarray.getJSONObject(y).getString("sex");
						replysmap.put("sex", replySex);
						String replyContent=replysarray.getJSONObject(y).getString("replyContent");
						replysmap.put("replyContent", replyContent);
						String replyTime=replysarray.getJSONObject(y).getString("replyTime");
						replysmap.put("replyTime", replyTime);
						replys.add(replysmap);
					}
					map.put("replys", replys);
					// A map is added only after its pics and replys are both complete, so no
					// half-built element enters the list.
					datalist.add(map);
				}
				
				// If any element failed above, the catch skips this put and data is absent from
				// the bundle.
				bundle.putParcelableArrayList("data", datalist);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bundle;
		
	}
}
