/*
 * Shows a paged, pull-to-refresh list of shops and opens a shop's detail screen when a row is
 * tapped. Requests go through PoCRequestManager, and replies come back to onRequestFinished, which
 * matches them against the last stored request id and fills the list it shares with the adapter. A
 * network location fix, asked for on create and on every refresh, writes coordinates into the
 * static SearchNearBean fields and then sends the shops request itself. mType records whether the
 * reply in flight belongs to a refresh (2), a load-more (1) or the first load (0), and that
 * decides whether the list is cleared or appended to.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

import org.apache.commons.lang.StringUtils;

/**
 * @category 全城列表页面
 */
public class NearWholeListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, PoCRequestManager.OnRequestFinishedListener, AMapLocationListener {

	/**
	 * 页码
	 */
	private int currentPage = 1;
	
	private String methodGetShops;
	private PoCRequestManager mRequestManager;
	private String geoLng;
	private String geoLat;
	/**
	 * Holds only the id of the most recent getShops call, so onRequestFinished ignores replies
	 * that carry any other id.
	 */
	private int mGetShopsRequestId;
	private String keyword;
	private String areaId;
	private String orderBy;
	/**
	 * String form of currentPage that every getShops call sends; onRefresh, onLoadMore and the
	 * failure path keep the two in step.
	 */
	private String page;
	private String pageSize;
	private NearWholeListAdapter adapter;
	private FinalBitmap fb;
	/**
	 * 列表
	 */
	private XListView listView;
	/**
	 * stopLocation sets this to null, so each startLocation fetches a fresh instance before it
	 * asks for updates.
	 */
	private LocationManagerProxy mAMapLocManager = null;


	private ArrayList arrayList = new ArrayList();

	private String catId;

	private int[] businessImg = new int[]{R.drawable.test_img, R.drawable.test_img, R.drawable.test_img, R.drawable.test_img, R.drawable.test_img, R.drawable.test_img};
	//刷新/加载类型：2 刷新，1 加载，0 默认
	private int mType;
	
