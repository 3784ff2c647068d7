/*
 * Lists the other shops linked to the intent's shop id, ten per page, in a pull-to-refresh list.
 * initView requests page 1 at once with the coordinates held in SearchNearBean. A refresh restarts
 * location and sends page 1 when the location callback fires, while load more asks for the next
 * page directly. mType records which of these was started last, and onRequestFinished uses it to
 * decide whether rows replace or extend the shared list. Tapping a row opens that shop's details,
 * and the map button passes on every row loaded so far.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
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

/**
 * 商家其他的店首页
 */

public class OtherShopsListActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener
,AdapterView.OnItemClickListener,PoCRequestManager.OnRequestFinishedListener,AMapLocationListener{ 
	private NearWholeListAdapter adapter;
	private FinalBitmap fb;
	private ImageView go_back,go_map;
	private LinearLayout ll_near_title1;
	/**
	 * Set to 1 by load more and 2 by refresh, and 0 before either. It steers how replies and
	 * location callbacks are handled.
	 */
	private int mType;
	private XListView listView;
	 
	private LocationManagerProxy locationManager;
	
	// 网络请求管理器
	private PoCRequestManager mRequestManager;
	// 请求ID，区分不同请求
	private int mGetOtherShopsRequestId;
	private String  methodGetOtherShops,page,pageSize,shopId; 
	/**
	 * The last requested page number. page holds the same value as a string for the request.
	 */
	private int currentPage = 1;
	/**
	 * Shared with the adapter and the map screen, so it is changed in place rather than replaced.
	 */
	private ArrayList list = new ArrayList();
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.other_shops);
		
		// Location starts before initView, so the first list request uses the stored coordinates;
		// a location fix sends another request only for a refresh.
		startLocation();
		initView();
	}
	
	private void startLocation() {
		locationManager = LocationManagerProxy.getInstance(this);
		/*
		 * setGpsEnable(false)表示纯网络定位。
		 * requestLocationUpdates第一个参数是定位provider，第二个参数时间最短是5000毫秒，
		 * 第三个参数距离间隔单位是米，第四个参数是定位监听者
		 */
		locationManager.setGpsEnable(false);
		locationManager.requestLocationUpdates("lbs", 5000, 10,
				this);
	}
	
	private void initView() {
		fb=FinalBitmap.create(this);
		listView = (XListView) findViewById(R.id.listView1);
		 
		go_back = (ImageView) findViewById(R.id.go_back);
		go_map = (ImageView) findViewById(R.id.go_map);
		go_map.setOnClickListener(this);
		ll_near_title1 = (LinearLayout) findViewById(R.id.ll_near_title1);
		ll_near_title1.setOnClickListener(this);
		go_back.setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		adapter = new NearWholeListAdapter(this, list,fb);
		listView.setAdapter(adapter);
		
		Log.d("???????????????", "***************");
		
		// 获取网络请求管理器
		mRequestManager = PoCRequestManager.from(this);
		methodGetOtherShops = "getOtherShops";
		page = "1";
		pageSize = "10";
		shopId = getIntent().getStringExtra("shopId");
		// This first request runs with mType 0, so its rows are appended without stopping either
		// pull indicator.
		mGetOtherShopsRequestId = mRequestManager.getOtherShops(methodGetOtherShops,shopId,SearchNearBean.cityId,page,pageSize,SearchNearBean.lng,SearchNearBean.lat);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.ll_near_title1:
			intent = new Intent(this,Searche_Course_Activity.class);
			startActivity(intent);
			break;
		case R.id.go_map:
			intent = new Intent(this,Marker3Activity.class);
			intent.putParcelableArrayListExtra("shopsList", list);
			startActivity(intent);
			break;
		}
	}

	/**重新获取当前坐标，定位完成后再请求列表**/
	@Override
	public void onRefresh() {
		// A refresh goes back to page 1, and the request is sent once a location fix arrives. Its
		// rows replace the list.
		startLocation();
		mType = 2;
		currentPage = 1;
		page = "1";
	}

	@Override
	public void onLoadMore() {//加载更多
		mType = 1;
		// currentPage is raised before each request. Starting from 1, load more sends pages 2
		// through 11, and the next pull after that only shows the end footer.
		if(currentPage>10){
			listView.stopLoadMore();
			listView.setFooterText("已到最后");
		}else{
			page = ++currentPage +"";
			mGetOtherShopsRequestId = mRequestManager.getOtherShops(methodGetOtherShops,shopId,SearchNearBean.cityId,page,pageSize,SearchNearBean.lng,SearchNearBean.lat);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row maps come from the adapter's listItems at position - 1, because the list's positions
		// run one ahead of the adapter's.
		HashMap map = (HashMap) adapter.listItems.get(position-1);
		Intent intent = new Intent(this,NearWholeListInfoActivity.class);
		
		// Each row map must hold shopId, lng and lat, because toString is called on each of them.
		intent.putExtra("shopId", map.get("shopId").toString());
		intent.putExtra("lng", map.get("lng").toString());
		intent.putExtra("lat", map.get("lat").toString());
		
		startActivity(intent);
		
	}

	@Override
	protected void onResume() {
		// The listener is removed only in onDestroy, so results that arrive while the screen is
		// paused are still handled.
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
		// Location updates also end here, in case a refresh's location callback never came.
		stopLocation();
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode,
			Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
			// A failed request ends its pull and takes back a load-more's page.
			if(mGetOtherShopsRequestId == requestId){
				listView.stopRefresh();
				listView.stopLoadMore();
				if(mType == 1){
					// For example, a failed load of page 3 sets currentPage back to 2, so the next
					// load more asks for page 3 again.
					page = --currentPage +"";
				}
			}
		} else {
			if(mGetOtherShopsRequestId == requestId){
				int status = payload.getInt("status");
				if (status == 100) {
					List arrayList = payload.getParcelableArrayList("data");
					// An empty page hides the footer and ends both pulls. For a refresh, the old
					// rows stay shown because the list is not cleared.
					if (arrayList == null || arrayList.isEmpty()) {
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setFooterGone();
						Toast.makeText(this, "没有了！", Toast.LENGTH_SHORT).show();
					}else{
						//数据请求成功
						if(mType == 2){
							listView.stopRefresh();
							String currentTime = DateUtil.getTimeShort();
							listView.setRefreshTime(currentTime);
							list.clear();
						}else if(mType == 1){
							listView.stopLoadMore();//加载更多
						}
						// Rows are appended, and cleared only for a refresh, so the map screen
						// receives every page loaded since.
						list.addAll(arrayList);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {}
	
	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public void onProviderEnabled(String provider) {}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A fix stores the coordinates as strings and stops updates, so each startLocation yields
		// one fix. For a refresh, a null fix still sends the request with the previous
		// coordinates.
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			SearchNearBean.lng = String.valueOf(geoLng);
			SearchNearBean.lat = String.valueOf(geoLat);
			stopLocation();
		}
		// Only a refresh sends a request here. The location started in onCreate just updates the
		// stored coordinates, because mType is still 0.
		if (mType == 2)
			mGetOtherShopsRequestId = mRequestManager.getOtherShops(methodGetOtherShops,shopId,SearchNearBean.cityId,page,pageSize,SearchNearBean.lng,SearchNearBean.lat);
		
	}
	
	/**
	 * 销毁定位
	 * 
	 */
	private void stopLocation() {
		// locationManager is nulled after destory, so a second call does nothing and startLocation
		// must fetch the instance again.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	
}
