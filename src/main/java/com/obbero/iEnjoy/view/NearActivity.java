/*
 * Hosts one of three child screens inside the container LinearLayout through the ActivityGroup's
 * LocalActivityManager and switches between them when the radio group selection changes. Each
 * switch clears the container and adds the decor view of the started child. The area button starts
 * GetAreasOfCityActivity under id "travel_hot" with index 0, the category button starts
 * CategoryActivity under "travel_story", and the sort button starts SortActivity under
 * "travel_mine". The back and map buttons start HomePageActivity and Marker3Activity as ordinary
 * activities.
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

import com.obbero.iEnjoy.model.CityInfoBean;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;

/**
 * 发 现
 *
 */
public class NearActivity extends ActivityGroup implements View.OnClickListener {

	private RadioButton areaRadio;

	private RadioGroup radioGroup;
	private RadioButton categoryRadio;
	private RadioButton sortRadio;

	private LinearLayout contaier;
	private ImageView backBtn;
	private ImageView gomapBtn;
	/**
	 * The group's own manager; every child screen is started through it so its window can be
	 * embedded.
	 */
	private LocalActivityManager manager;
	private ArrayList<CityInfoBean> citys;
	/**
	 * Set to this in initView; the anonymous radio listener builds its intents from it.
	 */
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.near_title);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		context = this;
		
		manager = this.getLocalActivityManager();
		backBtn = (ImageView) findViewById(R.id.go_back);
		gomapBtn = (ImageView) findViewById(R.id.go_map);
		radioGroup = (RadioGroup) findViewById(R.id.travel_radio_group);
		areaRadio = (RadioButton) findViewById(R.id.near_whole_area);
		categoryRadio = (RadioButton) findViewById(R.id.near_whole_sort);
		sortRadio = (RadioButton) findViewById(R.id.near_paixu);

		contaier = (LinearLayout) findViewById(R.id.container);
		// 跳到第一个Activity
		radioGroup.check(R.id.near_whole_area);

		// Clearing first keeps exactly one child's decor view in the container.
		contaier.removeAllViews();
		// The initial intent carries no "index" extra, unlike the one the area radio sends.
		contaier.addView(manager.startActivity(
				"travel_hot",
				new Intent(context, GetAreasOfCityActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());

		backBtn.setOnClickListener(this);
		gomapBtn.setOnClickListener(this);
		/**
		 * radio 单选按钮的点击事件
		 */
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						// 点击 全部区域
						case R.id.near_whole_area:
							areaRadio.setTextColor(getResources().getColor(
									R.color.black));
							categoryRadio.setTextColor(getResources().getColor(
									R.color.black));
							sortRadio.setTextColor(getResources().getColor(
									R.color.black));

							Intent areaIntent = new Intent(context,
									GetAreasOfCityActivity.class);
							areaIntent.putExtra("index", 0);
							// 每次点击 从View的rootView中移除该view
							contaier.removeAllViews();
							// Reuses the id "travel_hot". With FLAG_ACTIVITY_CLEAR_TOP,
							// LocalActivityManager restarts the child under that id rather than
							// resuming the existing one, so the area screen is rebuilt on each
							// selection.
							contaier.addView(manager.startActivity(
									"travel_hot",
									areaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							break;

						// 全部分类
						case R.id.near_whole_sort:
							categoryRadio.setTextColor(getResources().getColor(
									R.color.black));
							areaRadio.setTextColor(getResources().getColor(
									R.color.black));
							sortRadio.setTextColor(getResources().getColor(
									R.color.black));

							contaier.removeAllViews();
							// Same pattern as the area case: clear the container, start the child
							// under its own id, and embed its window.
							contaier.addView(manager
									.startActivity(
											"travel_story",
											new Intent(context,
													CategoryActivity.class)
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							break;

						// 排 序
						case R.id.near_paixu:
							sortRadio.setTextColor(getResources().getColor(
									R.color.black));
							categoryRadio.setTextColor(getResources().getColor(
									R.color.black));
							areaRadio.setTextColor(getResources().getColor(
									R.color.black));

							contaier.removeAllViews();
							contaier.addView(manager
									.startActivity(
											"travel_mine",
											new Intent(context,
													SortActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
							break;

						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		
		// Starts HomePageActivity without calling finish, so this group stays on the back stack.
		case R.id.go_back:// 返回首页
			
			Intent intent = new Intent(this,HomePageActivity.class);
			startActivity(intent);
			break;
			
		case R.id.go_map:// 切换 地图标注 界面
			Intent intent1 = new Intent(this,Marker3Activity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
		
	}

}
