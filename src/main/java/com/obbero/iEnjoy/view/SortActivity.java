/*
 * Lists the server's sort options and, once one is picked, shows shops in that order in a
 * pull-to-refresh list. Picking an option stores its sortId in the static SearchNearBean.orderBy
 * and asks for page 1 of shops. onRequestFinished then merges the reply according to mType and the
 * stored request ids. Broadcasts from elsewhere switch between the option list and the shop list,
 * and each shop result is rebroadcast. An AMap location fix writes lat/lng into SearchNearBean,
 * then updates stop. The request listener is added in onResume and removed in onDestroy.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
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

public class SortActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PoCRequestManager.OnRequestFinishedListener,
		XListView.IXListViewListener, AMapLocationListener {

	private ListView listview;
	/**
	 * arrayList holds the raw option maps and arrayName holds each map's "sortName" in the same
	 * order, so one row position indexes both.
	 */
	private ArrayList arrayList;
	private ArrayList arrayName;

	private PoCRequestManager mRequestManager;
	private FinalBitmap fb;
	private LayoutInflater inflater;
	/**
	 * These are ids of the latest requests of each kind, and onRequestFinished handles only the
	 * response whose id matches. A reply to a shop request that a newer one has replaced is
	 * dropped.
	 */
	private int mGetSortFieldRequestId;
	private int mGetShopsRequestId;
	private String methodGetShops;
	private String methodGetSortField;
	/**
	 * These are strings because getShops takes string arguments. pageSize "10" is also the
	 * threshold below which a page counts as the last one.
	 */
	private String page;
	private String pageSize;
	private String orderBy;
	/**
	 * 0 means a fresh query, 1 a load-more and 2 a pull refresh. A sender sets it,
	 * onRequestFinished reads it, and a successful shop reply resets it to 0.
	 */
	private int mType;
	private XListView xlv_getshops;
	private MyReceiver receiver;

	private List shopList = new ArrayList();
	private NearWholeListAdapter shopsAdapter;
	/**
	 * This is the int counter behind page, raised by load-more and set back on failure.
	 */
	private int currentPage = 1;
	
	private String sortName;
	private LocationManagerProxy mAMapLocManager; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.sort);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		startLocation();
		initView();
	}

	public void initView() {
		mRequestManager = PoCRequestManager.from(this);
		methodGetSortField = "getSortField";
		methodGetShops = "getShops";
		page = "1";
		pageSize = "10";

		// SearchNearBean holds static search parameters shared by every shop request here. orderBy
		// starts as "mr" until an option is chosen.
		SearchNearBean.orderBy = "mr";
		fb = FinalBitmap.create(this);
		mGetSortFieldRequestId = mRequestManager
				.getSortField(methodGetSortField);
		listview = (ListView) findViewById(R.id.lv_sort_content);
		xlv_getshops = (XListView) findViewById(R.id.xlv_getshops);
		inflater = LayoutInflater.from(this);
		listview.setOnItemClickListener(this);
		xlv_getshops.setOnItemClickListener(this);
		xlv_getshops.setXListViewListener(this);
		xlv_getshops.setPullLoadEnable(true);
		xlv_getshops.setPullRefreshEnable(true);

		shopsAdapter = new NearWholeListAdapter(this, shopList, fb);
		xlv_getshops.setAdapter(shopsAdapter);
		
		// The receiver is registered here and unregistered in onDestroy.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ienjoy.sort.shopslistgone");
		filter.addAction("com.ienjoy.sort.shopslistvisible");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		// The listener is removed only in onDestroy, so replies that arrive while the screen is
		// paused are still handled.
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}
	
	private void startLocation() {
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		// This requests updates from the "lbs" provider at most every 5000 ms or 10 m. They arrive
		// in onLocationChanged(AMapLocation).
		mAMapLocManager.requestLocationUpdates(
				"lbs", 5000L, 10.0F, this);		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog
						.networkErrorOperate(getApplicationContext(),errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
			// A failed shop request ends its pull and takes back a load-more's page.
			if (mGetShopsRequestId == requestId) {
				xlv_getshops.stopRefresh();
				xlv_getshops.stopLoadMore();
				if (mType == 1) {
					// Example: a load-more that raised currentPage from 2 to 3 and then failed
					// sets it back to 2. The next load-more asks for page 3 again.
					page = String.valueOf(--currentPage);
				}
				mType = 0;
			}
		} else {
			if (mGetSortFieldRequestId == requestId) {
				int status = payload.getInt("status");
				if (status == 100) {
					// Each element is a HashMap describing one sort option.
					arrayList = payload.getParcelableArrayList("data");
					arrayName = new ArrayList();

					for (int i = 0; i < arrayList.size(); i++) {
						HashMap map = (HashMap) arrayList.get(i);

						arrayName.add(map.get("sortName"));
					}
					arrayAdapter = new MyBaseAdapter();
					listview.setAdapter(arrayAdapter);
				}
			}
			if (mGetShopsRequestId == requestId){
				int status = payload.getInt("status");
				if (status == 100){
					List data = payload
							.getParcelableArrayList("data");
					orderBy = SearchNearBean.orderBy;
					// With an empty or missing page the footer is hidden, so later load-more pulls
					// send nothing.
					if (data == null || data.isEmpty()) {
						xlv_getshops
								.stopRefresh();
						xlv_getshops.stopLoadMore();
						xlv_getshops
								.setFooterGone();
						Toast.makeText(this, "没有了！",
								Toast.LENGTH_SHORT).show();
					} else {

						// With pageSize 10, a page of 7 shops is taken as the last one and the
						// footer is hidden. A full page of 10 shows the footer so another page can
						// be requested.
						if (data.size() < Integer
								.parseInt(pageSize)) {
							xlv_getshops
									.stopRefresh();
							xlv_getshops.stopLoadMore();
							xlv_getshops
									.setFooterGone();
						} else {
							xlv_getshops
									.setFooterText("查看更多");
							xlv_getshops.setFootShow();
						}

					}

					// For a refresh (2), the adapter's items are cleared before the add below and
					// the refresh time is stamped. A load-more (1) only ends the footer spinner
					// and appends. A fresh query (0) clears shopList and resets page.
					if (mType == 2) {
						xlv_getshops
								.stopRefresh();
						shopsAdapter
								.listItems
								.clear();
						String currentTime = DateUtil
								.getTimeShort();
						xlv_getshops
								.setRefreshTime(currentTime);
					} else if (mType == 1) {
						xlv_getshops.stopLoadMore();
					} else {
						shopList.clear();
						page = "1";
					}
					// An empty reply leaves the current items as they are.
					if (data != null && !data.isEmpty()) {
						shopList
								.addAll(data);
					}
					// 广播发送商家列表，用于点击进入地图
					if (!shopList.isEmpty()) {
						Intent intent = new Intent("com.ienjoy.shoplist");
						// A new ArrayList is built so the extra holds the list as it is at this
						// moment.
						intent.putParcelableArrayListExtra("shopList", new ArrayList(shopList));
						sendBroadcast(intent);
					}
					shopsAdapter
							.notifyDataSetChanged();
					// Sort choices and the shopslistvisible broadcast send requests without
					// setting mType. They rely on it being 0 so that their reply replaces the
					// list.
					mType = 0;
				}
			}
		}
	}

	private MyBaseAdapter arrayAdapter;

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, long id) {
		switch (parent.getId()) {
		case R.id.xlv_getshops:
			// the list has a header row, hence the offset
			HashMap shopMap = (HashMap) shopsAdapter.listItems
					.get(position - 1);
			Intent intent = new Intent(SortActivity.this,
					NearWholeListInfoActivity.class);
			intent.putExtra("shopId", shopMap.get("shopId")
					.toString());
			startActivity(intent);
			break;
		case R.id.lv_sort_content:
			// position indexes arrayList and arrayName alike. This list has no header row, so no
			// offset is used.
			HashMap map=(HashMap) arrayList.get(position);
			SearchNearBean.orderBy=(String) map.get("sortId");
			// Resetting the counter makes the next load-more after this query ask for page 2.
			currentPage = 1;
			sortName = (String) arrayName.get(position);
			Intent broadcast = new Intent("com.ienjoy.mrpx");
			broadcast.putExtra("sortName", sortName);
			sendBroadcast(broadcast);
			 // The literal "1" is sent here rather than page. page is set back to "1" when the
			 // reply is handled with mType 0.
			 mGetShopsRequestId = mRequestManager
						.getShops(
								methodGetShops,
								SearchNearBean.lng,
								SearchNearBean.lat,
								SearchNearBean.cityId,
								SearchNearBean.keyword,
								SearchNearBean.subCatId,
								SearchNearBean.areaId,
								SearchNearBean.distance,
								SearchNearBean.orderBy,
								"1", pageSize);
			 // The shop list takes over the screen from the option list.
			 xlv_getshops.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			break;
		}
	}

	class MyBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return arrayName.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayName.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row takes its holder from the view tag, so the TextView is looked up only
			// when the row is first inflated.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sort_item, null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_sort_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText("" + arrayName.get(position));
			return convertView;
		}
		private class ViewHolder {
			TextView tvName;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// The new location request updates SearchNearBean only when a fix arrives. This refresh is
		// sent right away with the coordinates already stored.
		startLocation();
		mType = 2;
		page = "1";
		currentPage = 1;
		mGetShopsRequestId = mRequestManager.getShops(methodGetShops,
				SearchNearBean.lng, SearchNearBean.lat,
				SearchNearBean.cityId, SearchNearBean.keyword,
				SearchNearBean.subCatId, SearchNearBean.areaId,
				SearchNearBean.distance, SearchNearBean.orderBy, page,
				pageSize);
	}

	@Override
	public void onLoadMore() {
		// The footer is gone once a short or empty page has arrived, so no request is sent and
		// mType is left alone.
		if (xlv_getshops.getFooterVisible() == View.GONE) {
			xlv_getshops.stopLoadMore();
		} else {
			mType = 1;
			// Example: currentPage 1 becomes 2 and page "2" is sent. A failure reverts both in
			// onRequestFinished.
			page = String.valueOf(++currentPage);
			mGetShopsRequestId = mRequestManager.getShops(methodGetShops,
					SearchNearBean.lng, SearchNearBean.lat,
					SearchNearBean.cityId, SearchNearBean.keyword,
					SearchNearBean.subCatId, SearchNearBean.areaId,
					SearchNearBean.distance, SearchNearBean.orderBy, page,
					pageSize);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes each hook set up earlier: the request listener, the receiver and any
		// location updates still running.
		mRequestManager.removeOnRequestFinishedListener(this);
		unregisterReceiver(receiver);
		stopLocation();
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Switching back to the options refetches them. The reply rebuilds arrayName and sets
			// a new adapter.
			if ("com.ienjoy.sort.shopslistgone".equals(action)) {
				xlv_getshops.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				mGetSortFieldRequestId = mRequestManager
						.getSortField(methodGetSortField);
			}
			// This shows the shop list and requests page 1 with the current SearchNearBean
			// parameters, with mType left as it is.
			if ("com.ienjoy.sort.shopslistvisible".equals(action)) {
				xlv_getshops.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				currentPage = 1;
				mGetShopsRequestId = mRequestManager
						.getShops(
								methodGetShops,
								SearchNearBean.lng,
								SearchNearBean.lat,
								SearchNearBean.cityId,
								SearchNearBean.keyword,
								SearchNearBean.subCatId,
								SearchNearBean.areaId,
								SearchNearBean.distance,
								SearchNearBean.orderBy,
								"1", pageSize);
			}
		}
	}
	
	private void clearData() {
		if(shopsAdapter != null) {
			shopsAdapter.listItems.clear();
			shopsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * These platform location callbacks have empty bodies. Only the AMapLocation overload below
	 * does any work.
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
		if (location != null) {
			SearchNearBean.lat = String.valueOf(location
					.getLatitude());
			SearchNearBean.lng = String.valueOf(location
					.getLongitude());
			
			// The first non-null fix ends updates, and a null fix is ignored so updates keep
			// running.
			stopLocation();
		}
	}
	
	private void stopLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			// Setting the field to null after teardown makes a second stopLocation call, such as
			// the one in onDestroy, skip the teardown.
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}
}
