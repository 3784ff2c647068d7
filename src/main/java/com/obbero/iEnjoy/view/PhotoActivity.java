/*
 * Shows one shop's photos in four category tabs, each a PhotoAllTabActivity embedded through the
 * LocalActivityManager into the container layout. On create it starts a getTypesOfShopPics request
 * and at once shows the first tab with only the shop id. When that request succeeds,
 * onRequestFinished stores the returned type list and writes the four type names onto the radio
 * buttons. Choosing a radio button recolours the buttons, reads that button's type code from the
 * list by position, and replaces the container's content with a tab for that type. The request
 * listener is added in onResume and removed in onDestroy.
 */
package com.obbero.iEnjoy.view;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册
 * 
 */
public class PhotoActivity extends ActivityGroup implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener {
	/**
	 * Compared in onRequestFinished to recognise the type-list response among the request
	 * manager's results.
	 */
	private int mGetTypesOfShopPicsRequestId;
	private ImageView backBtn;// 返回
	private ImageView gotake_photo;// 相机
	private RadioButton radio_pingjia;
	private RadioButton radio_huanjing;
	private RadioButton radio_faxing;
	private RadioButton radio_dianyuan;
	/**
	 * Set to this in initView and used to build the intents for the embedded tabs.
	 */
	public Context context;
	private String shopId; // 从上个界面获得的分店id
	private String picType; // 照片的类型
	private RadioGroup radioGroup; // 点击事件的组件
	private LocalActivityManager manager; // 管理器
	private LinearLayout contaier; // 容器
	/**
	 * List of maps with "type" and "typeName" keys taken from the request payload. Positions 0 to
	 * 3 belong to the four radio buttons in layout order, and it stays null until the request
	 * succeeds.
	 */
	private ArrayList arrayList; // 类别的列表
	private PoCRequestManager mRequestManager;
	/**
	 * Method name handed to the request manager for the type-list call.
	 */
	private String methodGetTypesOfShopPics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// 获得上个Activity传来的分店的id
		Intent intent = getIntent();
		shopId = intent.getStringExtra("shopId");
		context = this;
		manager = getLocalActivityManager();
		mRequestManager = PoCRequestManager.from(this);
		methodGetTypesOfShopPics = "getTypesOfShopPics";
		// Its result is delivered to onRequestFinished, which is registered as a listener in
		// onResume.
		mGetTypesOfShopPicsRequestId=mRequestManager
				.getTypesOfShopPics(methodGetTypesOfShopPics);

