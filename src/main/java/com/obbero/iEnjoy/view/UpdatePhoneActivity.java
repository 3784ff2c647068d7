/*
 * Changes the bound phone number in two steps. The send-code button asks the server to send a
 * verification code for the new number, and the bind button submits the old number, the new number
 * and that code. Each step stores its own request id. onRequestFinished checks the incoming id
 * against both to tell which step finished. The new number read at the last click is kept in a
 * field so that a successful bind can copy it into UserInfoBean.phone before opening
 * PersonMessageActivity. A missing uid opens LoginActivity instead of sending a request.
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

import org.apache.commons.lang.StringUtils;

/**
 * 修改手机号码
 */
public class UpdatePhoneActivity extends Activity implements OnClickListener,
		OnRequestFinishedListener {
	private PoCRequestManager mRequestManager;
	private EditText etOldPhone;
	private EditText etNewPhone;
	private EditText etCode;
	private Button btBindPhone;
	private Button btGetCode;
	private ImageView ivGoBack;
	private String methodSendUpdatePhoneCode;
	/**
	 * Id of the latest code request; it stays 0 until a code has been requested.
	 */
	private int mSendUpdatePhoneCodeRequestId;
	private final static int SUCCESS = 100;
	private String methodUpdatePhone;
	/**
	 * Id of the latest bind request; it stays 0 until a bind has been sent.
	 */
	private int mUpdatePhoneRequestId;
	/**
	 * Overwritten on every click, including go_back, and read when a bind result reports success.
	 */
	private String newPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_phone);
		initView();

	}

	private void initView() {
		methodSendUpdatePhoneCode = "sendUpdatePhoneCode";
		methodUpdatePhone = "updatePhone";
		mRequestManager = PoCRequestManager.from(this);
		etOldPhone = (EditText) findViewById(R.id.et_update_phone_old);
		etNewPhone = (EditText) findViewById(R.id.et_update_phone_new);
		etCode = (EditText) findViewById(R.id.et_update_phone_code);
		btBindPhone = (Button) findViewById(R.id.bt_update_phone_bindnewphone);
		btGetCode = (Button) findViewById(R.id.bt_update_phone_sendcode);
		ivGoBack = (ImageView) findViewById(R.id.go_back);
		btBindPhone.setOnClickListener(this);
		btGetCode.setOnClickListener(this);
		ivGoBack.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Error results are handled the same way as on the other profile screens: they go to
		// NetworkErrorLog when a payload exists, otherwise a generic toast is shown.
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);

				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), errorType);

			} else {
				Toast.makeText(UpdatePhoneActivity.this,
						"服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Two independent checks rather than else-if, so one handler serves both the code step
			// and the bind step.
			if (mSendUpdatePhoneCodeRequestId == requestId) {
				int status = payload.getInt("status");
				if (status == SUCCESS) {
					Toast.makeText(this, "发送成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "发送失败！", Toast.LENGTH_SHORT).show();
				}
			}
			if (mUpdatePhoneRequestId == requestId) {
				int status = payload.getInt("status");
				if (status == SUCCESS) {
					// The cached profile number is updated only after the server confirms the
					// bind; a failed bind leaves it unchanged.
					UserInfoBean.phone = newPhone;
					Intent intent = new Intent(this, PersonMessageActivity.class);
					startActivity(intent);
					Toast.makeText(this, "绑定成功！", Toast.LENGTH_SHORT).show();
					this.finish();
				} else {
					Toast.makeText(this, "绑定失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// All fields are read before the switch, so every click refreshes newPhone from the input
		// box.
		String uid = UserInfoBean.uid;
		String token = UserInfoBean.token;
		newPhone = etNewPhone.getText().toString().trim();
		String oldPhone = etOldPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		switch (v.getId()) {
		case R.id.bt_update_phone_sendcode:
			// For a code request the checks run in this order: old number, new number, then login
			// state. Only the new number is sent to the server.
			if (StringUtils.isEmpty(oldPhone)) {
				Toast.makeText(this, "原手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(newPhone)) {
				Toast.makeText(this, "新手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(uid)) {
				// 跳转登录
				Intent intent = new Intent(this, LoginActivity.class);
				// An empty uid means no user is logged in, so the login screen opens on top and
				// this activity stays in the back stack.
				startActivity(intent);
			} else {
				mSendUpdatePhoneCodeRequestId = mRequestManager
						.getSendUpdatePhoneCode(methodSendUpdatePhoneCode,
								token, uid, newPhone);
			}
			break;
		case R.id.bt_update_phone_bindnewphone:
			if (StringUtils.isEmpty(oldPhone)) {
				Toast.makeText(this, "原手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(newPhone)) {
				Toast.makeText(this, "新手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(uid)) {
				// 跳转登录
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Sends the old number, the new number and the code together; the server decides
				// whether they match.
				mUpdatePhoneRequestId = mRequestManager.getUpdatePhone(
						methodUpdatePhone, token, uid, oldPhone, newPhone, code);
			}
			break;
		case R.id.go_back:
			finish();
			break;

		default:
			break;
		}

	}

}
