/*
 * Shows a store-info screen with the system title bar removed; no content view of its own is set.
 */
package com.obbero.iEnjoy.view.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 门店信息界面
 * @ClassName: StoreInfoActivity
 * 
 */
public class StoreInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
}
