/*
 * Shows a shop's photos of one type in a grid and opens a full-screen viewer when one is tapped.
 * Each resume sends a getPicsOfShopByType request through the shared PoCRequestManager, using the
 * shopId and picType extras. The reply comes back through onRequestFinished, which builds a
 * GetMyPicsAdapter over the returned list of maps and attaches it to the grid. Tapping a cell
 * turns that same list into parallel arrays for Images1Activity, so a grid position and an array
 * index always name the same item.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.GetMyPicsAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.netError.NetworkErrorLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class PhotoAllTabActivity extends Activity implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener, AdapterView.OnItemClickListener {

	/**
	 * Results for every request on this manager reach onRequestFinished, and the saved request id
	 * is what picks out this screen's reply.
	 */
	private PoCRequestManager mRequestManager;
	// 按类型获取商家图片
	private int mGetPicsOfShopByTypeRequestId;
	private String methodGetPicsOfShopByType;// 方法

	private ImageView workface1;
	private ImageView workface2;
	private ImageView workface3;
	private ImageView workface4;
	private ImageView workface5;
	private ImageView workface6;
	/**
	 * Image loader handed to the adapter so the grid cells load their pictures through it.
	 */
	private FinalBitmap fb;
	/**
	 * List of per-photo maps from the last successful reply; it backs both the grid adapter and
	 * the extras built in onItemClick.
	 */
	private ArrayList arrayList;
	private String[] pics;
	private GetMyPicsAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_all_tab1);

		mRequestManager = PoCRequestManager.from(this);
		fb = FinalBitmap.create(this);

		gv_my_photos = (GridView) findViewById(R.id.gv_my_photos);
		gv_my_photos.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.work_face1:
			Intent intent2 = new Intent(PhotoAllTabActivity.this,
					ImageViewActivity.class);
			intent2.putExtra("pic", pics[0]);
			intent2.putExtra("shopName", shopNames[0]);
			startActivity(intent2);
			break;
		case R.id.work_face2:
			Intent intent3 = new Intent(PhotoAllTabActivity.this,
					SgViewActivity.class);
			startActivity(intent3);
			break;
		case R.id.work_face3:
			Intent intent4 = new Intent(PhotoAllTabActivity.this,
					SgViewActivity.class);
			startActivity(intent4);
			break;
		case R.id.work_face4:
			Intent intent5 = new Intent(PhotoAllTabActivity.this,
					SgViewActivity.class);
			startActivity(intent5);
			break;
		case R.id.work_face5:
			Intent intent6 = new Intent(PhotoAllTabActivity.this,
					SgViewActivity.class);
			startActivity(intent6);
			break;
		case R.id.work_face6:
			Intent intent7 = new Intent(PhotoAllTabActivity.this,
					SgViewActivity.class);
			startActivity(intent7);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Registered on every resume but removed only in onDestroy, so the listener stays attached
		// while the activity is paused.
		mRequestManager.addOnRequestFinishedListener(this);
		// 获取图片
		methodGetPicsOfShopByType = "getPicsOfShopByType";

		Intent intent = getIntent();
		String type = intent.getStringExtra("picType");
		String shopId = intent.getStringExtra("shopId");
		// A missing or empty picType extra is sent as "all", since StringUtils.isEmpty treats null
		// the same as "".
		if (StringUtils.isEmpty(type)) {
			type = "all";
		}
		// The request runs on every resume, so coming back to this screen fetches the photos again
		// and replaces the grid contents.
		mGetPicsOfShopByTypeRequestId = mRequestManager
				.getPicsOfShopByType(methodGetPicsOfShopByType, shopId, type);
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
	}

	private GridView gv_my_photos;
	private String[] shopNames;

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Failures end here: the payload's error type, or -1 when it has none, goes to
		// NetworkErrorLog, and a null payload gets a generic toast; the return keeps the success
		// path from reading a failed payload.
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload.getInt(
						"com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Only the reply to the latest photo request is handled; replies to other requests on the
		// shared manager fall through.
		if (mGetPicsOfShopByTypeRequestId == requestId) {
			int status = payload.getInt("status");
			// 100 is the success status; any other status leaves the grid as it was.
			if (status == 100) {
				arrayList = payload.getParcelableArrayList("data");
				if (arrayList != null) {
					Log.d("photo................", arrayList.toString() + "...........");
					adapter = new GetMyPicsAdapter(PhotoAllTabActivity.this, arrayList, fb);
					gv_my_photos.setAdapter(adapter);
				}
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 Intent intent = new Intent(PhotoAllTabActivity.this,
		 Images1Activity.class);
		 // The grid's items come from arrayList, so a tap can only happen after a successful reply
		 // has filled it.
		 HashMap map = (HashMap) arrayList.get(position);
			// Every item must carry a non-null bigPic, userName, shopName and time, because
			// toString is called on each while the arrays are built.
			String[] pics = new String[arrayList.size()];
		 for (int i = 0; i < arrayList.size(); i++) {
			Log.e("pic*************pic", ((HashMap) arrayList.get(i)).get("bigPic").toString());

			pics[i] = ((HashMap) arrayList.get(i)).get("bigPic").toString();

		}
		 intent.putExtra("imageUrl", pics);
		 // With the full arrays, position lets the viewer open on the tapped photo and page
		 // through the rest; for three photos tapped at position 1, imageUrl holds three URLs and
		 // position is 1.
		 intent.putExtra("position", position);
		
		 String picId = (String) map.get("picId");
		 String time = (String) map.get("time");
		 String userName = (String) map.get("userName");
		String[] userNames = new String[arrayList.size()];
		for (int i = 0; i < arrayList.size(); i++) {
			Log.e("pic*************pic", ((HashMap) arrayList.get(i)).get("userName").toString());
			userNames[i] = ((HashMap) arrayList.get(i)).get("userName").toString();
		}
		intent.putExtra("userNames", userNames);
		
		 String itemName = (String) map.get("itemName");
		 String shopName = (String) map.get("shopName");
		 String[] shopNames = new String[arrayList.size()];
		for (int i = 0; i < arrayList.size(); i++) {
			Log.e("pic*************pic", ((HashMap) arrayList.get(i)).get("shopName").toString());
			shopNames[i] = ((HashMap) arrayList.get(i)).get("shopName").toString();
		}
		intent.putExtra("shopNames", shopNames);

		 intent.putExtra("picId", picId);
		 intent.putExtra("time", time);
		
		String times[] = new String[arrayList.size()];
			for (int i = 0; i < arrayList.size(); i++) {
				Log.e("pic*************pic", ((HashMap) arrayList.get(i)).get("time").toString());
				times[i] = ((HashMap) arrayList.get(i)).get("time").toString();
			}
		 intent.putExtra("times", times);
		
		 intent.putExtra("userName", userName);
		 intent.putExtra("itemName", itemName);
		 intent.putExtra("shopName", shopName);
		 intent.putExtra("is_me", 0);
		 startActivity(intent);
	}
}
