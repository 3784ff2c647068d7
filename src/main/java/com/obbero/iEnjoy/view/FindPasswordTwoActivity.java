/*
 * Second step of password recovery. The user enters the received code and a new password twice,
 * and the input is checked locally. The password's MD5 hash is then sent with the phone number
 * passed from FindPasswordActivity. On a successful response the app opens LoginActivity and
 * closes this screen. As in the first step, the click handler stores the request ID, and
 * onRequestFinished (registered with PoCRequestManager from onResume to onDestroy) acts only on
 * the response carrying that ID.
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
import com.obbero.iEnjoy.uitl.MD5Util;
import com.obbero.iEnjoy.uitl.MyApplication;

import org.apache.commons.lang.StringUtils;

/**
 * 找回密码，重新设置密码
 */
public class FindPasswordTwoActivity extends Activity implements
		OnClickListener, OnRequestFinishedListener {

	private PoCRequestManager mRequestManager;
	private int mSubmitForgetPwdCodeRequestId;
	private String methodSubmitForgetPwdCode;

	/**
	 * Status in the response payload that counts as success; any other status shows the server's
	 * info text instead.
	 */
	private static final int SUCCESS = 100;
	private Button sumitPassword;
	private ImageView goBack;
	private EditText etSurePassword;
	private EditText etPassword;
	private EditText etYanZhengMa;

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.find_password_tow);
		initView();
		// Phone number carried over from the first step under the "phone" extra; it is only read
		// when the form is submitted.
		phone = getIntent().getStringExtra("phone");
	}

	public void initView() {
		methodSubmitForgetPwdCode = "submitForgetPwdCode";
		mRequestManager = PoCRequestManager.from(this);
		goBack = (ImageView) findViewById(R.id.go_back);
		etPassword = (EditText) findViewById(R.id.et_find_password_two_password);
		etSurePassword = (EditText) findViewById(R.id.et_find_password_two_surepassword);
		etYanZhengMa = (EditText) findViewById(R.id.et_find_password_two_yanzhengma);
		sumitPassword = (Button) findViewById(R.id.bt_find_password_two_subnmit_password);

		sumitPassword.setOnClickListener(this);
		goBack.setOnClickListener(this);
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

	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				// Falls back to -1 when the error key is absent, and NetworkErrorLog decides what
				// to show for the code.
				int error = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), error);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mSubmitForgetPwdCodeRequestId == requestId) {
				int status = payload.getInt("status");
				if (status == SUCCESS) {
					// On success the user is sent to login, and finish keeps this form out of the
					// back stack.
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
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
		case R.id.bt_find_password_two_subnmit_password:
			// All three fields are trimmed, so leading or trailing spaces never become part of the
			// code or password.
			String yanzhengma = etYanZhengMa.getText().toString().trim();
			String surePassword = etSurePassword.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			// Checks run in this order and stop at the first failure, each showing one toast: code
			// present, password present, length, confirmation match.
			if (StringUtils.isEmpty(yanzhengma)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Length is counted after trimming: "abc12" (5 chars) is rejected, while "abc123"
			// passes.
			if (password.length() < 6) {
				Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both values are compared after trimming, so "abc123 " and "abc123" count as equal.
			if (!password.equals(surePassword)) {
				Toast.makeText(this, "两次密码不一样", Toast.LENGTH_SHORT).show();
				return;
			}

			// 本地MD5加密
			String newpwdmd5 = MD5Util.MD5(password);
			// The request carries the phone, the code as typed and the hashed password, never the
			// plain password.
			mSubmitForgetPwdCodeRequestId = mRequestManager
					.getSubmitForgetPwdCode(methodSubmitForgetPwdCode, phone,
							yanzhengma, newpwdmd5);
			break;

		default:
			break;
		}

	}
}
