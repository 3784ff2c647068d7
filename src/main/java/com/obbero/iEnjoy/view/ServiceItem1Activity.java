/*
 * Service-items screen for one shop, which is meant to show categories on the left and their
 * sub-categories on the right. initView reads the shopId extra and looks up the two lists and the
 * back image, but it sets no adapters or listeners on them.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.uitl.MyApplication;

/**
 * 服务项目(左右两个分类列表)
 *
 */
public class ServiceItem1Activity extends Activity {
	private ImageView go_back;
	private ListView catsLv;
	private ListView subCatsLv;
	
	private String shopId;
	
	private PoCRequestManager mRequestManager;
	private String methodGetCatsOfShop;
	private int mGetCatsOfShopRequestId;
	
	private String methodGetSubCatsOfShop;
	private int mGetSubCatsOfShopRequestId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.service_items);
		initView();
	}
	
	private void initView(){
		// getStringExtra returns null when the launching intent has no shopId extra.
		shopId = getIntent().getStringExtra("shopId");
		
		catsLv = (ListView) findViewById(R.id.second_service_item);
		subCatsLv = (ListView) findViewById(R.id.second_service_item_detail);
		go_back = (ImageView) findViewById(R.id.go_back);
	}

	/** android:onClick of the shared layout's other_service_items; this screen has no category menu. */
	public void myclick(View v) {
	}
	
	
}
