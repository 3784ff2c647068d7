/*
 * Shows areas and sub-areas of the current city and the shops that match the search filters held
 * in the static SearchNearBean fields. Requests go through PoCRequestManager, and each returned
 * request id is stored so that onRequestFinished can tell an areas result (fills the two area
 * lists) from a shops result (fills the pull-to-refresh shop list). Two broadcasts switch between
 * the area lists and the shop list, and each switch sends a fresh request. mType and currentPage
 * carry the paging state from the call that starts a shop request to the result handler. The
 * result listener is added in onResume and removed in onDestroy.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.R;
import com.obbero.iEnjoy.adpater.AreasFirstAdapter;
import com.obbero.iEnjoy.adpater.AreasSecondAdapter;
import com.obbero.iEnjoy.adpater.NearWholeListAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.SearchNearBean;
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
 * 分类collect ,显示城市内所有列表
 *
 */
public class GetAreasOfCityActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PoCRequestManager.OnRequestFinishedListener,
		XListView.IXListViewListener {
	// Listview
	private ListView listviewfirst;
	/**
	 * Shows the sub-area names of the area selected in listviewfirst.
	 */
	private ListView listviewsecond;
	// 广播
	private MyReceiver receiver;
	// 区域信息map列表
	private ArrayList arrayList;
	/**
	 * Sub-area maps of the selected area, each read for "subAreaId" and "subAreaName". Its indexes
	 * match listsecondsubAreaName, so one click position picks both.
	 */
	public ArrayList listsecond;
	private ArrayList listsecondsubAreaName;
	private FinalBitmap fb;
	// datadroid
	private PoCRequestManager mRequestManager;
	/**
	 * Matched against requestId in onRequestFinished. A new request of the same kind overwrites
	 * the id, so a result from the older request no longer matches and is ignored.
	 */
	private int mGetAreasOfCityRequestId;
	private int mGetShopsRequestId;
	private String methodGetAreasOfCity;
	private String methodGetShops;
	// areas adapter
	private AreasFirstAdapter adapter;
	private AreasSecondAdapter secondAdapter;
	// shops adapter
	private NearWholeListAdapter shopsAdapter;
	// 获取商家列表
	private XListView xlv_getshops;
	/**
	 * Handed to shopsAdapter. Results are cleared or appended here, followed by
	 * notifyDataSetChanged.
	 */
	private List shopList = new ArrayList();
	// 0 首次加载, 1 加载更多, 2 下拉刷新
	private int mType;
	/**
	 * Passed to getShops as strings. pageSize "10" is also parsed to tell whether a result was the
	 * last page.
	 */
	private String page, pageSize;
	/**
	 * One-based number of the last shop page requested. Load-more increments it and a failed
	 * load-more takes it back.
	 */
	private int currentPage = 1;
	private String areaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.all_category);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}

	public void initView() {
		fb = FinalBitmap.create(this);
		listviewfirst = (ListView) findViewById(R.id.all_category_first);// 显示区域
		listviewsecond = (ListView) findViewById(R.id.all_category_second);// 显示子区域
		xlv_getshops = (XListView) findViewById(R.id.xlv_getshops);
		listviewfirst.setOnItemClickListener(this);
		listviewsecond.setOnItemClickListener(this);
		xlv_getshops.setOnItemClickListener(this);
		xlv_getshops.setXListViewListener(this);
		xlv_getshops.setPullLoadEnable(true);
		xlv_getshops.setPullRefreshEnable(true);
		shopsAdapter = new NearWholeListAdapter(this, shopList, fb);
		xlv_getshops.setAdapter(shopsAdapter);
		// 动态注册广播
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Both action strings contain the full-width "。" character, so senders must use exactly
		// the same text to reach this receiver.
		filter.addAction("com.ienjoy.areas。shopslistgone");
		filter.addAction("com.ienjoy.areas。shopslistvisible");
		registerReceiver(receiver, filter);
		// datadroid
		mRequestManager = PoCRequestManager.from(this);
		methodGetAreasOfCity = "getAreasOfCity";
		methodGetShops = "getShops";
		page = "1";
		pageSize = "10";
		SearchNearBean.orderBy = "mr";
		areaId = SearchNearBean.areaId;
		// The first load leaves mType at 0, so its result clears shopList before adding page 1.
		mGetShopsRequestId = mRequestManager.getShops(methodGetShops,
				SearchNearBean.lng, SearchNearBean.lat, SearchNearBean.cityId,
				SearchNearBean.keyword, SearchNearBean.subCatId,
				SearchNearBean.areaId, SearchNearBean.distance,
				SearchNearBean.orderBy, page, pageSize);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		int id = parent.getId();
		switch (id) {
		case R.id.all_category_first:
			/**
			 * 显示所选区域的子区域
			 */
			adapter.setCurrentPosition(position);
			// Relies on an areas result having already set adapter and arrayList. Each area map
			// holds its sub-areas under "subAreas".
			HashMap map = (HashMap) arrayList.get(position);
			listsecond = (ArrayList) map.get("subAreas");
			listsecondsubAreaName = new ArrayList();
			for (int i = 0; i < listsecond.size(); i++) {
				HashMap mapp = (HashMap) listsecond.get(i);
				listsecondsubAreaName.add(mapp.get("subAreaName"));
			}
			adapter.notifyDataSetChanged();
			secondAdapter = new AreasSecondAdapter(this, listsecondsubAreaName);
			listviewsecond.setAdapter(secondAdapter);
			break;
		case R.id.all_category_second:
			Log.d("????????????????", listsecond.toString() + "***");
			// The chosen sub-area becomes the global areaId filter, so later refreshes and
			// load-mores use it too.
			SearchNearBean.areaId = (String) ((HashMap) listsecond.get(position))
					.get("subAreaId");
			Log.d("areaid****************", SearchNearBean.areaId + "**********");
			SearchNearBean.subCatName = (String) listsecondsubAreaName
					.get(position);
			Intent intent = new Intent("com.ienjoy.qbqy");
			intent.putExtra("subAreaName", SearchNearBean.subCatName);
			sendBroadcast(intent);
			/**
			 * 去请求商家列表
			 */
			xlv_getshops.setVisibility(View.VISIBLE);
			listviewfirst.setVisibility(View.GONE);
			listviewsecond.setVisibility(View.GONE);
			// Restarts paging with a literal "1". If no other shop request is pending, mType is 0,
			// and the result clears the list and sets page back to "1".
			currentPage = 1;
			mGetShopsRequestId = mRequestManager.getShops(methodGetShops,
					SearchNearBean.lng, SearchNearBean.lat, SearchNearBean.cityId,
					SearchNearBean.keyword, SearchNearBean.subCatId,
					SearchNearBean.areaId, SearchNearBean.distance,
					SearchNearBean.orderBy, "1", pageSize);
			
			break;

		case R.id.xlv_getshops:
			// 列表头部占一行
			HashMap mapp = (HashMap) shopsAdapter.listItems.get(position-1);
			Intent intentshop = new Intent(this, NearWholeListInfoActivity.class);
			intentshop.putExtra("shopId", mapp.get("shopId").toString());
			startActivity(intentshop);
			break;
		}
	}

	@Override
	protected void onResume() {
		// Registers for results each time the screen resumes. Results for requests sent earlier
		// are only delivered while registered.
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// mType 2 makes the result handler stop the refresh indicator, replace the list and stamp
		// the refresh time.
		mType = 2;
		page = "1";
		currentPage = 1;
		mGetShopsRequestId = mRequestManager.getShops(methodGetShops,
				SearchNearBean.lng, SearchNearBean.lat, SearchNearBean.cityId,
				SearchNearBean.keyword, SearchNearBean.subCatId,
				SearchNearBean.areaId, SearchNearBean.distance,
				SearchNearBean.orderBy, page, pageSize);
	}

	@Override
	public void onLoadMore() {
		// A hidden footer means the last page was already reached, so only the loading state is
		// ended and mType is left alone.
		if (xlv_getshops.getFooterVisible() == View.GONE) {
			xlv_getshops.stopLoadMore();
		} else {
			mType = 1;
			// Pre-increment: with currentPage 1, this asks for page "2" and leaves currentPage at
			// 2.
			page = ++currentPage + "";
			mGetShopsRequestId = mRequestManager.getShops(methodGetShops,
					SearchNearBean.lng, SearchNearBean.lat, SearchNearBean.cityId,
					SearchNearBean.keyword, SearchNearBean.subCatId,
					SearchNearBean.areaId, SearchNearBean.distance,
					SearchNearBean.orderBy, page, pageSize);
		}
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				// A missing error extra gives -1, which is passed on unchanged to NetworkErrorLog.
				int error_type = payload.getInt(
						"com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						error_type);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
			// A failed shop request ends its pull and takes back a load-more's page.
			if (mGetShopsRequestId == requestId) {
				xlv_getshops.stopRefresh();
				xlv_getshops.stopLoadMore();
				if (mType == 1) {
					// For example, a load-more moved currentPage from 2 to 3 and failed. It goes
					// back to 2, so the next load-more asks for page 3 again.
					page = --currentPage + "";
				}
				mType = 0;
			}
		} else {

			// By default the sub-areas of the first area are shown. This step runs only when the
			// data holds at least one area.
			if (mGetAreasOfCityRequestId == requestId
					&& payload.getInt("status") == 100
					&& payload.getParcelableArrayList("data") != null
					&& !payload.getParcelableArrayList("data").isEmpty()) {
				arrayList = payload.getParcelableArrayList("data");
				listsecond = (ArrayList) ((HashMap) arrayList.get(0))
						.get("subAreas");
				adapter = new AreasFirstAdapter(this, arrayList);
				listviewfirst.setAdapter(adapter);
				listsecondsubAreaName = new ArrayList();
				for (int i = 0; i < listsecond.size(); i++) {
					HashMap map = (HashMap) listsecond.get(i);
					listsecondsubAreaName.add(map.get("subAreaName"));
				}
				secondAdapter = new AreasSecondAdapter(this,
						listsecondsubAreaName);
				listviewsecond.setAdapter(secondAdapter);
			}

			// Sets the footer from the page size. Empty data hides it and shows a toast. Fewer
			// than 10 items (say 7) means the last page, so it is hidden too. A full page of 10
			// shows "查看更多". A hidden footer is what onLoadMore checks to stop asking for more.
			if (mGetShopsRequestId == requestId
					&& payload.getInt("status") == 100) {
				List data = payload.getParcelableArrayList("data");
				if (data == null || data.isEmpty()) {
					xlv_getshops.stopRefresh();
					xlv_getshops.stopLoadMore();
					xlv_getshops.setFooterGone();
					Toast.makeText(this, "没有了！", Toast.LENGTH_SHORT).show();
				} else if (data.size() < Integer.parseInt(pageSize)) {
					xlv_getshops.stopRefresh();
					xlv_getshops.stopLoadMore();
					xlv_getshops.setFooterGone();
				} else {
					xlv_getshops.setFooterText("查看更多");
					xlv_getshops.setFootShow();
				}

				// A refresh (2) replaces the list, a load-more (1) appends to it, and a first load
				// or any other request (0) replaces it and resets page to "1".
				if (mType == 2) {
					xlv_getshops.stopRefresh();
					shopList.clear();
					String currentTime = DateUtil.getTimeShort();
					xlv_getshops.setRefreshTime(currentTime);
				} else if (mType == 1) {
					xlv_getshops.stopLoadMore();
				} else {
					shopList.clear();
					page = "1";
				}
				// 加入商家列表信息
				if (data != null && !data.isEmpty())

					shopList.addAll(data);

				shopsAdapter.notifyDataSetChanged();

				// Reset so that a later result with no explicit type is treated as a first load.
				mType = 0;

				/**
				 * 广播发送商家列表
				 */
				if (shopList != null && !shopList.isEmpty()) {
					// Collections.copy needs the destination to be at least as long as the source,
					// so the copy is pre-filled with shopList.size() nulls. The elements came from
					// getParcelableArrayList, which is what makes the Parcelable cast hold.
					Intent intent = new Intent("com.ienjoy.shoplist");
					ArrayList sList = new ArrayList(Arrays.asList(new Object[shopList
							.size()]));
					Collections.copy(sList, shopList);
					intent.putParcelableArrayListExtra("shopList",
							(ArrayList<? extends Parcelable>) sList);
					sendBroadcast(intent);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the listener added in onResume and the receiver registered in initView.
		mRequestManager.removeOnRequestFinishedListener(this);
		unregisterReceiver(receiver);
	}

	private void clearData() {
		if (shopsAdapter != null) {
			shopsAdapter.listItems.clear();
			shopsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 广播类 接受到广播更改界面显示
	 * 
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Shows the area lists and requests the city's areas. When that result arrives, it
			// fills both lists and preselects the sub-areas of the first area.
			if ("com.ienjoy.areas。shopslistgone".equals(action)) {
				xlv_getshops.setVisibility(View.GONE);
				listviewfirst.setVisibility(View.VISIBLE);
				listviewsecond.setVisibility(View.VISIBLE);
				mGetAreasOfCityRequestId = mRequestManager.getAreasOfCity(
						methodGetAreasOfCity, SearchNearBean.cityId);

			}
			if ("com.ienjoy.areas。shopslistvisible".equals(action)) {
				xlv_getshops.setVisibility(View.VISIBLE);
				listviewfirst.setVisibility(View.GONE);
				listviewsecond.setVisibility(View.GONE);
				// Reloads page 1 with the current filters, the same way a sub-area click does.
				currentPage = 1;
				mGetShopsRequestId = mRequestManager.getShops(methodGetShops,
						SearchNearBean.lng, SearchNearBean.lat, SearchNearBean.cityId,
						SearchNearBean.keyword, SearchNearBean.subCatId,
						SearchNearBean.areaId, SearchNearBean.distance,
						SearchNearBean.orderBy, "1", pageSize);

			}
		}

	}

}
