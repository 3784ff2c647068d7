/*
 * Lists comments in a pull-to-refresh XListView, filtered by shopId, tjId and a user id taken from
 * the intent extras, with empty strings when an extra is absent. Each fetch calls getPjs with the
 * current page and a page size of 10. It stores the returned id so that onRequestFinished acts
 * only on the latest request. mType records whether that fetch was the first load, a load-more or
 * a refresh, and this decides how the adapter takes in the new rows. The page number lives in
 * currentPage and in its string copy page, which onRefresh, onLoadMore and the error path keep in
 * step. Tapping a row opens CommentDetailActivity with that row's pjId.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.AllCommentListAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.DateUtil;
import com.obbero.iEnjoy.uitl.MyApplication;
import com.obbero.iEnjoy.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class AllCommentListActivity extends Activity implements
		PoCRequestManager.OnRequestFinishedListener,
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {
	private XListView lv_all_comment;
	private SharedPreferences spLogin;
	private String token;
	private String methodGetPjs;
	private int mGetPjsRequestId;
	private ImageView go_back;
	/**
	 * Rows from the last successful reply.
	 */
	public ArrayList arrayList;
	private FinalBitmap fb;
	private ImageView my_pingjia;
	private Intent intent;
	private String shopId;
	private String tjId;
	public AllCommentListAdapter adapter;
	/**
	 * Defaults to 0, the value for the first load.
	 */
	private int mType;
	/**
	 * currentPage is the number; page is its string form, which is sent with the request.
	 */
	private int currentPage = 1;
	private String page = "1";
	private String pageSize = "10";
	private PoCRequestManager mRequestManager;
	private String uid;
	/**
	 * Passed on unchanged to CommentDetailActivity when present.
	 */
	private ArrayList listlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.all_comment);
		initView();
	}

	private void initView() {
		lv_all_comment = (XListView) findViewById(R.id.lv_all_comment);
		go_back = (ImageView) findViewById(R.id.go_ba);
		my_pingjia = (ImageView) findViewById(R.id.my_pingjia);
		lv_all_comment.setOnItemClickListener(this);
		lv_all_comment.setXListViewListener(this);
		lv_all_comment.setPullLoadEnable(true);
		lv_all_comment.setPullRefreshEnable(true);
		go_back.setOnClickListener(this);
		my_pingjia.setOnClickListener(this);
		lv_all_comment.setOnItemClickListener(this);
		mRequestManager = PoCRequestManager.from(this);
		fb = FinalBitmap.create(this);
		methodGetPjs = "getPjs";
		intent = getIntent();
		if (intent.hasExtra("shopId")) {
			shopId = intent.getStringExtra("shopId");
		} else {
			shopId = "";
		}
		if (intent.hasExtra("tjId")) {
			tjId = intent.getStringExtra("tjId");
		} else {
			tjId = "";
		}
		if (intent.hasExtra("replyUid")) {
			uid = intent.getStringExtra("replyUid");
		} else {
			uid = "";
		}
		// "my" overrides any replyUid, so the list shows the current user's comments.
		if (intent.hasExtra("my")) {
			uid = UserInfoBean.uid;
		}
		if (intent.hasExtra("listlist")) {
			listlist = intent.getParcelableArrayListExtra("listlist");
		}
		// First fetch, made while mType is still 0 and page is still "1".
		link();
	}

	public void link() {
		mGetPjsRequestId = mRequestManager.getPjs(methodGetPjs, token, uid,
				shopId, tjId, page, pageSize);
	}

	@Override
	protected void onResume() {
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
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int typeErrorNet = payload.getInt(
						"com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						typeErrorNet);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
			// A failed request ends its pull and takes back a load-more's page.
			if (mGetPjsRequestId == requestId) {
				lv_all_comment.stopRefresh();
				lv_all_comment.stopLoadMore();
				if (mType == 1) {
					// Example: a load-more that raised currentPage from 2 to 3 sets it back to 2,
					// so the next pull asks for page 3 again.
					page = String.valueOf(--currentPage);
				}
			}
		} else {
			if (mGetPjsRequestId == requestId) {
				int status = payload.getInt("status");
				if (status == 100) {
					arrayList = payload
							.getParcelableArrayList("data");
					// A null data list ends both pulls and hides the footer.
					if (arrayList == null) {
						lv_all_comment.stopRefresh();
						lv_all_comment.stopLoadMore();
						lv_all_comment.setFooterGone();
						Toast.makeText(this, "没有了！", Toast.LENGTH_SHORT).show();
					} else {
						// mType: 0 首次加载, 1 上拉加载更多, 2 下拉刷新
						if (adapter == null) {
							adapter = new AllCommentListAdapter(this,
									arrayList, fb);
							lv_all_comment.setAdapter(adapter);
						} else if (mType == 0) {
							adapter.notifyDataSetChanged(arrayList);
							return;
						}
						// A refresh puts the new rows at the top and stamps the header with the
						// current time.
						if (mType == 2) {
							lv_all_comment.stopRefresh();
							adapter.addItemTop(arrayList);
							String currentTime = DateUtil.getTimeShort();
							lv_all_comment.setRefreshTime(currentTime);
							adapter.notifyDataSetChanged(arrayList);
						} else {
							// A load-more appends its rows; a newly built adapter with mType 0
							// only gets notifyDataSetChanged.
							if (mType == 1) {
								lv_all_comment.stopLoadMore();
								adapter.addItemLast(arrayList);
							}
							adapter.notifyDataSetChanged();
						}
					}
				}

			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has a header row at position 0, so position 1 maps to index 0 of the adapter's
		// data.
		HashMap map = (HashMap) adapter.arrayList.get(position - 1);
		Intent intent = new Intent(this, CommentDetailActivity.class);
		String pjId = (String) map.get("pjId");
		intent.putExtra("pjId", pjId);
		if (listlist!=null) {
			intent.putParcelableArrayListExtra("listlist", listlist);
		}
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_ba:
			finish();
		case R.id.my_pingjia:
			intent = new Intent(this, CommentSerActivity.class);
			break;

		}
	}

	@Override
	public void onRefresh() {
		// A refresh starts again from page 1.
		mType = 2;
		page = "1";
		currentPage = 1;
		mGetPjsRequestId = mRequestManager.getPjs(methodGetPjs, token, uid,
				shopId, tjId, page, pageSize);

	}

	@Override
	public void onLoadMore() {
		mType = 1;
		// Pages 2 through 11 can be requested; once currentPage reaches 11, the footer shows the
		// end text and no request is made.
		if (currentPage > 10) {
			lv_all_comment.stopLoadMore();
			lv_all_comment.setFooterText("已到最后");
		} else {
			// Pre-increment, so the request asks for the next page, for example from 1 to "2".
			page = String.valueOf(++currentPage);
			mGetPjsRequestId = mRequestManager.getPjs(methodGetPjs, token, uid,
					shopId, tjId, page, pageSize);
		}

	}
}
