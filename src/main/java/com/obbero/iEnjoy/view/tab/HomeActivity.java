/*
 * Hosts the home tab: a title bar plus three toggle buttons (area, category, sort) that swap child
 * activities into tab_host_container through setContainerView. The child pages answer with
 * broadcasts, which HomeReceiver turns into new button labels and into the shop list handed to the
 * map screen. Filter state lives in static SearchNearBean fields, which a city change and
 * onDestroy reset. shownTab remembers the last pressed toggle so that a city change can replay
 * that tab.
 */
package com.obbero.iEnjoy.view.tab;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.obbero.iEnjoy.model.CityInfoBean;
import com.obbero.iEnjoy.model.SearchNearBean;
import com.obbero.iEnjoy.uitl.MyApplication;
import com.obbero.iEnjoy.view.CategoryActivity;
import com.obbero.iEnjoy.view.CityChangeActivity;
import com.obbero.iEnjoy.view.GetAreasOfCityActivity;
import com.obbero.iEnjoy.view.Marker3Activity;
import com.obbero.iEnjoy.view.R;
import com.obbero.iEnjoy.view.Searche_Course_Activity;
import com.obbero.iEnjoy.view.SortActivity;

import java.util.ArrayList;

/**
 * ClassName: HomeActivity 
 * Function: 首页tab
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class HomeActivity extends AbstractTabHost {
	// 全部区域Activity activity的名称
	private static final String CONTENT_ACTIVITY_NAME_0 = "GetAreasOfCityActivity";
	// 全部分类Activity activity的名称
	private static final String CONTENT_ACTIVITY_NAME_1 = "CategoryActivity";
	// 默认排序Activity activity的名称
	private static final String CONTENT_ACTIVITY_NAME_2 = "SortActivity";
	// 返回箭头
	private ImageView backBtn;
	// 进入地图按钮
	private ImageView gomapBtn;
	// 标题栏搜索栏
	private LinearLayout ll_near_title1;
	// 切换城市
	private Button city_change;
	// 全部区域
	private ToggleButton tb_qbqy;
	// 全部分类
	private ToggleButton tb_qbfl;
	// 默认排序
	private ToggleButton tb_mrpx;
	// 显示中的子页的tab按钮
	private ToggleButton shownTab;
	// 首页广播接收
	private HomeReceiver homeReceiver;
	// 广播
	private Intent Broadcast;
	// 门店列表
	private ArrayList shopList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉系统的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//添加activity到管理类中
		MyApplication.getInstance().addActivity(this);
		// 初始化界面
		setContentView(R.layout.home);
		// Must come after setContentView, because the parent's onCreate runs initRadioBtns, which
		// needs the layout for findViewById; requestWindowFeature must likewise precede
		// setContentView.
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * initView:(初始化控件、注册广播接收器并显示分类页).
	 */
	private void initView() {
		// 列表的设置
		ll_near_title1 = (LinearLayout) findViewById(R.id.ll_near_title1);
		ll_near_title1.setOnClickListener(this);

		/**
		 * 根据区分第一次进入应用,取出的定位本地存储的定位信息，来初始化下拉列表
		 */
		backBtn = (ImageView) findViewById(R.id.go_back);
		// 切换城市
		city_change = (Button) findViewById(R.id.city_change);
		city_change.setOnClickListener(this);
		// 利用判断，显示不同的按钮
		if (MyApplication.isFirst) {
			// MyApplication.isFirst picks which button fills the corner: true shows the city
			// switcher, false the back arrow. INVISIBLE keeps the hidden one's space.
			backBtn.setVisibility(View.INVISIBLE);
			city_change.setVisibility(View.VISIBLE);
		} else {
			backBtn.setVisibility(View.VISIBLE);
			city_change.setVisibility(View.INVISIBLE);
		}

		gomapBtn = (ImageView) findViewById(R.id.go_map);
		backBtn.setOnClickListener(this);
		gomapBtn.setOnClickListener(this);
		// Must follow setOnClickListener, which makes a view clickable. The map button stays
		// disabled until HomeReceiver receives a non-empty shop list.
		gomapBtn.setClickable(false);
		tb_qbqy = (ToggleButton) findViewById(R.id.tb_qbqy);
		tb_qbfl = (ToggleButton) findViewById(R.id.tb_qbfl);
		tb_mrpx = (ToggleButton) findViewById(R.id.tb_mrpx);
		tb_qbqy.setOnClickListener(this);
		tb_qbfl.setOnClickListener(this);
		tb_mrpx.setOnClickListener(this);
		
		//注册广播接收器
		homeReceiver = new HomeReceiver();
		// These are the label updates from the child pages plus the finished shop list. onDestroy
		// unregisters this receiver.
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("com.ienjoy.qbqy");
		filter.addAction("com.ienjoy.qbfl");
		filter.addAction("com.ienjoy.mrpx");
		filter.addAction("com.ienjoy.shoplist");
		HomeActivity.this.registerReceiver(homeReceiver, filter);

		//初始化分类页
		setContainerView(CONTENT_ACTIVITY_NAME_1, CategoryActivity.class);
		// The category page is shown first, so tb_qbfl is the tab onActivityResult replays until
		// another toggle is pressed.
		shownTab = tb_qbfl;
	}

	@Override
	public void onClick(View v) {
		// A ToggleButton has already flipped its checked state when this listener runs, so
		// isChecked below is the new state.
		if (v instanceof ToggleButton)
			shownTab = (ToggleButton) v;
		switch (v.getId()) {
		/** 标题栏处理事件 **/
		case R.id.go_back:
			finish();
			break;
		case R.id.city_change:
			Intent intent = new Intent(HomeActivity.this,
					CityChangeActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.ll_near_title1:
			intent = new Intent(HomeActivity.this,
					Searche_Course_Activity.class);
			startActivity(intent);
			break;
		case R.id.go_map:
			//排序完成的数据集合传递
			intent = new Intent(HomeActivity.this, Marker3Activity.class);
			// The list is whatever the last com.ienjoy.shoplist broadcast delivered.
			intent.putParcelableArrayListExtra("shopsList", shopList);
			startActivity(intent);
			break;
		/** tab按钮 **/
		case R.id.tb_qbqy:
			// Each tab case shows its page first. If checked, it unchecks the other two and sends
			// that page's shopslistgone action; if unchecked, it sends shopslistvisible. For
			// example, checking tb_mrpx attaches SortActivity, clears the other two and sends
			// com.ienjoy.sort.shopslistgone.
			setContainerView(CONTENT_ACTIVITY_NAME_0, GetAreasOfCityActivity.class);
			//已选中
			if(tb_qbqy.isChecked()){
				//切换按钮为未选中
				tb_qbfl.setChecked(false);
				tb_mrpx.setChecked(false);
				//打开下列列表
				Broadcast = new Intent("com.ienjoy.areas。shopslistgone");
				sendBroadcast(Broadcast);
			}else{
				//关闭下列列表
				Broadcast = new Intent("com.ienjoy.areas。shopslistvisible");
				sendBroadcast(Broadcast);
			}
			break;
		case R.id.tb_qbfl:
			setContainerView(CONTENT_ACTIVITY_NAME_1, CategoryActivity.class);
			//已选中
			if(tb_qbfl.isChecked()){
				//切换按钮为未选中
				tb_qbqy.setChecked(false);
				tb_mrpx.setChecked(false);
				//打开下列列表
				Broadcast = new Intent("com.ienjoy.category.shopslistgone");
				sendBroadcast(Broadcast);
			}else{
				//关闭下列列表
				Broadcast = new Intent("com.ienjoy.category.shopslistvisible");
				sendBroadcast(Broadcast);
			}
			break;
		case R.id.tb_mrpx:
			setContainerView(CONTENT_ACTIVITY_NAME_2, SortActivity.class);
			//已选中
			if(tb_mrpx.isChecked()){
				//切换按钮为未选中
				tb_qbqy.setChecked(false);
				tb_qbfl.setChecked(false);
				//打开下列列表
				Broadcast = new Intent("com.ienjoy.sort.shopslistgone");
				sendBroadcast(Broadcast);
			}else{
				//关闭下列列表
				Broadcast = new Intent("com.ienjoy.sort.shopslistvisible");
				sendBroadcast(Broadcast);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 得到切换城市的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither requestCode nor resultCode is checked, so any returned Intent with a city extra
		// switches the city.
		if (data != null&&data.hasExtra("city")) {
			CityInfoBean city=(CityInfoBean) data.getSerializableExtra("city");
			city_change.setText(city.getCityName());
			MyApplication.city = city;
			SearchNearBean.cityId = city.getCityId();
			// 新城市不带上一个城市的区域：恢复全部区域，显示中的子页重新加载列表
			SearchNearBean.areaId = "";
			// This broadcast also reaches this activity's own HomeReceiver, which relabels tb_qbqy
			// as 全部区域 for both states.
			sendBroadcast(new Intent("com.ienjoy.qbqy").putExtra("subAreaName", "全部区域"));
			// Unchecking and then calling onClick directly (no toggle happens) takes the unchecked
			// branch. For example, with tb_mrpx shown, SortActivity is reattached and
			// com.ienjoy.sort.shopslistvisible is sent.
			shownTab.setChecked(false);
			onClick(shownTab);
		}
	}

	@Override
	protected ViewGroup getContainer() {
		return (ViewGroup) findViewById(R.id.tab_host_container);
	}

	@Override
	protected void initRadioBtns() {
		initRadioBtn(R.id.tb_qbqy);
		initRadioBtn(R.id.tb_qbfl);
		initRadioBtn(R.id.tb_mrpx);
	}
	
	
	@Override
	protected void onStop() {
		Log.d("onstop.............", "onstop.............");
	
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver from initView, then clears the static filter fields so the next
		// home screen starts unfiltered; cityId, lat and lng are kept.
		Log.d("onDestroy.............", "onDestroy.............");
		// 注销广播;
		HomeActivity.this.unregisterReceiver(homeReceiver);		
		//清空请求参数
		SearchNearBean.areaId = "";
		SearchNearBean.distance = "";
		SearchNearBean.keyword = "";
		SearchNearBean.orderBy = "";
		SearchNearBean.subCatId = "";
		SearchNearBean.subCatName = "";
		
		super.onDestroy();
	}

	//重写返回键监听
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 判断是否是返回键 如果不是交给父按键监听方法处理
		boolean flag = true;
		// Every BACK event is consumed. Only the first ACTION_DOWN opens the exit dialog; repeats
		// and ACTION_UP return true and do nothing. Other keys take the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 如果是按下事件且重复次数为0（点击一次）
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				//弹出对话框，提示是否退出
				new AlertDialog.Builder(this)
						.setTitle("退出系统")
						.setMessage("请确认是否退出")
						.setNegativeButton("返回",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// 点击取消后执行的内容
									}
								})
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										//清空经纬度
										SearchNearBean.lat = "";
										// Location is cleared from SearchNearBean before
										// MyApplication.exit is called.
										SearchNearBean.lng = "";
										//退出应用
										MyApplication.getInstance().exit(
												HomeActivity.this);
									}
								}).show();
			}
			// 返回真 不往父按键方法上传递
			flag = true;
		} else {
			// 如果不是返回键建立放到父按键方法处理
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	//下列单列列表广播接收者
	class HomeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			//全部区域
			if ("com.ienjoy.qbqy".equals(action)) {
				String subAreaName = intent.getStringExtra("subAreaName");
				// Both state texts are set so that toggling keeps the chosen label. setText is
				// needed to show it now, because setTextOn and setTextOff only apply on the next
				// state change.
				tb_qbqy.setTextOn(subAreaName);
				tb_qbqy.setTextOff(subAreaName);
				tb_qbqy.setText(subAreaName);
			}
			//全部分类
			if ("com.ienjoy.qbfl".equals(action)) {
				String subCatName = intent.getStringExtra("subCatName");
				tb_qbfl.setTextOn(subCatName);
				tb_qbfl.setTextOff(subCatName);
				tb_qbfl.setText(subCatName);
			}
			//默认排序
			if ("com.ienjoy.mrpx".equals(action)) {
				String sortName = intent.getStringExtra("sortName");
				tb_mrpx.setTextOn(sortName);
				tb_mrpx.setTextOff(sortName);
				tb_mrpx.setText(sortName);
			}
			//排序完成的门店列表集合广播，用于点击进入地图所用
			if ("com.ienjoy.shoplist".equals(action)) {
				//获取门店集合数据
				shopList = intent.getParcelableArrayListExtra("shopList");
				// shopList is stored even when null or empty, but only a non-empty list enables
				// the map button.
				if (shopList!=null&&!shopList.isEmpty()) {
					gomapBtn.setClickable(true);
				}
			}
		}
		
	}

}