	/**
	 * Backing list shared with the adapter. This class appends pages to it, empties it for a
	 * refresh, and then calls notifyDataSetChanged().
	 */
	private ArrayList list = new ArrayList();
	private String distance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.near_whole_list);
		mAMapLocManager = LocationManagerProxy.getInstance(NearWholeListActivity.this);
		startLocation();
		initView();
	}
	
	private void startLocation() {
		mAMapLocManager = LocationManagerProxy.getInstance(NearWholeListActivity.this);
        /*
		 * 设置为true表示混合定位使用GPS定位；
		 * 设置为false表示混合定位不使用GPS定位，只使用网络定位(Wifi和基站定位)；
		 * 这里设置为false，只使用网络定位。
		 */
		mAMapLocManager.setGpsEnable(false);
		//开始定位
		mAMapLocManager.requestLocationUpdates("lbs",
				2000, 200, this);
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this); 
		listView.setPullLoadEnable(true);    //设置可以加载
		listView.setPullRefreshEnable(true); //设置可以刷新
		
		Log.d("???????????????", "***************");
		fb = FinalBitmap.create(this);
		adapter = new NearWholeListAdapter(NearWholeListActivity.this, list, fb);
		listView.setAdapter(adapter);
		mRequestManager = PoCRequestManager.from(this);
		
		methodGetShops = "getShops";
		areaId = "all";
		// Missing extras fall back to area "all", order "mr" and an empty distance; catId is read
		// without a check and stays null when absent.
		if (getIntent().hasExtra("areaId")) {
			areaId = getIntent().getStringExtra("areaId");
		}
		orderBy = "mr";
		if (getIntent().hasExtra("sortId")) {
			orderBy = getIntent().getStringExtra("sortId");
		}
		page = "1";
		pageSize = "10";
		catId = getIntent().getStringExtra("catId");
		keyword = "";
		distance = "";
		if (getIntent().hasExtra("distance")) {
			distance = getIntent().getStringExtra("distance");
		}
		
		//有经纬度时按经纬度请求，否则仅在首次进入时按城市请求
		if ( ! StringUtils.isEmpty(geoLat) && ! "null".equals(geoLat)) {
			mGetShopsRequestId = mRequestManager.getShops(methodGetShops, SearchNearBean.lng, SearchNearBean.lat, SearchNearBean.cityId, keyword, catId, areaId, distance, orderBy, page, pageSize);
		} else {
			if (MyApplication.isFirst) {
				// Without coordinates, a city-only request goes out only on the first entry in the
				// process. isFirst is then cleared, so later entries wait for the location
				// callback to send the request.
				mGetShopsRequestId = mRequestManager.getShops(methodGetShops, SearchNearBean.cityId, areaId, orderBy, page, pageSize);
				MyApplication.isFirst = false;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}
	/**
	 * 停止刷新和加载，并设置刷新时间
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// 获取当前时间
		String currentTime = DateUtil.getTimeShort();
		//设置刷新时间
		listView.setRefreshTime(currentTime);
	}

	@Override
	public void onRefresh() {	
		startLocation();
		mType = 2;
		// Refresh sends no request itself; the request goes out from onLocationChanged once a fix
		// arrives. It asks for page "1", and load-more follows on from there.
		currentPage = 1;
		page = "1";
	}

	@Override
	public void onLoadMore() {
		mType = 1;
		//加载到底
		if (currentPage > 10) {
			listView.stopLoadMore();
			listView.setFooterText("已到最后");
		} else {//上拉加载
			page = String.valueOf(++currentPage);
			mGetShopsRequestId = mRequestManager.getShops(methodGetShops, SearchNearBean.lng, SearchNearBean.lat, SearchNearBean.cityId, keyword, catId, areaId, distance, orderBy, page, pageSize);
		
		}
	}    
        
	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Index is position minus one, so a tap at position 3 reads adapter.listItems entry 2; its
		// shopId and the shared coordinates go to the detail screen.
		HashMap map = (HashMap) adapter.listItems.get(position - 1);
		Intent intent=new Intent(NearWholeListActivity.this, NearWholeListInfoActivity.class);
		intent.putExtra("shopId", map.get("shopId").toString());
		intent.putExtra("lng", SearchNearBean.lng);
		intent.putExtra("lat", SearchNearBean.lat);
		startActivity(intent);	
	}

	@Override
	protected void onResume() {
		// Registered on each resume and removed only in onDestroy.
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		//移除定位请求
		stopLocation();// 销毁定位
		super.onPause();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		//业务逻辑
		
		if (resultCode == WorkerService.ERROR_CODE) {
			if (null != payload) {
				// Request failed. We get the error code
				int errorCode = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorCode);
			} else {
				Toast.makeText(NearWholeListActivity.this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
			// A failed request ends its pull and takes back a load-more's page.
			if (mGetShopsRequestId == requestId) {
				listView.stopRefresh();
				listView.stopLoadMore();
				if (mType == 1) {
					// Example: a load-more that moved currentPage from 2 to 3 and then failed sets
					// it back to 2, so the next pull asks for page 3 again.
					page = String.valueOf(--currentPage);
				}
				mType = 0;
			}
		}else{
			if (mGetShopsRequestId == requestId) {
				int status = payload.getInt("status");
				// Only status 100 is handled; any other status leaves the list and mType as they
				// are.
				if (status == 100) {
					List data = payload.getParcelableArrayList("data");
					// A null data list stops both pulls, hides the footer and shows a toast, then
					// still runs the branches below, so a refresh with no data also empties the
					// list.
					if (data == null) {
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setFooterGone();
						Toast.makeText(NearWholeListActivity.this, "没有了！", Toast.LENGTH_SHORT).show();
					}
					if (mType == 2) {
						listView.stopRefresh();
						String currentTime = DateUtil.getTimeShort();
						listView.setRefreshTime(currentTime);
						// Clearing first makes a refresh replace the rows; a load-more or the
						// first load (mType 0) appends to whatever is already there.
						list.clear();
					} else if (mType == 1) {
						listView.stopLoadMore();
					}
					if (data != null) {
						if ( ! data.isEmpty()){
							list.addAll(data);
						}
					}
					adapter.notifyDataSetChanged();
					mType = 0;
				 }
			}
		}
	}

	/**
	 * 程序结束时调用
	 */
	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		stopLocation();// 销毁定位
		super.onDestroy();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (null != mAMapLocManager ) {
			// Removing the listener and nulling the field make later calls, from onPause and again
			// from onDestroy, do nothing.
			mAMapLocManager.removeUpdates(NearWholeListActivity.this);
			//destroy()方法同时会销毁定位
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}


	@Override
	public void onLocationChanged(Location location) {
		//不实现
	}

	@Override
	public void onProviderDisabled(String provider) {
		//不实现
	}

	@Override
	public void onProviderEnabled(String provider) {
		//不实现
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		//不实现
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			Double geoLat = amapLocation.getLatitude();
			//更新经纬度
			Double geoLng = amapLocation.getLongitude();
			// Coordinates are stored as strings in the static SearchNearBean, which the detail
			// screen also reads when it starts.
			SearchNearBean.lat = String.valueOf(geoLat);
			SearchNearBean.lng = String.valueOf(geoLng);
			
			// Stopping after a non-null fix ends updates until the next startLocation.
			stopLocation();// 销毁
		}
		//获取数据
		mGetShopsRequestId = mRequestManager.getShops(methodGetShops, SearchNearBean.lng, SearchNearBean.lat, SearchNearBean.cityId, keyword, catId, areaId, distance, orderBy, page, pageSize);
	}

	
}
