/*
 * Sends the user's typed feedback to the server and reports the server's answer. A submit tap
 * first checks that there is text and a token, and sends the user to LoginActivity when no token
 * is set. The reply is matched by request id in onRequestFinished, which finishes the screen on
 * status 100.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

import org.apache.commons.lang.StringUtils;

/**
 * 意见反馈: sends the typed text with feedBack("suggest", ...)
 */
public class FeedBackActivity extends Activity implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener {
	private EditText et_feedback_content;
	private PoCRequestManager mRequestManager;
	private int mFeedBackRequestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.feed_back);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		findViewById(R.id.go_back).setOnClickListener(this);
		findViewById(R.id.bt_feedback_submit).setOnClickListener(this);
		mRequestManager = PoCRequestManager.from(this);
		// Registered in onCreate and removed in onDestroy, so replies are received for the whole
		// life of the screen.
		mRequestManager.addOnRequestFinishedListener(this);
	}

	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.bt_feedback_submit:
			String content = et_feedback_content.getText().toString();
			// StringUtils.isEmpty treats both null and "" as empty; text made only of whitespace
			// still passes.
			if (StringUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(UserInfoBean.token)) {
				startActivityForResult(new Intent(this, LoginActivity.class), 100);
			} else {
				// The id is kept so that onRequestFinished ignores replies to other requests.
				mFeedBackRequestId = mRequestManager.feedBack("suggest", UserInfoBean.uid, content, UserInfoBean.token);
			}
			break;
		}
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Errors are handled for any request id, before the id check.
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int error = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), error);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else if (mFeedBackRequestId == requestId) {
			int status = payload.getInt("status");
			// Status 301 means the session expired: only token and uid are cleared, and the method
			// returns before the info toast.
			if (status == 301) {
				Toast.makeText(this, "身份过期请重新登陆", Toast.LENGTH_SHORT).show();
				UserInfoBean.token = null;
				UserInfoBean.uid = null;
				startActivityForResult(new Intent(this, LoginActivity.class), 100);
				return;
			}
			// Every other status shows the server's info text; only 100 also closes the screen.
			Toast.makeText(this, payload.getString("info"), Toast.LENGTH_SHORT).show();
			if (status == 100) {
				finish();
			}
		}
	}
}
