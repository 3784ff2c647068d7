/*
 * Shows a two-level category picker and a paged, pull-to-refresh shop list in one screen,
 * switching which of them is visible. onCreate starts an AMap location request, and each fix
 * writes coordinates into the static SearchNearBean fields before sending a getShops request.
 * Results arrive in onRequestFinished and are routed by comparing the request id with
 * mGetCatsRequestId or mGetShopsRequestId. Broadcasts handled by MyReceiver switch between
 * reloading categories and querying shops. mType records whether the pending shop request is a
 * plain load (0), a load-more (1) or a refresh (2). It decides whether shopList is cleared or
 * appended to and which pull indicator is stopped.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.CategoryFirstAdapter;
import com.obbero.iEnjoy.adpater.CategorySecondAdapter;
import com.obbero.iEnjoy.adpater.NearWholeListAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.SearchNearBean;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.DateUtil;
import com.obbero.iEnjoy.uitl.MyApplication;
import com.obbero.iEnjoy.xlistview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 *
 * @describe所有分类
 */
public class CategoryActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PoCRequestManager.OnRequestFinishedListener,XListView.IXListViewListener,AMapLocationListener{

	/**
	 * listviewfirst lists first-level categories; listviewsecond lists the subcategory names of
	 * the category picked in it.
	 */
	private ListView listviewfirst, listviewsecond;
	/**
	 * Category maps from the "data" payload of getCats; each map may carry a "subCats" list.
	 */
	private ArrayList arrayList;
	private CategoryFirstAdapter adapter;
	private CategorySecondAdapter secondAdapter;
	/**
	 * Subcategory maps of the current first-level category, kept index-parallel with
	 * listsecondsubCatName.
	 */
	public ArrayList listsecond;
	/**
	 * Ids of the last requests sent, matched against requestId in onRequestFinished; a reply to an
	 * older request matches neither.
	 */
	private int mGetCatsRequestId,mGetShopsRequestId;
	private String methodGetCats,methodGetShops;
	private PoCRequestManager mRequestManager;
	private ArrayList listsecondsubCatName;
	private XListView xlv_getshops;
	private NearWholeListAdapter shopsAdapter;
	/**
	 * Page values are strings because getShops takes strings; pageSize is also parsed back to an
	 * int to decide whether another page may exist.
	 */
	private String page,pageSize;
	private FinalBitmap fb;
	/**
	 * 0 = plain or new query, 1 = load-more, 2 = pull-to-refresh; reset to 0 once a shop reply is
	 * handled.
	 */
	private int mType;
	private View progressView;
	private MyReceiver receiver;
	/**
	 * Numeric counterpart of page, incremented by onLoadMore and decremented again if that request
	 * fails.
	 */
	private int currentPage = 1;
	/**
	 * Backing list handed to shopsAdapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List shopList = new ArrayList();
	private LocationManagerProxy mAMapLocManager = null;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.all_category);
		// onLocationChanged uses mRequestManager, progressView and xlv_getshops, which are only
		// assigned in initView.
		startLocation();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	};
	
	public void startLocation() {
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		mAMapLocManager.setGpsEnable(false);
		// Uses the network-based "lbs" provider with GPS turned off, asking for updates every 2000
		// ms or 10 m of movement.
		mAMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
	}
	
	public void stopLocation() {
	      if (mAMapLocManager != null) {
	      mAMapLocManager.removeUpdates(this); 
	      mAMapLocManager.destory();
	      }
	      // Nulling the field makes a later call skip removal, e.g. onDestroy after the first fix
	      // has already stopped updates.
	      mAMapLocManager = null;
	}
	
	public void initView() {
		fb = FinalBitmap.create(this);
		listviewfirst = (ListView) findViewById(R.id.all_category_first);
		listviewsecond = (ListView) findViewById(R.id.all_category_second);
		xlv_getshops = (XListView) findViewById(R.id.xlv_getshops);
		progressView = findViewById(R.id.waiting_bar);
		listviewfirst.setOnItemClickListener(this);
		listviewsecond.setOnItemClickListener(this);
		xlv_getshops.setOnItemClickListener(this);
		xlv_getshops.setXListViewListener(this);
		xlv_getshops.setPullLoadEnable(true);
		xlv_getshops.setPullRefreshEnable(true);
		shopsAdapter = new NearWholeListAdapter(this, shopList,fb);
		xlv_getshops.setAdapter(shopsAdapter);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ienjoy.category.shopslistgone");
		filter.addAction("com.ienjoy.category.shopslistvisible");
		registerReceiver(receiver, filter);
		
		page = "1";
		pageSize = "10";
		// Default sort key sent as orderBy in every getShops call until other code changes the
		// static field.
		SearchNearBean.orderBy = "mr";
		
		mRequestManager = PoCRequestManager.from(this);
		mRequestManager.addOnRequestFinishedListener(this);
		methodGetCats = "getCats";
		methodGetShops = "getShops";
		// With a connection, the spinner replaces the shop list until the first reply; with none,
		// the views stay as laid out.
		if(checkNetworkState()){
			progressView.setVisibility(View.VISIBLE);
			xlv_getshops.setVisibility(View.GONE);
		}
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
			// A failed shop request shows the list again, ends its pull and takes back a load-more's page.
			if (mGetShopsRequestId == requestId) {
				progressView.setVisibility(View.GONE);
				xlv_getshops.setVisibility(View.VISIBLE);
				xlv_getshops.stopRefresh();
				xlv_getshops.stopLoadMore();
				// Example: a load-more that moved currentPage from 2 to 3 fails, so currentPage
				// returns to 2 and page to "2", and the next load-more asks for page 3 again.
				if (mType == 1) {
					page = String.valueOf(--currentPage);
				}
				mType = 0;
			}
		} else {
			// A category reply always swaps back to the two category lists, even when status is
			// not 100.
			if (mGetCatsRequestId == requestId) {
				int status = payload.getInt("status");
				progressView.setVisibility(View.GONE);
				xlv_getshops.setVisibility(View.GONE);
				listviewfirst.setVisibility(View.VISIBLE);
				listviewsecond.setVisibility(View.VISIBLE);
				if(status==100){
					arrayList = payload.getParcelableArrayList("data");
					if(arrayList==null || arrayList.isEmpty()){
						return;
					}else{
						// Before any tap, the second list shows the subcategories of the first
						// category (index 0).
						listsecond = (ArrayList) ((HashMap)arrayList.get(0)).get("subCats");
						adapter = new CategoryFirstAdapter(this, arrayList);
						listviewfirst.setAdapter(adapter);
						listsecondsubCatName = new ArrayList();
						for (int i = 0; i < listsecond.size(); i++) {
							HashMap mapp = (HashMap) listsecond.get(i);
							listsecondsubCatName.add(mapp.get("subCatName"));
						}
						secondAdapter = new CategorySecondAdapter(this, listsecondsubCatName);
						listviewsecond.setAdapter(secondAdapter);
					}
				}
			}
			// A shop reply always swaps to the shop list and hides both category lists.
			if (mGetShopsRequestId == requestId) {
				int status = payload.getInt("status");
				progressView.setVisibility(View.GONE);
				xlv_getshops.setVisibility(View.VISIBLE);
				listviewfirst.setVisibility(View.GONE);
				listviewsecond.setVisibility(View.GONE);
				if(status==100){
					Log.d("#############################", "category");
					ArrayList data = payload.getParcelableArrayList("data");
					if(data == null || data.isEmpty())
					{
						xlv_getshops.stopRefresh();
						xlv_getshops.stopLoadMore();
						xlv_getshops.setFooterGone();
						Toast.makeText(CategoryActivity.this, "没有了！", Toast.LENGTH_SHORT).show();
					} else {
						// Example: with pageSize "10", a reply of 7 rows hides the footer, so
						// onLoadMore stops; a reply of 10 rows shows "查看更多" and allows the next
						// page.
						if(data.size() < Integer.parseInt(pageSize))
						{
							xlv_getshops.stopRefresh();
							xlv_getshops.stopLoadMore();
							xlv_getshops.setFooterGone();
						} else {
							xlv_getshops.setFooterText("查看更多");
							xlv_getshops.setFootShow();
						}
					}
					// Refresh replaces the list, load-more appends to it, and a plain query
					// replaces it and resets page to "1".
					if(mType == 2){
						xlv_getshops.stopRefresh();
						String currentTime = DateUtil.getTimeShort();
						xlv_getshops.setRefreshTime(currentTime);
						shopList.clear();
					}
					else if(mType == 1)
						xlv_getshops.stopLoadMore();
					else { 
						shopList.clear();
						page = "1";
					}
					if(data != null && !data.isEmpty()){
						shopList.addAll(data);
					}
					// Broadcasts the whole accumulated list, not just the new page, on
					// "com.ienjoy.shoplist".
					if(shopList != null && !shopList.isEmpty()){
						Intent intent = new Intent("com.ienjoy.shoplist");
						// Collections.copy needs a destination at least as long as the source,
						// hence a list pre-filled with shopList.size() nulls.
						List sList = new ArrayList(Arrays.asList(new Object[shopList.size()]));  
						Collections.copy(sList, shopList); 
						intent.putParcelableArrayListExtra("shopList", (ArrayList) sList);
						sendBroadcast(intent);
					}
					shopsAdapter.notifyDataSetChanged();
					mType = 0;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		int id = parent.getId();
		switch (id) {
		case R.id.all_category_first:
			// Marks the tapped category in the first adapter before its subcategories are loaded.
			adapter.setCurrentPosition(position);
			HashMap map = (HashMap) arrayList.get(position);
			// A category without "subCats" leaves the second list showing the previous
			// subcategories.
			if (map.containsKey("subCats")) {
				listsecond = (ArrayList) map.get("subCats");
				listsecondsubCatName = new ArrayList();
				for (int i = 0; i < listsecond.size(); i++) {
					HashMap mapp = (HashMap) listsecond.get(i);
					listsecondsubCatName.add(mapp.get("subCatName"));
				}
				adapter.notifyDataSetChanged();
				secondAdapter = new CategorySecondAdapter(this,
						listsecondsubCatName);
				listviewsecond.setAdapter(secondAdapter);
			}
			break;
		case R.id.all_category_second:
			// position indexes listsecond and listsecondsubCatName alike, because both are always
			// rebuilt together from the same subCats.
			SearchNearBean.subCatId = (String) ((HashMap)listsecond.get(position)).get("subCatId");
			Log.d("listsecond???????????????",listsecond.toString()+"????");
			Log.d("SearchNearBean.subCatId???????????????",SearchNearBean.subCatId+"????");
			SearchNearBean.subCatName = (String) listsecondsubCatName.get(position);
			Log.d("SearchNearBean.subCatName???????????????",SearchNearBean.subCatName+"????");
			Intent intent = new Intent("com.ienjoy.qbfl");
			intent.putExtra("subCatName", SearchNearBean.subCatName);
			// Publishes the chosen name on "com.ienjoy.qbfl" before the shop list is shown.
			sendBroadcast(intent);
			listviewfirst.setVisibility(View.GONE);
			listviewsecond.setVisibility(View.GONE);
			xlv_getshops.setVisibility(View.VISIBLE);
			currentPage = 1;
			// Always asks for page "1" of the new subcategory; page itself is reset to "1" when
			// the reply arrives with mType 0.
			mGetShopsRequestId = mRequestManager.getShops(methodGetShops,
					SearchNearBean.lng, SearchNearBean.lat, SearchNearBean.cityId,
					SearchNearBean.keyword,SearchNearBean.subCatId, SearchNearBean.areaId, 
					SearchNearBean.distance, SearchNearBean.orderBy, "1", pageSize);
			break;
		case R.id.xlv_getshops:
			// Adapter positions here are one ahead of listItems, hence position-1.
			HashMap mapp = (HashMap) shopsAdapter.listItems.get(position-1);
			Intent intent3 = new Intent(this, NearWholeListInfoActivity.class);
			// Passes shopId as a string to the detail screen.
			intent3.putExtra("shopId", mapp.get("shopId").toString());
			startActivity(intent3);
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {

	}
	
	protected void onResume() {
		// Logs only whether a token is set, not its value.
		Log.d("category...token",(UserInfoBean.token != null ? "set" : "null")+"category");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	};

	/**
	 * Lets other screens switch this one between the category lists and the shop list.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ienjoy.category.shopslistgone".equals(action)) {
				xlv_getshops.setVisibility(View.GONE);
				// The category lists are shown at once, before the getCats reply arrives to refill
				// them.
				mGetCatsRequestId = mRequestManager.getCats(methodGetCats);
				listviewfirst.setVisibility(View.VISIBLE);
				listviewsecond.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
				xlv_getshops.setVisibility(View.GONE);
			}
			if ("com.ienjoy.category.shopslistvisible".equals(action)) {
				currentPage = 1;
				// Starts a page-1 query with the current SearchNearBean filters and hides the
				// spinner; the previous rows stay on screen until the reply replaces them.
				mGetShopsRequestId = mRequestManager.getShops(methodGetShops,
						SearchNearBean.lng, SearchNearBean.lat,
						SearchNearBean.cityId, SearchNearBean.keyword,SearchNearBean.subCatId,
						SearchNearBean.areaId, SearchNearBean.distance,
						SearchNearBean.orderBy, "1", pageSize);
				listviewfirst.setVisibility(View.GONE);
				listviewsecond.setVisibility(View.GONE);
				xlv_getshops.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void onRefresh() {
		startLocation();
		mType = 2;
		page = "1";
		currentPage = 1;
	}

	@Override
	public void onLoadMore() {
		// Set only when a page is requested, so a load-more that sends nothing leaves mType alone.
		if(xlv_getshops.getFooterVisible() == View.GONE){
			xlv_getshops.stopLoadMore();
		} else {
			mType = 1;
			// Example: currentPage 1 becomes 2, and page "2" is requested.
			page = String.valueOf(++currentPage);
			mGetShopsRequestId = mRequestManager.getShops(methodGetShops,
					SearchNearBean.lng, SearchNearBean.lat, SearchNearBean.cityId,
					SearchNearBean.keyword,SearchNearBean.subCatId, SearchNearBean.areaId, 
					SearchNearBean.distance,SearchNearBean.orderBy, page, pageSize);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering the receiver and the request listener stops broadcasts and replies from
		// reaching this destroyed activity.
		unregisterReceiver(receiver);
		mRequestManager.removeOnRequestFinishedListener(this);
		stopLocation();
		super.onDestroy();
	}
	
	//========================高德地图定位业务=====================
	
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
		// A null location keeps the earlier coordinates and leaves updates running; only a real
		// fix stops them.
		if (location != null) {
			Double geoLat = location.getLatitude();
	        Double geoLng = location.getLongitude();
	        SearchNearBean.lat = String.valueOf(geoLat);
	        SearchNearBean.lng = String.valueOf(geoLng);
			stopLocation();
		}
		mGetShopsRequestId = mRequestManager.getShops(methodGetShops,
				SearchNearBean.lng, SearchNearBean.lat, SearchNearBean.cityId,
				SearchNearBean.keyword,SearchNearBean.subCatId, SearchNearBean.areaId, 
				SearchNearBean.distance,SearchNearBean.orderBy, page, pageSize);
		// The full-screen spinner is used only for plain loads; load-more and refresh keep their
		// own pull indicators.
		if(mType != 1 && mType != 2){
			progressView.setVisibility(View.VISIBLE);
			xlv_getshops.setVisibility(View.GONE); 
		}
	}
	
	/**
	 * Returns true when there is an active network that is connected or connecting, and false when
	 * there is no active network.
	 */
	public boolean checkNetworkState()   
    {   
            boolean flag = false;   
            //得到网络连接信息   
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);       
            //去进行判断网络是否连接   
            if (manager.getActiveNetworkInfo() != null) {   
                    flag = manager.getActiveNetworkInfo().isConnectedOrConnecting();       
            }      
            return flag;      
    }   
	
}