		backBtn = (ImageView) findViewById(R.id.go_back);
		gotake_photo = (ImageView) findViewById(R.id.go_take_photo);
		radioGroup = (RadioGroup) findViewById(R.id.travel_radio_group);
		radio_pingjia = (RadioButton) findViewById(R.id.radio_pingjia);
		radio_huanjing = (RadioButton) findViewById(R.id.radio_huanjing);
		radio_faxing = (RadioButton) findViewById(R.id.radio_faxing);
		radio_dianyuan = (RadioButton) findViewById(R.id.radio_dianyuan);
		contaier = (LinearLayout) findViewById(R.id.container);
		// 初始位置加载第一个界面
		radio_pingjia.setTextColor(getResources().getColor(
				R.color.orange_yellow));
		radio_huanjing.setTextColor(getResources().getColor(R.color.text_bg));
		radio_faxing.setTextColor(getResources().getColor(R.color.text_bg));
		radio_dianyuan.setTextColor(getResources().getColor(R.color.text_bg));
		contaier.removeAllViews(); // 清空布局
		// 添加布局
		Intent mIntent = new Intent(context, PhotoAllTabActivity.class);
		mIntent.putExtra("shopId", shopId); // 传送地址id
		// The embedded activity's decor view is what goes into the container. The tab id
		// "radio_pingjia" is reused when the first button is chosen later.
		contaier.addView(manager
				.startActivity(
						"radio_pingjia",
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());

		backBtn.setOnClickListener(this);
		gotake_photo.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button reads list entry 0 to 3 in button order. This needs arrayList filled
				// by onRequestFinished with at least four entries; until then a tap shows nothing.
				if (arrayList == null)
					return;
				switch (checkedId) {
				case R.id.radio_pingjia:
					radio_pingjia.setTextColor(getResources().getColor(
							R.color.orange_yellow));
					radio_huanjing.setTextColor(getResources().getColor(
							R.color.text_bg));
					radio_faxing.setTextColor(getResources().getColor(
							R.color.text_bg));
					radio_dianyuan.setTextColor(getResources().getColor(
							R.color.text_bg));

					Intent mintent = new Intent(context,
							PhotoAllTabActivity.class);
					// Each of the four tabs passes index 0; the category is told apart only by
					// picType.
					mintent.putExtra("index", 0);
					picType = ((HashMap) arrayList.get(0)).get("type")
							.toString();
					mintent.putExtra("picType", picType);
					mintent.putExtra("shopId", shopId); // 传送地址id
					contaier.removeAllViews(); // 清空布局
					contaier.addView(manager
							.startActivity(
									"radio_pingjia",
									mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
					break;

				case R.id.radio_huanjing:
					radio_pingjia.setTextColor(getResources().getColor(
							R.color.text_bg));
					radio_huanjing.setTextColor(getResources().getColor(
							R.color.orange_yellow));
					radio_faxing.setTextColor(getResources().getColor(
							R.color.text_bg));
					radio_dianyuan.setTextColor(getResources().getColor(
							R.color.text_bg));

					Intent huanjingIntent = new Intent(context, PhotoAllTabActivity.class);
					huanjingIntent.putExtra("index", 0);
					// The second button reads entry 1's type; the third and fourth read entries 2
					// and 3 the same way.
					picType = ((HashMap) arrayList.get(1)).get("type")
							.toString();
					huanjingIntent.putExtra("picType", picType);
					huanjingIntent.putExtra("shopId", shopId); // 传送地址id
					contaier.removeAllViews(); // 清空布局
					contaier.addView(manager
							.startActivity(
									"radio_huanjing",
									huanjingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());

					break;

				case R.id.radio_faxing:
					radio_pingjia.setTextColor(getResources().getColor(
							R.color.text_bg));
					radio_huanjing.setTextColor(getResources().getColor(
							R.color.text_bg));
					radio_faxing.setTextColor(getResources().getColor(
							R.color.orange_yellow));
					radio_dianyuan.setTextColor(getResources().getColor(
							R.color.text_bg));

					Intent mIntent = new Intent(context,
							PhotoAllTabActivity.class);
					mIntent.putExtra("index", 0);
					picType = ((HashMap) arrayList.get(2)).get("type")
							.toString();
					mIntent.putExtra("picType", picType);
					mIntent.putExtra("shopId", shopId); // 传送地址id
					contaier.removeAllViews(); // 清空布局
					// The string id names the embedded activity inside the manager, so each button
					// uses its own id.
					contaier.addView(manager
							.startActivity(
									"radio_faxing",
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
					break;

				case R.id.radio_dianyuan:
					radio_pingjia.setTextColor(getResources().getColor(
							R.color.text_bg));
					radio_huanjing.setTextColor(getResources().getColor(
							R.color.text_bg));
					radio_faxing.setTextColor(getResources().getColor(
							R.color.text_bg));
					radio_dianyuan.setTextColor(getResources().getColor(
							R.color.orange_yellow));

					Intent dianyuanIntent = new Intent(context, PhotoAllTabActivity.class);
					dianyuanIntent.putExtra("index", 0);
					picType = ((HashMap) arrayList.get(3)).get("type")
							.toString();
					dianyuanIntent.putExtra("picType", picType);
					dianyuanIntent.putExtra("shopId", shopId); // 传送地址id
					contaier.removeAllViews(); // 清空布局
					contaier.addView(manager
							.startActivity(
									"radio_dianyuan",
									dianyuanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.go_back:
			finish();
			break;

		// The camera button only closes this screen, like the back button.
		case R.id.go_take_photo:

			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// 添加监听请求
		mRequestManager.addOnRequestFinishedListener(this);

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	/**
	 * The listener added in every onResume is removed only here, so responses also arrive while
	 * the activity is paused.
	 */
	@Override
	protected void onDestroy() {
		// 移除监听请求
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId,
			int resultCode, Bundle payload) {
		// Any error response is handled here, not only the type request. With a payload, the error
		// code stored under the datadroid error key goes to NetworkErrorLog; otherwise a
		// server-error toast is shown.
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload.getInt(
						"com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), errorType);
			} else {
				Toast.makeText(PhotoActivity.this, "服务器出错！",
						Toast.LENGTH_SHORT).show();
			}
		} else if (mGetTypesOfShopPicsRequestId == requestId) {
			// Status 100 marks success. The stored list needs at least four entries, since the
			// four buttons read entries 0 to 3 for their labels.
			if (payload.getInt("status") == 100) {
				arrayList=payload
							.getParcelableArrayList("data");
					radio_pingjia.setText(((HashMap)arrayList.get(0)).get("typeName").toString());
					radio_huanjing.setText(((HashMap)arrayList.get(1)).get("typeName").toString());
					radio_faxing.setText(((HashMap)arrayList.get(2)).get("typeName").toString());
					radio_dianyuan.setText(((HashMap)arrayList.get(3)).get("typeName").toString());

			}
		}
		
	}
}
