/*
 * Lets the user choose which enjoy codes of an order to refund and how, then sends a quitOrder
 * request. The codes arrive as the enjoyCodes extra and are shown as a checkable list by
 * CheckedListViewAdapter, and the item and business names come from other extras. When the refund
 * button is pressed, the checked positions are matched against the same list to build the id
 * string. The token and uid are read from UserInfoBean once, at setup. A success reply closes the
 * screen, and a public static Handler lets other code set the total price text while this activity
 * is alive.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.CheckedListViewAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.sortlistview.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.HashMap;

public class RefundActivity extends Activity implements View.OnClickListener, PoCRequestManager.OnRequestFinishedListener {

	private ImageView go_backBtn;
	private Button refundBtn;

	private ToggleButton chooseView;
	private ToggleButton nochooseView;

	private int choose = 1;

	private LinearLayoutForListView lv_enjoyCodeIds;
	private ArrayList enjoyCodes;

	private TextView tv_itemName;
	private TextView tv_bizName;

	// 申请退款所需要的参数
	private PoCRequestManager mRequestManager;
	// --------申请退款，退款接口
	private int mQuitOrderRequestId;
	private String methodQuitOrder;

	private String token;
	private String uid;
	private String enjoyCodeIds;
	private String alipayNO; // 支付宝

	private TextView totalPriceTv;
	public String discountPrice;
	public String itemName;
	public String bizName;

	private CheckedListViewAdapter adapter;
	private ArrayList<Boolean> states;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.refund);
		initView();

		// The handler shows msg.obj as the total price, so a sender must put a non-null object in
		// obj.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				totalPriceTv.setText(msg.obj.toString());
			}
		};

	}

	/**
	 * Static so other classes can post to it without holding this activity; onDestroy sets it to
	 * null, so a sender must check for null first.
	 */
	public static Handler mHandler;

	private void initView() {

		// 退款请求
		mRequestManager = PoCRequestManager.from(this);
		// --------申请退款，退款接口
		methodQuitOrder = "quitOrder";

		// Copied once at setup, so the request uses the login that was current when this screen
		// opened.
		token = UserInfoBean.token;
		uid = UserInfoBean.uid;

		Intent intent = getIntent();
		boolean hasEnjoyCodeIds = intent.hasExtra("enjoyCodeIds");

		boolean hasDiscountPrice = intent.hasExtra("discountPrice");
		if (hasDiscountPrice) {
			discountPrice = intent.getStringExtra("discountPrice");
		}
		boolean hasItemName = intent.hasExtra("itemName");
		if (hasItemName) {
			itemName = intent.getStringExtra("itemName");
		}
		boolean hasBizName = intent.hasExtra("bizName");
		if (hasBizName) {
			bizName = intent.getStringExtra("bizName");
		}

		go_backBtn = (ImageView) findViewById(R.id.go_back);

		chooseView = (ToggleButton) findViewById(R.id.choose);
		nochooseView = (ToggleButton) findViewById(R.id.no_choose);

		refundBtn = (Button) findViewById(R.id.refund);

		tv_itemName = (TextView) findViewById(R.id.tv_itemName);
		tv_bizName = (TextView) findViewById(R.id.tv_bizName);

		lv_enjoyCodeIds = (LinearLayoutForListView) findViewById(R.id.lv_enjoyCodeIds);

		totalPriceTv = (TextView) findViewById(R.id.total_price_tv);

		// 赋值
		tv_itemName.setText(itemName);
		tv_bizName.setText(bizName);
		// 赋监听
		go_backBtn.setOnClickListener(this);

		chooseView.setOnClickListener(this);
		nochooseView.setOnClickListener(this);

		refundBtn.setOnClickListener(this);

		// The enjoyCodes extra is required: the next line calls toString on it, and its order
		// defines the positions that the adapter's checked states refer to.
		enjoyCodes = getIntent().getParcelableArrayListExtra("enjoyCodes");
		Log.d("&&&&&&&&&&&&&&&&enjoyCodes", enjoyCodes.toString() + "*****");
		adapter = new CheckedListViewAdapter(this, enjoyCodes);
		lv_enjoyCodeIds.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.choose:
			// Each click sets the other toggle to the opposite of this one, so the pair acts as a
			// single choice with exactly one checked after any click.
			if (chooseView.isChecked()) {
				nochooseView.setChecked(false);
			} else {
				nochooseView.setChecked(true);
			}
			break;
		case R.id.no_choose:
			if (nochooseView.isChecked()) {
				chooseView.setChecked(false);
			} else {
				chooseView.setChecked(true);
			}
			break;
		case R.id.refund:
			Log.d("tuikuan************", "申请退款 ");
			// The adapter's states are indexed like enjoyCodes, so state i decides whether
			// enjoyCodes.get(i) is included.
			states = adapter.getCheckedState();
			Log.d("tuikuan************", states.toString() + "------------");
			// 拼接选中的优惠码，去掉末尾的逗号
			StringBuffer sb = new StringBuffer("'");
			// For checked ids 11 and 13 the buffer grows to "'11,13,"; the trailing comma is
			// removed and a closing quote added, giving "'11,13'". With nothing checked the length
			// stays 1, nothing is removed, and the result is "''".
			for (int i = 0; i < states.size(); i++) {
				if (states.get(i)) {
					HashMap map = (HashMap) enjoyCodes.get(i);
					sb.append(map.get("enjoyCodeId") + ",");
				}
			}
			if (sb.length() > 1)
				sb.deleteCharAt(sb.length() - 1);
			sb.append("'");
			enjoyCodeIds = sb.toString();

			String type = "";
			// The refund type follows the toggles: "1" when choose is checked, "2" otherwise.
			if (chooseView.isChecked()) {
				type = "1";
			} else {
				type = "2";
			}
			alipayNO = "";
			Log.d("methodQuitOrder", "methodQuitOrder=" + methodQuitOrder);
			Log.d("uid", "uid=" + uid);
			Log.d("enjoyCodeIds", "enjoyCodeIds=" + enjoyCodeIds);
			Log.d("type", "type=" + type);
			mQuitOrderRequestId = mRequestManager.quitOrder(methodQuitOrder,
					token, uid, enjoyCodeIds, type);
			break;
		default:
			break;
		}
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
		mHandler = null;
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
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
		// --------申请退款，退款接口
		if (mQuitOrderRequestId == requestId) {
			// Only the reply to the latest quitOrder request is read.
			int status = payload.getInt("status");
			// On status 100 the screen closes and the server's info message is toasted; any other
			// status gives no feedback.
			if (status == 100) {
				finish();
				Toast.makeText(this, payload.getString("info"),
						1000).show();
			}
		}
	}
}
