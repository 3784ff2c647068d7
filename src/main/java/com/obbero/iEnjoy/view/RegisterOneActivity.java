/*
 * First registration step. It checks the phone number and the agreement box, asks the server to
 * send a registration SMS, and on success opens RegisterTwoActivity with the number. The activity
 * is added to MyApplication's list, and its reply arrives through the PoCRequestManager listener
 * registered in onResume.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;
import com.obbero.iEnjoy.uitl.PhoneNumberUtil;

public class RegisterOneActivity extends Activity implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener {
	private PoCRequestManager mRequestManager;
	// 发送短信
	private int mSendRegMessageRequestId;
	private String methodSendRegMessage;
	private EditText et_PhoneNumber;
	private ImageView backBtn;
	private Button regoneBtn;
	private CheckBox selected;

	/**
	 * Captured when the button is pressed and reused in onRequestFinished, so the number passed on
	 * is the one the SMS was sent to, even if the field is edited while the reply is pending.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_one);
		initView();
	}

	private void initView() {
		methodSendRegMessage = "sendRegMessage";
		mRequestManager = PoCRequestManager.from(this);
		regoneBtn = (Button) findViewById(R.id.register_one);
		backBtn = (ImageView) findViewById(R.id.go_back);
		et_PhoneNumber = (EditText) findViewById(R.id.et_register_one_phonenumber);
		selected = (CheckBox) findViewById(R.id.checkBox1);
		regoneBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	private boolean isSelected;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.register_one:
			// Trimmed first, so a field holding only spaces counts as empty.
			phoneNumber = et_PhoneNumber.getText().toString().trim();
			if ("".equals(phoneNumber)) {
				Toast.makeText(this, "号码不能为空", 1000).show();
				return;
			}
			// The format rule lives in PhoneNumberUtil; the request goes out only for a non-empty,
			// valid number with the agreement box checked.
			if (!PhoneNumberUtil.isPhoneNumberValid(phoneNumber)) {
				Toast.makeText(this, "号码格式不对", 1000).show();
				return;
			}
			isSelected = selected.isChecked();
			if (isSelected) {
				// 发送短信
				mSendRegMessageRequestId = mRequestManager.getSendRegMessage(
						methodSendRegMessage, phoneNumber);
			} else {
				Toast.makeText(this, "阅读协议！", Toast.LENGTH_SHORT).show();

			}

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

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload.getInt(
						"com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Replies to other requests on the shared manager are ignored by matching the saved id.
		if (mSendRegMessageRequestId == requestId) {
			int status = payload.getInt("status");
			String info = payload.getString("info");
			if (status == SUCCESS) {
				Intent intent = new Intent(RegisterOneActivity.this,
						RegisterTwoActivity.class);
				intent.putExtra("phoneNumber", phoneNumber);
				startActivity(intent);
			} else {
				// Any status other than SUCCESS shows the server's info text and keeps the user on
				// this screen.
				Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static final int SUCCESS = 100;
}
