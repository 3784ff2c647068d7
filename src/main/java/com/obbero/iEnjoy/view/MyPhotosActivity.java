/*
 * Shows the signed-in user's pictures in a grid and opens Images1Activity on the tapped one. Each
 * onResume registers this screen with PoCRequestManager and requests page 1, size 10, using the
 * static uid and token from UserInfoBean. onRequestFinished accepts only the reply whose id
 * matches mGetMyPicsRequestId and binds its list to a GetMyPicsAdapter. onItemClick reads that
 * same arraylist to build the viewer's extras. The listener is removed in onDestroy, so it stays
 * registered while the screen is paused.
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
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的照片 历史UI
 * */
public class MyPhotosActivity extends Activity implements PoCRequestManager.OnRequestFinishedListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView gview;
	private ImageView go_back;

	private PoCRequestManager mRequestManager;
	/**
	 * Id returned by the latest getMyPics call; replies carrying any other id are ignored.
	 */
	private int mGetMyPicsRequestId;

	private GetMyPicsAdapter adapter;

	/**
	 * Raw list of HashMap entries set from the reply's "data" and read by onItemClick. It stays
	 * null until a successful reply arrives, but the grid has no items to tap before then.
	 */
	private ArrayList arraylist;
	/**
	 * Created once in initView and handed to every new adapter.
	 */
	private FinalBitmap fb;

	private String methodGetMyPics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it sits above the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.my_photos);

		initView();
	}

	public void initView() {
		// Must run before onResume uses mRequestManager; calling initView from onCreate guarantees
		// that order.
		mRequestManager = PoCRequestManager.from(this);

		fb = FinalBitmap.create(this);
		methodGetMyPics = "getMyPics";

		gview = (GridView) findViewById(R.id.gv_my_photos);

		go_back = (ImageView) findViewById(R.id.go_back);

		gview.setOnItemClickListener(this);

		go_back.setOnClickListener(this);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onResume() {
		// 添加请求完成事件的监听
		mRequestManager.addOnRequestFinishedListener(this);

		// 获取历史图片UI网络请求
		String uid = UserInfoBean.uid;
		// Only the first page of 10 is ever requested here, so at most that many pictures reach
		// the grid.
		String page = "1";
		String pageSize = "10";
		String token = UserInfoBean.token;

		// Each resume issues a new request and overwrites the stored id, so a late reply to an
		// earlier request fails the id check.
		mGetMyPicsRequestId = mRequestManager.getMyPics(methodGetMyPics, token, uid, page, pageSize);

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

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle resultData) {

		// -1 表示请求出错
		if (resultCode != WorkerService.ERROR_CODE) {
			if (mGetMyPicsRequestId == requestId) {

				// Only status 100 fills the grid; any other status leaves the current grid
				// untouched and shows no message.
				int status = resultData.getInt("status");
				if (status == 100) {
					arraylist = resultData.getParcelableArrayList("data");

					// On an empty or missing list a toast is shown and the grid is emptied, so no
					// earlier picture can be tapped.
					if (arraylist == null || arraylist.isEmpty()) {
						Toast.makeText(this, "没有图片", Toast.LENGTH_SHORT).show();
						gview.setAdapter(null);
					} else {

						// A fresh adapter is built for each reply instead of updating the old one.
						adapter = new GetMyPicsAdapter(this, arraylist, fb);
						gview.setAdapter(adapter);
					}
				}
			}

		} else {
			if (resultData != null) {
				// Reads the DataDroid error extra, falling back to -1 when the bundle lacks it.
				int errorcode = resultData.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorcode);
			} else {

				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(this, Images1Activity.class);
		// The tapped entry supplies the single-value extras, while the loops below supply the
		// whole-list arrays.
		HashMap map = (HashMap) arraylist.get(position);

		// 图片的url

		String[] imageUrl = new String[arraylist.size()];
		// The arrays are parallel: index i in imageUrl, userNames, shopNames, times and picIds
		// describes the same picture. Every entry needs non-null bigPic, userName, shopName and
		// time, or toString() throws.
		for (int i = 0; i < arraylist.size(); i++) {
			Log.e("pic*************pic", ((HashMap) arraylist.get(i)).get("bigPic").toString());

			imageUrl[i] = ((HashMap) arraylist.get(i)).get("bigPic").toString();
		}
		intent.putExtra("imageUrl", imageUrl);

		String picId = (String) map.get("picId");

		// Lets the viewer start at the tapped index within the parallel arrays; for example,
		// tapping the third cell sends 2.
		intent.putExtra("position", position);
		String time = (String) map.get("time");
		String userName = (String) map.get("userName");

		String[] userNames = new String[arraylist.size()];
		for (int i = 0; i < arraylist.size(); i++) {
			Log.e("pic*************pic", ((HashMap) arraylist.get(i)).get("userName").toString());

			userNames[i] = ((HashMap) arraylist.get(i)).get("userName").toString();
		}
		intent.putExtra("userNames", userNames);
		String itemName = (String) map.get("itemName");
		String shopName = (String) map.get("shopName");

		String[] shopNames = new String[arraylist.size()];
		for (int i = 0; i < arraylist.size(); i++) {
			Log.e("pic*************pic", ((HashMap) arraylist.get(i)).get("shopName").toString());

			shopNames[i] = ((HashMap) arraylist.get(i)).get("shopName").toString();
		}
		intent.putExtra("shopNames", shopNames);

		intent.putExtra("picId", picId);
		intent.putExtra("time", time);

		String[] times = new String[arraylist.size()];
		String[] picIds = new String[arraylist.size()];
		for (int i = 0; i < arraylist.size(); i++) {
			Log.e("pic*************pic", ((HashMap) arraylist.get(i)).get("time").toString());

			times[i] = ((HashMap) arraylist.get(i)).get("time").toString();
			// Uses a cast instead of toString, so a null picId is passed through as null rather
			// than throwing.
			picIds[i] = (String) ((HashMap) arraylist.get(i)).get("picId");
		}
		intent.putExtra("times", times);
		intent.putExtra("picIds", picIds);
		intent.putExtra("userName", userName);
		intent.putExtra("itemName", itemName);
		intent.putExtra("shopName", shopName);
		// Tells Images1Activity that the pictures belong to the current user.
		intent.putExtra("is_me", 1);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.go_back:
			finish();
			break;
		}

	}
}
