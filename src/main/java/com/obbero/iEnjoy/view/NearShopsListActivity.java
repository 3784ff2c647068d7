/*
 * Tab host built on AbstractTabHost in which three toggle buttons pick the child screen shown in
 * tab_host_container; the child screens and this host talk through broadcasts. Children send
 * com.ienjoy.qbqy, qbfl and mrpx with a name that relabels the matching toggle, and
 * com.ienjoy.shoplist with the shops that enables the map button. Each toggle click swaps the
 * child and sends a matching shopslistgone or shopslistvisible action depending on its new checked
 * state. onDestroy unregisters the receiver and resets the static SearchNearBean filter fields.
 */
package com.obbero.iEnjoy.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.obbero.iEnjoy.model.SearchNearBean;
import com.obbero.iEnjoy.uitl.MyApplication;
import com.obbero.iEnjoy.view.tab.AbstractTabHost;

import java.util.ArrayList;

public class NearShopsListActivity extends AbstractTabHost {

	private ImageView backBtn;
	private ImageView gomapBtn;
	private ToggleButton tb_qbqy;
	private ToggleButton tb_qbfl;
	private ToggleButton tb_mrpx;

	/**
	 * Names passed to setContainerView to identify each child screen.
	 */
	private static final String CONTENT_ACTIVITY_NAME_0 = "GetAreasOfCityActivity";
	private static final String CONTENT_ACTIVITY_NAME_1 = "CategoryActivity";
	private static final String CONTENT_ACTIVITY_NAME_2 = "SortActivity";
	private HomeReceiver homeReceiver;
	private LinearLayout ll_near_title1;
	/**
	 * Filled only by the com.ienjoy.shoplist broadcast and forwarded to Marker3Activity.
	 */
	private ArrayList shopList;
	private Intent broadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置为无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.near_title);
		super.onCreate(savedInstanceState);
		// 点击监听
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ll_near_title1 = (LinearLayout) findViewById(R.id.ll_near_title1);
		ll_near_title1.setOnClickListener(this);

		backBtn = (ImageView) findViewById(R.id.go_back);
		gomapBtn = (ImageView) findViewById(R.id.go_map);

		backBtn.setOnClickListener(this);
		gomapBtn.setOnClickListener(this);
		// The map button stays unclickable until a shop list arrives, so it cannot open the map
		// with a null list.
		gomapBtn.setClickable(false);

		tb_qbqy = (ToggleButton) findViewById(R.id.tb_qbqy);
		tb_qbfl = (ToggleButton) findViewById(R.id.tb_qbfl);
		tb_mrpx = (ToggleButton) findViewById(R.id.tb_mrpx);

		tb_qbqy.setOnClickListener(this);
		tb_qbfl.setOnClickListener(this);
		tb_mrpx.setOnClickListener(this);

		/**
		 * 接收广播
		 */
		homeReceiver = new HomeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ienjoy.qbqy");
		filter.addAction("com.ienjoy.qbfl");
		filter.addAction("com.ienjoy.mrpx");
		filter.addAction("com.ienjoy.shoplist");
		// Registered here and unregistered in onDestroy; both calls must stay paired with the
		// activity's lifetime.
		registerReceiver(homeReceiver, filter);

		// The category screen is shown first, although no toggle is set checked here.
		setContainerView(CONTENT_ACTIVITY_NAME_1,
				com.obbero.iEnjoy.view.CategoryActivity.class);
	}

	/**
	 * 点击监听具体实现
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.go_back:// 点回返回键返回上一个activity
			finish();
			break;
		case R.id.ll_near_title1:// 进入搜索界面
			Intent intent = new Intent(this, Searche_Course_Activity.class);
			startActivity(intent);
			break;
		case R.id.go_map:// 进入地图界面

			Intent intent1 = new Intent(this, Marker3Activity.class);
			intent1.putParcelableArrayListExtra("shopsList", shopList);
			startActivity(intent1);
			break;
		case R.id.tb_qbqy:
			// The child is swapped on every click. ToggleButton flips its checked state before
			// onClick runs, so isChecked below reflects the new state.
			setContainerView(CONTENT_ACTIVITY_NAME_0,
					GetAreasOfCityActivity.class);
			if (tb_qbqy.isChecked()) { // 点亮 qbqy 变暗 qbfl mrpx
				tb_qbfl.setChecked(false);
				tb_mrpx.setChecked(false);
				// 将areas页面的店铺 列表背景重新设置 利用广播
				broadcast = new Intent("com.ienjoy.areas。shopslistgone");
				sendBroadcast(broadcast);

			}
			else { // 点亮 qbqy visible
				broadcast = new Intent("com.ienjoy.areas。shopslistvisible");
				sendBroadcast(broadcast);
			}
			break;
		case R.id.tb_qbfl:
			setContainerView(CONTENT_ACTIVITY_NAME_1,
					CategoryActivity.class);
			// Checking one toggle unchecks the other two, so at most one is lit.
			if (tb_qbfl.isChecked()) { // 点亮 qbfl 变暗 qbqy mrpx
				tb_qbqy.setChecked(false);
				tb_mrpx.setChecked(false);
				broadcast = new Intent("com.ienjoy.category.shopslistgone");
				sendBroadcast(broadcast);

			}
			else { // 点亮 qbfl visible
				broadcast = new Intent("com.ienjoy.category.shopslistvisible");
				sendBroadcast(broadcast);
			}
			break;
		case R.id.tb_mrpx:
			setContainerView(CONTENT_ACTIVITY_NAME_2,
					SortActivity.class);
			if (tb_mrpx.isChecked()) { // 点亮 tb_mrpx 变暗 tb_qbfl tb_qbqy
				tb_qbqy.setChecked(false);
				tb_qbfl.setChecked(false);
				broadcast = new Intent("com.ienjoy.sort.shopslistgone");
				sendBroadcast(broadcast);

			}
			else { // 点亮 tb_mrpx visible
				broadcast = new Intent("com.ienjoy.sort.shopslistvisible");
				sendBroadcast(broadcast);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds nothing beyond the superclass behaviour.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected ViewGroup getContainer() {
		// The view the base class fills with the selected child screen.
		return (ViewGroup) findViewById(R.id.tab_host_container);
	}

	@Override
	protected void initRadioBtns() {

		// Registers the three toggles with the base class as its tab buttons.
		initRadioBtn(R.id.tb_qbqy);
		initRadioBtn(R.id.tb_qbfl);
		initRadioBtn(R.id.tb_mrpx);

	}

	/**
	 * 广播接收者
	 * 
	 */
	class HomeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each branch checks a different action, so at most one runs per broadcast.
			if ("com.ienjoy.qbqy".equals(action)) {
				String subAreaName = intent.getStringExtra("subAreaName");
				// On and off text are both set, so the label stays the same whichever state the
				// toggle is in.
				tb_qbqy.setTextOn(subAreaName);
				tb_qbqy.setTextOff(subAreaName);
				tb_qbqy.setText(subAreaName);
			}
			if ("com.ienjoy.qbfl".equals(action)) {
				String subCatName = intent.getStringExtra("subCatName");

				tb_qbfl.setTextOn(subCatName);
				tb_qbfl.setTextOff(subCatName);
				tb_qbfl.setText(subCatName);
			}
			if ("com.ienjoy.mrpx".equals(action)) {
				String sortName = intent.getStringExtra("sortName");
				tb_mrpx.setTextOn(sortName);
				tb_mrpx.setTextOff(sortName);
				tb_mrpx.setText(sortName);
			}
			if ("com.ienjoy.shoplist".equals(action)) {
				// Each broadcast replaces the stored list and keeps the map button enabled.
				shopList = intent.getParcelableArrayListExtra("shopList");
				gomapBtn.setClickable(true);

			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(homeReceiver);
		// These are static fields, so they are reset to empty strings to keep this screen's area,
		// distance, keyword, order and category filters from carrying over after it closes.
		SearchNearBean.areaId = "";
		SearchNearBean.distance = "";
		SearchNearBean.keyword = "";
		SearchNearBean.orderBy = "";
		SearchNearBean.subCatId = "";
		SearchNearBean.subCatName = "";
		super.onDestroy();

	}

}
