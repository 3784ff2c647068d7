/*
 * Shows the user agreement text. Each time the screen resumes it registers for results and
 * requests the text with getInfo, method "getInfo" and type "1". onRequestFinished matches the
 * returned id and, on status 100, places the payload's "content" into the TextView. The back image
 * closes the screen.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

/**
 * 用户协议
 */
public class UserAgreementActivity extends Activity implements OnClickListener,
		OnRequestFinishedListener {
	private PoCRequestManager mRequestManager;
	private ImageView backBtn;
	private TextView contentTv;
	private String method;
	private String type;
	/**
	 * Id of the latest getInfo request; each resume replaces it, so only the newest answer fills
	 * the text.
	 */
	private int mRequestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_agreement);
		initView();
	}

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		// The back image here uses the id go_ba, and onClick switches on that same id.
		backBtn = (ImageView) findViewById(R.id.go_ba);
		contentTv = (TextView) findViewById(R.id.content_tv);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// The listener is added before the request is made, so its result can reach this activity.
		mRequestManager.addOnRequestFinishedListener(this);
		// Runs on every resume, so coming back from another screen fetches the text again.
		method = "getInfo";
		type = "1";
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
		int id = v.getId();
		switch (id) {
		case R.id.go_ba:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);

				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), errorType);

			} else {
				Toast.makeText(UserAgreementActivity.this, "服务器出错！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mRequestId == requestId) {
				// Status and message are read before branching because both outcomes show the
				// server's "info" text.
				int status = payload.getInt("status");
				String message = payload.getString("info");
				if (status == 100) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					// Only a status-100 answer replaces the displayed text; a failure leaves the
					// earlier content in place.
					String content = payload.getString("content");
					contentTv.setText(content);
				} else {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
