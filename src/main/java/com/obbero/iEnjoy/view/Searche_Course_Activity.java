/*
 * Searches shops by keyword, shows the paged results in a pull-to-refresh list, and keeps a search
 * history. Location comes from AMap network positioning and is written into SearchNearBean's
 * static fields. search() builds the filters from intent extras and the keyword, then sends
 * getShops and keeps the request id. onRefresh and onLoadMore reuse those filters.
 * onRequestFinished matches the request id and uses mType to decide whether to replace or append
 * rows. The history lives in default SharedPreferences as one comma-terminated string: onResume
 * loads it into sb and lsjllist, search() appends to both, and onPause writes sb back.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.LishijiluListAdapter;
import com.obbero.iEnjoy.adpater.NearWholeListAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.SearchNearBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.DateUtil;
import com.obbero.iEnjoy.uitl.MyApplication;
import com.obbero.iEnjoy.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Searche_Course_Activity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener, PoCRequestManager.OnRequestFinishedListener,AMapLocationListener{

	private XListView listView;
	private EditText et_key_word_coursea_search;
	private ImageView iv_search_coursea_search;
	private ImageView iv_back_coursea_search;
	private PoCRequestManager mRequestManager;
	private int mGetShopsRequestId;
	private String methodGetShops;
	private String catId;
	private String page;
	private String pageSize;
	private NearWholeListAdapter adapter;
	private FinalBitmap fb;
	/**
	 * Kind of the pending getShops call: 0 for a new search, 1 for load-more, 2 for refresh; it
	 * goes back to 0 after each handled result.
	 */
	private int mType;
	/**
	 * Last page requested; onLoadMore increments it before sending, and a failed load-more
	 * decrements it again.
	 */
	private int currentPage = 1;
	private String lishijilu;
	private String cityId;
	private String areaId;
	private String geoLat;
	private String geoLng;
	private String keyword;
	private String orderBy;
	/**
	 * Rows shared with the NearWholeListAdapter, so clearing or adding to it followed by
	 * notifyDataSetChanged updates the list.
	 */
	private ArrayList list = new ArrayList();
	private String distance;
	private SharedPreferences pref;
	private SharedPreferences.Editor ed;
	/**
	 * Mirrors the stored history string, with each keyword followed by a comma, for example
	 * "yoga,swim,".
	 */
	private StringBuilder sb = new StringBuilder();
	private LishijiluListAdapter lsjlAdapter;
	/**
	 * History entries shown in lsjlView, with newest first as loaded in onResume.
	 */
	private ArrayList lsjllist = new ArrayList();
	private ListView lsjlView;
	private Button clear_lsjl;
	
	private LocationManagerProxy mAMapLocManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.search_course);
		
		startLocation();
		initView();
		lsjlAdapter = new LishijiluListAdapter(this, lsjllist);
	    lsjlView.setAdapter(lsjlAdapter);
		
	}

	/**
	 * 初始化定位
	 */
	public void startLocation() {
		// 初始化定位，只采用网络定位
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		// GPS is turned off and the "lbs" provider is requested with 2000 ms and 10 m as the time
		// and distance thresholds.
		mAMapLocManager.setGpsEnable(false);
		mAMapLocManager.requestLocationUpdates(
				"lbs", 2000, 10, this);
	}

	/**
	 * 销毁定位
	 */
	public void stopLocation() {
		// stopLocation runs both after the first fix and in onDestroy, so this null check and the
		// reset below keep the second call from touching a destroyed manager.
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}
	
	
	private void initView(){
		pref = PreferenceManager.getDefaultSharedPreferences(Searche_Course_Activity.this);
		ed = pref.edit();
		
		listView = (XListView) findViewById(R.id.listView1);
		lsjlView = (ListView) findViewById(R.id.lv_lsjl);
		
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		
		clear_lsjl = (Button) findViewById(R.id.clear_lsjl);
		clear_lsjl.setOnClickListener(this);
		et_key_word_coursea_search = (EditText) findViewById(R.id.et_key_word_coursea_search);
		iv_search_coursea_search = (ImageView) findViewById(R.id.iv_search_coursea_search);
		iv_search_coursea_search.setOnClickListener(this);
		et_key_word_coursea_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					search();
				}
				// Returning false leaves the key event to the EditText after search() runs.
				return false;
			}
		});
		iv_back_coursea_search = (ImageView) findViewById(R.id.iv_back_coursea_search);
		iv_back_coursea_search.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		lsjlView.setOnItemClickListener(this);
		Log.d("???????????????", "***************");
		mRequestManager = PoCRequestManager.from(this);
		fb = FinalBitmap.create(this);
		methodGetShops = "getShops";
		adapter = new NearWholeListAdapter(this, list, fb);

		listView.setAdapter(adapter);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_coursea_search://返回
			finish();
			break;
		case R.id.iv_search_coursea_search://放大镜的搜索 
			search();
			break;
		// Only memory is cleared here, but the empty sb is written over the stored history in the
		// next onPause.
		case R.id.clear_lsjl:
			lsjllist.clear();
			sb = new StringBuilder();
			lsjlAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Unlike search(), refresh takes the city from SearchNearBean.cityId and reuses the other
		// filters from the last search.
		startLocation();
		// mType 2 marks the coming result as a refresh, so onRequestFinished stops the refresh
		// header, stamps the time and replaces the list with page 1.
		mType = 2;
		currentPage = 1;
		page = "1";
		mGetShopsRequestId = mRequestManager.getShops(methodGetShops, 
				SearchNearBean.lng,SearchNearBean.lat, SearchNearBean.cityId, 
				keyword, catId, areaId, distance, orderBy, page, pageSize);
	}
	
	@Override
	public void onLoadMore() {
		mType = 1;
		// The cap allows pages up to 11: at currentPage 10 the check passes, page 11 is requested,
		// and the next call stops.
		if(currentPage > 10) {
			listView.stopLoadMore();
			listView.setFooterText("已到最后");
		}else {
			// Pre-increment, so from page 1 the request asks for "2".
			page = String.valueOf(++currentPage);
			mGetShopsRequestId = mRequestManager.getShops(methodGetShops, 
					SearchNearBean.lng,SearchNearBean.lat, SearchNearBean.cityId, 
					keyword, catId, areaId, distance, orderBy, page, pageSize);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listView1:
			// The pull-to-refresh header takes position 0, so position 1 maps to row 0.
			HashMap map = (HashMap) adapter.listItems.get(position -1);
			Intent intent = new Intent(Searche_Course_Activity.this,
					NearWholeListInfoActivity.class);
			intent.putExtra("shopId", map.get("shopId").toString());
			intent.putExtra("lng", map.get("lng").toString());
			intent.putExtra("lat",map.get("lat").toString());
			startActivity(intent);
			break;
			
		case R.id.lv_lsjl:
			// The history list has no header, so its position indexes lsjllist directly.
			String lsjlstr = (String) lsjllist.get(position);
			et_key_word_coursea_search.setText(lsjlstr);
			search();
			break;
		}
	}

	@Override
	protected void onResume() {
		String strlsjl = pref.getString("lishijilu", "");
		sb.setLength(0);
		sb.append(strlsjl);
		
		// The length check skips the empty default; the trailing comma is cut before splitting, so
		// "a,b,c," gives a, b, c.
		if(strlsjl.length() > 1) {
			String[] lsjls = strlsjl.substring(0, strlsjl.length()-1).split(",");
			// Walking the array from its end adds the newest keywords first, keeps at most 10, and
			// skips any already listed, for example c, b, a.
			for(int i=0; i < lsjls.length && i < 10; i++) {
				String value = lsjls[lsjls.length-i-1];
				if(!lsjllist.contains(value)) {
					lsjllist.add(value);
				}
			}
		}
		lsjlAdapter.notifyDataSetChanged();
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// History is saved on every pause so that keywords from search() survive the activity.
		ed.putString("lishijilu", sb.toString());
		ed.commit();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		stopLocation();
		super.onDestroy();
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if(payload != null) {
			// Getting the error
			int error = payload
					.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), error);
			}else{		
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
			// A failed request ends its pull and takes back a load-more's page.
			if (mGetShopsRequestId == requestId) {
				listView.stopRefresh();
				listView.stopLoadMore();
				if (mType == 1) {
					page = String.valueOf(--currentPage);
				}
				mType = 0;
			}
		} else {
			if (mGetShopsRequestId == requestId) {
				// Only status 100 changes the screen; other statuses leave the list as it is.
				int status = payload.getInt("status");
				if (status == 100) {
					// The first successful result replaces the history panel with the result list.
					listView.setVisibility(View.VISIBLE);
					lsjlView.setVisibility(View.GONE);
					clear_lsjl.setVisibility(View.GONE);
					
					List data = payload.getParcelableArrayList("data");					
					// With no data for a refresh or a new search, the branches below still clear
					// the list, so it ends up empty.
					if (data == null) {
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setFooterGone();
						Toast.makeText(this, "没有了！", Toast.LENGTH_SHORT).show();
					} 
					
					if (mType == 2) {
						listView.stopRefresh();
						String currentTime = DateUtil.getTimeShort();
						listView.setRefreshTime(currentTime);
						list.clear();
					} else if (mType == 1) {
						listView.stopLoadMore();
					} else {
						// A result with no pull pending is a new search, so the rows are replaced
						// and paging restarts at page 1.
						list.clear();
						currentPage =1;
					}
					
					// Rows are appended after any clear above, so a load-more adds its page under
					// the existing rows.
					if(data != null && !data.isEmpty()){
						list.addAll(data);
					}
					
					adapter.notifyDataSetChanged();
					// Reset so that a later result with no pull pending is treated as a new
					// search.
					mType =0;
				}
			}
		}
	}
	
	private void search(){
		//隐藏软件盘
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 
			    InputMethodManager.HIDE_NOT_ALWAYS);
		
		cityId = null;
		if (MyApplication.city != null) {
			cityId = MyApplication.city.getCityId();
		}		
		geoLat = SearchNearBean.lat;
		geoLng = SearchNearBean.lng;	
		// Default filters, "all" for the area and "mr" for the sort order, are used unless the
		// launching intent supplies areaId or sortId.
		areaId = "all";		
		if (getIntent().hasExtra("areaId")) {
			areaId = getIntent().getStringExtra("areaId");
		}
		orderBy = "mr";
		if (getIntent().hasExtra("sortId")) {
			orderBy = getIntent().getStringExtra("sortId");
		}		
		page = "1";
		// pageSize is set only here, and onRefresh and onLoadMore reuse it.
		pageSize = "10";
			
		catId = getIntent().getStringExtra("catId");
		
		keyword = et_key_word_coursea_search.getText()+"";
		//避免重复
		if(!lsjllist.contains(keyword) && StringUtils.isNotBlank(keyword)) {
			lsjllist.add(keyword);
			sb.append(keyword + ",");
		}
		
		distance = "";
		if(getIntent().hasExtra("distance")) {
			distance = getIntent().getStringExtra("distance");
		}
		// Coordinates for the request are taken from SearchNearBean, which
		// onLocationChanged fills in.
		mGetShopsRequestId = mRequestManager.getShops(methodGetShops, 
				SearchNearBean.lng,SearchNearBean.lat, cityId, keyword,
				catId, areaId, distance, orderBy, page, pageSize);
	}

	/**
	 * The platform LocationListener callbacks of the interface do nothing; only the AMapLocation
	 * overload below acts.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The first non-null fix is stored as strings and updates stop, so each startLocation
		// yields at most one fix; a null location leaves updates running.
		if (location != null) {
			SearchNearBean.lat = String.valueOf(location.getLatitude());
			SearchNearBean.lng = String.valueOf(location.getLongitude());
			
			stopLocation();
		}
	}
	


}
