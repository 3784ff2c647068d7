/*
 * Process-wide state: static fields for the chosen city, the city list and a first-run flag. It
 * also keeps an instance list of activities, which exit finishes and then empties. onCreate stores
 * the running Application as instance.
 */
package com.obbero.iEnjoy.uitl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.obbero.iEnjoy.model.CityInfoBean;

import java.util.ArrayList;

/**
 * Keeps the open activities, so that exit can close them all, and the chosen city.
 */
public class MyApplication extends Application {

	public static boolean isFirst = true;
	public static CityInfoBean city;
	public static ArrayList<CityInfoBean> citys;

	private static MyApplication instance;

	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		// The contains check keeps each activity in the list only once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void exit(Context context) {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
