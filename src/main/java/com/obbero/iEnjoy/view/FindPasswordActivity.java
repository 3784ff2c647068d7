/*
 * First step of password recovery. The user enters a phone number, and a request asks for a reset
 * code to be sent to it. On a successful response the number is handed to FindPasswordTwoActivity.
 * The click handler starts the request and keeps its ID. onRequestFinished is registered with the
 * shared PoCRequestManager from onResume to onDestroy and acts only on a response carrying that
 * ID. The trimmed phone stays in a field between the click and the response so it can be passed
 * on.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

import org.apache.commons.lang.StringUtils;

/**
 * 找回密码，手机号页面
 */
public class FindPasswordActivity extends Activity implements OnClickListener,
		OnRequestFinishedListener {

	private PoCRequestManager mRequestManager;
	private int mSendForgetPwdCodeRequestId;
	private String methodSendForgetPwdCode;

	/**
	 * Status value in a response payload that counts as success.
	 */
	private static final int SUCCESS = 100;
	private Button btSumit;
	private ImageView goBack;
	private EditText etPhoneNumber;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.find_password_one);
		initView();
	}

	public void initView() {
		methodSendForgetPwdCode = "sendForgetPwdCode";
		mRequestManager = PoCRequestManager.from(this);
		etPhoneNumber = (EditText) findViewById(R.id.et_find_password_phonenumber);
		btSumit = (Button) findViewById(R.id.bt_sumit);
		goBack = (ImageView) findViewById(R.id.go_back);
		goBack.setOnClickListener(this);
		btSumit.setOnClickListener(this);
	}

	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Error results pass the payload's numeric error code to NetworkErrorLog. A missing
		// payload falls back to a generic server-error toast.
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int error = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), error);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Only the response to the latest code request sent from here is acted on; other
			// request IDs are ignored.
			if (mSendForgetPwdCodeRequestId == requestId) {
				int status = payload.getInt("status");
				if (status == SUCCESS) {
					Intent intent = new Intent(this,
							FindPasswordTwoActivity.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
					// finish takes this step off the back stack, so Back from step two does not
					// return here.
					finish();
				} else {
					Toast.makeText(this, payload.getString("info"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.bt_sumit:
			// Trimmed so a field holding only spaces counts as empty below.
			phone = etPhoneNumber.getText().toString().trim();
			if (StringUtils.isEmpty(phone)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Each tap sends a new request and overwrites the stored ID, so only the newest
			// request's response is matched.
			mSendForgetPwdCodeRequestId = mRequestManager.getSendForgetPwdCode(
					methodSendForgetPwdCode, phone);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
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
}
