/*
 * Shows one notification text. Each resume asks the shared request manager for info of type "3"
 * and puts the reply's "content" into the text view when the status is 100. Errors go to the
 * network error handler, or to a toast when there is no payload. The back image only closes the
 * screen.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

/**
 * 显示通知内容的页面
 */
public class NotifityActivity extends Activity implements View.OnClickListener, PoCRequestManager.OnRequestFinishedListener{
	private ImageView backBtn;
	private TextView contentTv;
	
	/**
	 * Listener registration is added on resume and removed in onDestroy. Results for other request
	 * ids are ignored by the id check in onRequestFinished.
	 */
	private PoCRequestManager mRequestManager;
	private String method;
	private int mRequestId;
	private String type;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.consumenotify);
		initView();
	}

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		backBtn = (ImageView) findViewById(R.id.go_ba);
		contentTv = (TextView) findViewById(R.id.content_tv);
		backBtn.setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		method = "getInfo";
		type = "3";
		// A new request goes out on every resume, so returning to this screen reloads the text.
		// Only the latest id is kept, so replies to earlier requests are ignored.
		mRequestId = mRequestManager.getInfo(method,type);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_ba:
			finish();
			break;
		}
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode,
			Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Both branches toast the reply's "info" message. Only status 100 also replaces the
			// shown text.
			if(mRequestId == requestId){
				int status = payload.getInt("status");
				String message = payload.getString("info");
				if (status == 100) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					String content = payload.getString("content");
					contentTv.setText(content);
				}else {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
}
