/*
 * Shows one shop's list. onCreate reads shopName and shopId from the launching intent, and
 * initView sends a getTjOfShop request for that shopId straight away. onRequestFinished fills the
 * ListView with a MeiFaShiListAdapter built from the response's data list when the status is 100.
 * The request listener is added in onResume and removed in onDestroy.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.MeiFaShiListAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.netError.NetworkErrorLog;

import java.util.ArrayList;

public class MeiFaShiListActivity extends Activity implements View.OnClickListener, PoCRequestManager.OnRequestFinishedListener{
	private ListView meifashilist;
	private ImageView go_back_don;
	private TextView tvShopName;
	private int mGetTjOfShopRequestId;
	private PoCRequestManager mRequestManager;
	private String shopId, shopName;
	private String methodGetTjOfShop;
	private MeiFaShiListAdapter adapter;
	private ArrayList arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.mei_fa_shi_list);
		Intent intent = getIntent();
		shopName = intent.getStringExtra("shopName");
		shopId = intent.getStringExtra("shopId");
		// initView must run before setText, because it is what assigns tvShopName.
		initView();
		tvShopName.setText(shopName);
	}
	
	public void initView(){
		methodGetTjOfShop = "getTjOfShop";
		meifashilist = (ListView) findViewById(R.id.mei_fa_shi_list);
		tvShopName = (TextView) findViewById(R.id.mei_fa_shopname);
		go_back_don = (ImageView)findViewById(R.id.go_back_don);
		go_back_don.setOnClickListener(this);
		mRequestManager = PoCRequestManager.from(this);
		// The request is sent during onCreate, before onResume registers this activity as a
		// listener.
		mGetTjOfShopRequestId = mRequestManager.getTjOfShop(methodGetTjOfShop, shopId);
	}
	
	@Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        if (resultCode == WorkerService.ERROR_CODE) {
        	if(payload != null) {
                int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
                NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
        	}else{
        		Toast.makeText(MeiFaShiListActivity.this, "服务器出错！", Toast.LENGTH_SHORT).show();
        	}
        } else {
        	// Results for other ids are ignored. A status other than 100 leaves the list empty and
        	// shows no message.
        	if (mGetTjOfShopRequestId == requestId){
        		int status = payload.getInt("status");
        		if (status == 100){
        			// The data entry is read as a parcelable list and handed unchanged to the
        			// adapter.
        			arrayList = payload.getParcelableArrayList("data");
        			adapter = new MeiFaShiListAdapter(MeiFaShiListActivity.this, arrayList);
        			meifashilist.setAdapter(adapter);
        		}
        	}
        }

	}

	/**
     * 注册请求结果监听
     */
    @Override
    protected void onResume() {
        mRequestManager.addOnRequestFinishedListener(this);
        super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

    /**
     * 注销请求结果监听
     */
    protected void onDestroy() {
        // Removed only here, matching the registration in onResume, so results that arrive while
        // paused are still delivered.
        mRequestManager.removeOnRequestFinishedListener(this);
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.go_back_don:
			finish();
			break;
		default:
			break;
		}
	}
}
