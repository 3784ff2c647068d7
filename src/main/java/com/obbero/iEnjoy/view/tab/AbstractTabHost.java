/*
 * Base ActivityGroup for a tab screen whose lower area swaps between child activities that the
 * LocalActivityManager keeps alive. onCreate registers the screen with MyApplication and calls the
 * subclass's initRadioBtns. A subclass then calls setContainerView with a name and a class to show
 * a child, and supplies the container through getContainer. Both hooks look up views, so a
 * subclass must set its content view before calling super.onCreate.
 */
package com.obbero.iEnjoy.view.tab;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;

import com.obbero.iEnjoy.uitl.MyApplication;

/**
 * ClassName: AbstractTabHost 
 * Function: tabhost的抽象类 
 */
@SuppressWarnings("deprecation")
public abstract class AbstractTabHost extends ActivityGroup implements
		View.OnClickListener {

	private LocalActivityManager activityManager;

	private ViewGroup container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		initRadioBtns();
	}

	// 初始化单选按钮
	protected void initRadioBtn(int id) {
		// The id must name a Button in the current layout, or the cast or the listener call fails.
		Button btn = (Button) findViewById(id);
		//设置监听器
		btn.setOnClickListener(this);
	}

	// 传入activtiy类初始一个intent
	private Intent initIntent(Class<?> cls) {
		return new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * setContainerView:(初始化Activity内容在groupActivity中的位置. <br/>
	 * 底部内容变化的容器) 
	 * @param activityName
	 *            每个activity的唯一表示字段
	 * @param activityClassTye
	 *            该activity类名
	 */
	protected void setContainerView(String activityName,
			Class<?> activityClassTye) {
		// Manager and container are looked up once and cached, so getContainer runs only on the
		// first call.
		if (activityManager == null) {
			activityManager = getLocalActivityManager();
		}
		if (container == null) {
			container = getContainer();
		}
		// Only one child's window is ever attached to the container at a time.
		container.removeAllViews();
		Activity contentActivity = activityManager
				.getActivity(activityName);
		// A child is started only the first time its name is seen. Later calls reuse the same
		// instance with its state and just re-add its decor view at full size.
		if (contentActivity == null) {
			activityManager.startActivity(activityName,
					initIntent(activityClassTye));
		}
		container
				.addView(activityManager.getActivity(activityName)
						.getWindow().getDecorView(), new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * getContainer:(获取底部内容变化的容器). <br/>
	 * 
	 * @return ViewGroup
	 */
	protected abstract ViewGroup getContainer();

	/**
	 * initRadioBtns:(初始化所有单选按钮). <br/>
	 */
	protected abstract void initRadioBtns();
}
