/*
 * Lets a signed-in user change their password. onClick checks the three fields, hashes the old and
 * new passwords with MD5Util, and sends them with the token and uid from UserInfoBean through
 * PoCRequestManager. The request id it gets back is kept. onRequestFinished receives results while
 * this activity is a registered listener, from onResume until onDestroy, and uses that id to pick
 * out the answer. Success opens LoginActivity and closes this screen; any other status shows the
 * server's message and moves focus to the old-password field.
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
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MD5Util;

import org.apache.commons.lang.StringUtils;

/**
 * 修改密码
 */
public class UpdatePassWordActivity extends Activity implements
		OnClickListener, OnRequestFinishedListener {

	private PoCRequestManager mRequestManager;
	/**
	 * Id returned by the latest changePasswd call; onRequestFinished ignores results whose id
	 * differs.
	 */
	private int mChangePasswordRequestId;
	private Button sumitPassword;
	private ImageView goBack;
	private EditText etPassword;
	private String methodChangePassword;
	private EditText etPasswordold;
	private EditText etSurePassword;
	/**
	 * Status value in the result payload that means the server accepted the change.
	 */
	private final static int SUCCESS = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_password);
		initView();

	}

	public void initView() {

		methodChangePassword = "changePassword";
		mRequestManager = PoCRequestManager.from(this);
		goBack = (ImageView) findViewById(R.id.go_back);
		etPasswordold = (EditText) findViewById(R.id.et_update_password_old);
		etPassword = (EditText) findViewById(R.id.et_update_password);
		etSurePassword = (EditText) findViewById(R.id.et_update_surepassword);
		sumitPassword = (Button) findViewById(R.id.bt_update_password);

		sumitPassword.setOnClickListener(this);
		goBack.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// The listener is added on every resume but removed only in onDestroy, so results still
		// arrive while the activity is paused.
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
		// Error results go to NetworkErrorLog when they carry an error type, defaulting to -1 when
		// the key is absent; with no payload at all a generic server-error toast is shown.
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);

				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), errorType);

			} else {
				Toast.makeText(UpdatePassWordActivity.this,
						"服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mChangePasswordRequestId == requestId) {

				// Any status other than 100 counts as failure; the server's "info" string is shown
				// as the reason.
				if (payload.getInt("status") == SUCCESS) {

					Toast.makeText(this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(UpdatePassWordActivity.this,
							LoginActivity.class);
					startActivity(intent);
					// Closed after starting the login screen, so Back does not return to the
					// password form.
					finish();

				} else {
					// Focus returns to the old-password field, on the assumption that a rejected
					// change is usually a wrong current password.
					etPasswordold.setFocusable(true);
					etPasswordold.setFocusableInTouchMode(true);
					etPasswordold.requestFocus();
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
		case R.id.bt_update_password:

			// All three inputs are trimmed, so leading and trailing spaces never count toward the
			// length or the match check.
			String passwordold = etPasswordold.getText().toString().trim();
			String surePassword = etSurePassword.getText().toString().trim();
			String password = etPassword.getText().toString().trim();

			if (StringUtils.isEmpty(passwordold)) {
				Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();

			} else if (StringUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6) {
				Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
			}

			else if (!password.equals(surePassword)) {
				Toast.makeText(this, "两次密码不一样", Toast.LENGTH_SHORT).show();
			} else {
				// Both values are replaced by their MD5Util digests, so the plain passwords are
				// never handed to the request manager.
				passwordold = MD5Util.MD5(passwordold);
				password = MD5Util.MD5(password);
				mChangePasswordRequestId = mRequestManager.changePasswd(
						methodChangePassword, UserInfoBean.token,
						UserInfoBean.uid, passwordold, password);

			}
			break;

		default:
			break;
		}
	}
}
