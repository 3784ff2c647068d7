/*
 * Lets the user pick a city and returns it to the calling activity as a CityInfoBean with
 * RESULT_OK. The city list is requested once with getCitys, and its reply fills list and a
 * parallel array of pinyin names. Tapping a letter in the A–Z side list scrolls the main list to
 * the first row whose pinyin starts with that letter. Typing in the search box rebuilds the
 * adapter and the pinyin array from the rows whose name contains the typed text. The request
 * listener is added in onResume and removed in onDestroy.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.CityChangeAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.CityInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityChangeActivity extends Activity implements AdapterView.OnItemClickListener, PoCRequestManager.OnRequestFinishedListener,TextWatcher{
	//listview控件，放置城市的列表
	private ListView listView;
	//进行列表搜索的edittext控件
	private EditText searchEt;
	//按字母排列的listview
	private ListView letterListView;
	//放置排列为字母的数组
	private String[] letter;
	//放置城市拼音的数组
	private String[] data;
	private ArrayAdapter<String> letterAdapter;
	private CityChangeAdapter adapter;
	private DisapearThread disapearThread;
	private Handler handler;
	/**
	 * Full, unfiltered city maps from the reply; filterData always filters from this list, never
	 * from the previous result.
	 */
	private ArrayList list;
	private PoCRequestManager mRequestManager;
	private String methodGetCitys;
	/**
	 * Matched against requestId so only the getCitys reply is handled.
	 */
	private int mRequestId;
	private int scrollState;
	private int isSearch = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.city_change);
		initView();
	}
	
	private void initView() {
		methodGetCitys = "getCitys";
		mRequestManager = PoCRequestManager.from(this);
		listView = (ListView) findViewById(R.id.my_follow_list);
		letterListView = (ListView) findViewById(R.id.my_follow_letter_list);
		searchEt = (EditText) findViewById(R.id.search);
		searchEt.addTextChangedListener(this);
		//初始化数组信息
		list = new ArrayList();
		letter = new String[]{ "A", "B", "C", "D", "E", "F", "G", "H", "I",
				"J", "K", "L", "M","N", "O", "P","Q","R",
				"S","T","U","V","W","X","Y","Z" };
		mRequestId = mRequestManager.getCitys(methodGetCitys);
		handler = new Handler();
		disapearThread = new DisapearThread();
		letterAdapter = new ArrayAdapter<String>(this, R.layout.textview, letter);
		letterListView.setAdapter(letterAdapter);
		letterListView.setOnItemClickListener(this);
		listView.setOnItemClickListener(this);
}
	
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == listView) {
			// getItemAtPosition reads from the current adapter, so a tap picks the right map even
			// when the list is filtered.
			Map map = (Map) parent.getItemAtPosition(position);
			CityInfoBean city = new CityInfoBean();
			city.setCityId((String) map.get("necityIdwShop"));
			city.setCityName((String) map.get("cityName"));
			city.setCityPinYin((String) map.get("cityPinYin"));
			// The map's values are copied into a CityInfoBean sent back under "city", and the
			// screen closes.
			setResult(RESULT_OK, new Intent().putExtra("city", city));
			finish();
			return;
		}
		// Any other click comes from letterListView, whose rows are the entries of letter in
		// order.
		String s  = letter[position];
		handler.removeCallbacks(disapearThread);
		// Removing before posting keeps one pending disapearThread, run 1500 ms after the latest
		// letter tap.
		handler.postDelayed(disapearThread, 1500);
		int index = indexOfInitial(data, s);
		if(index != -1){
			listView.setSelection(index);
			Log.d("position***", index+"***");
		}
	}
	
	/**
	 * Scans names linearly and returns the first index whose first character equals s, ignoring
	 * case. Example: names {"beijing", "shanghai", "shenzhen"} and s "S" gives 1, and s "Q" gives
	 * -1.
	 */
	public static int indexOfInitial(String[] names, String s) {
		// the city list may not be loaded yet
		if (names == null) {
			return -1;
		}
		for (int i = 0; i < names.length; i++) {
			if (s.equalsIgnoreCase(names[i].charAt(0) + "")) {
				Log.d("**************String", names[i]+"");
				return i;
			} 
		}
		return -1;
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int error = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), error);
			}
			else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mRequestId == requestId) {
				int status = payload.getInt("status");
				String message = payload.getString("info");
				// Status 100 means success; the "info" text is shown as a toast in both branches.
				if(status==100){
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					list = payload.getParcelableArrayList("list");
					// data[i] holds the pinyin of list row i, so letter positions match the rows
					// shown; filterData rebuilds it for the filtered rows.
					data = new String[list.size()];
					for(int i =0 ;i < list.size() ; i++){
						data[i] = ((HashMap)list.get(i)).get("cityPinYin").toString();
					}
					adapter = new CityChangeAdapter(this, list);
					listView.setAdapter(adapter);
				}else{
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	//模拟延迟时间线程
		private class DisapearThread implements Runnable {
			public void run() {
			}
		}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		filterData(s.toString());
	}
	
	/**
	 * An empty query restores the full list; otherwise it keeps the maps whose cityName contains
	 * the text as a case-sensitive substring.
	 */
	private void filterData(String string) {
		ArrayList newList =  new ArrayList();
		if (TextUtils.isEmpty(string)) {
			newList = list;
		} else {
			newList.clear();
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				String cityName = map.get("cityName").toString();
				if (cityName.indexOf(string) != -1) {
					newList.add(map);
				}
			}
		}
		Log.d("*************", newList.toString()+"");
		// Rebuilt so that letter jumps index the rows now shown rather than the full list.
		data = new String[newList.size()];
		for (int i = 0; i < newList.size(); i++) {
			data[i] = ((Map) newList.get(i)).get("cityPinYin").toString();
		}
		adapter = new CityChangeAdapter(getApplicationContext(), newList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		// Removing the listener stops replies from reaching this destroyed activity.
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

}
