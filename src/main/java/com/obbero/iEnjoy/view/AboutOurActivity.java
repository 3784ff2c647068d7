/*
 * Shows an about text fetched from the server. Each onResume registers the activity with
 * PoCRequestManager and issues a getInfo request with type "2". onRequestFinished fills the text
 * view when the matching reply carries status 100. Network errors go to NetworkErrorLog with the
 * code from the payload, or show a toast when there is no payload. The listener is removed only in
 * onDestroy, so replies that arrive while the activity is paused are still handled.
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

public class AboutOurActivity extends Activity implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener {
	private ImageView backBtn;
	private TextView contentTv;
	private PoCRequestManager mRequestManager;
	/**
	 * Id of the latest getInfo call; success replies with any other id are ignored.
	 */
	private int mRequestId;
	private String method;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.about_out);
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
		// Runs on every resume, so coming back to this screen fetches the content again.
		mRequestManager.addOnRequestFinishedListener(this);
		method = "getInfo";
		type = "2";
		mRequestId = mRequestManager.getInfo(method, type);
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

		default:
			break;
		}
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {

		// Error replies are handled whatever their requestId.
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int typeErrorNet = payload.getInt(
						"com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						typeErrorNet);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mRequestId == requestId) {

				int status = payload.getInt("status");

				String message = payload.getString("info");
				// 100 marks success; any other status only shows the server's info message and
				// leaves the text unchanged.
				if (status == 100) {

					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					String content = payload.getString("content");
					contentTv.setText(content);
				} else {

					Toast.makeText(AboutOurActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}
}
