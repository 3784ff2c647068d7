/*
 * Shows one enlarged picture, passed in the "pic" extra, in a Gallery, with the shop name from
 * "shopName" in the title. Tapping the picture hides or shows the title bar and the caption area.
 * The back button finishes the activity. The activity registers as a request listener but does
 * nothing with the replies.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.iEnjoy.adpater.ImageAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;

/**
 * <p>
 * 放大的图片
 * </p>
 */
public class ImageViewActivity extends Activity implements
		PoCRequestManager.OnRequestFinishedListener ,View.OnClickListener ,AdapterView.OnItemClickListener{
	
	/**
	 * Always holds exactly one entry, the picture path from the intent, which may be null if the
	 * extra is missing.
	 */
	private ArrayList arrayList = new ArrayList<String>();
	
	private FinalBitmap fb;
	
	private Gallery gallery;
	
	/**
	 * 1 means the title bar and caption are visible, 2 means they are hidden; onItemClick switches
	 * between the two.
	 */
	private int isBig = 1 ;
	
	private PoCRequestManager mRequestManager;
	private int mDeleteMyPicRequestId;
	private String methodDeleteMyPic;
	private LinearLayout ll_image_shuoming;
	private LinearLayout ll_top_title;
	private TextView tv_shopName;
	
	private ImageView go_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.image_view);
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		fb = FinalBitmap.create(this);
		gallery = (Gallery) findViewById(R.id.gallery);
		ll_image_shuoming = (LinearLayout) findViewById(R.id.ll_image_shuoming);
		ll_top_title = (LinearLayout) findViewById(R.id.ll_top_title);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		go_back = (ImageView) findViewById(R.id.go_back);
		String picpath = getIntent().getStringExtra("pic");
		String shopName = getIntent().getStringExtra("shopName");
		tv_shopName.setText(shopName);
		arrayList.add(picpath);
		ImageAdapter adapter = new ImageAdapter(this, arrayList, fb);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(this);
		go_back.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		// The listener is added on every resume but removed only in onDestroy.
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:  //返回
			ImageViewActivity.this.finish();
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each tap on the gallery item flips the overlay state. The first tap hides both bars and
		// sets isBig to 2, and the next tap shows them again.
		if(isBig==1){
			ll_image_shuoming.setVisibility(View.GONE);
			ll_top_title.setVisibility(View.GONE);
			isBig = 2;
		}else{
			ll_image_shuoming.setVisibility(View.VISIBLE);
			ll_top_title.setVisibility(View.VISIBLE);
			isBig = 1;
		}
	}
}
