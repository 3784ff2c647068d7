/*
 * Final registration step: it collects a user name, password and sex, and sends them as a reg
 * request together with the phoneNumber and phoneKey extras. The password is sent as the MD5Util
 * hash, not as typed. A success reply fills UserInfoBean's static fields from the first data map,
 * saves the token, uid and user name in the "login" preferences, and opens HomePageActivity.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MD5Util;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class RegisterThreeActivity extends Activity implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener {
	private PoCRequestManager mRequestManager;
	// 注册
	private int mRegRequestId;
	private String methodReg;

	private EditText et_userName;
	private EditText et_password;

	private ImageView backBtn;
	private Button registerBtn;

	private Button manBtn;
	private Button womanBtn;
	// 接收从上一个Activity传过来的数据
	private String phoneNumber;
	private String phoneKey;
	private String userName;
	private String password;
	private String sex;

	/**
	 * One editor is created in initView and reused for the single commit after a successful
	 * registration.
	 */
	private Editor editorLogin;
	private SharedPreferences spLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_three);
		initView();

		// Read after initView; this order works because these values are used only when the
		// register button is pressed.
		Intent intent = getIntent();
		phoneKey = intent.getStringExtra("phoneKey");
		phoneNumber = intent.getStringExtra("phoneNumber");

	}

	private void initView() {

		spLogin = getSharedPreferences("login", MODE_PRIVATE);
		editorLogin = spLogin.edit();

		methodReg = "reg";
		// Sex defaults to "F", which matches the selected look the woman button is given just
		// below.
		sex = "F";
		mRequestManager = PoCRequestManager.from(this);

		registerBtn = (Button) findViewById(R.id.sucsses_reginster);
		backBtn = (ImageView) findViewById(R.id.go_back);

		manBtn = (Button) findViewById(R.id.choose_man);
		womanBtn = (Button) findViewById(R.id.choose_woman);
		manBtn.setBackgroundResource(R.drawable.choose_man);
		womanBtn.setBackgroundResource(R.drawable.choss_woman);

		et_password = (EditText) findViewById(R.id.et_register_three_password);
		et_userName = (EditText) findViewById(R.id.et_register_three_username);

		registerBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		manBtn.setOnClickListener(this);
		womanBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.choose_man:
			// The two buttons swap background and text color so that only the chosen one looks
			// selected, and sex follows the last button tapped.
			manBtn.setBackgroundResource(R.drawable.chosse_man);
			manBtn.setTextColor(getResources().getColor(R.color.TextColorWhite));
			womanBtn.setBackgroundResource(R.drawable.choose_wman_w);
			womanBtn.setTextColor(getResources().getColor(
					R.color.TextColorGray));
			sex = "M";
			break;
		case R.id.choose_woman:
			manBtn.setBackgroundResource(R.drawable.choose_man);
			manBtn.setTextColor(getResources().getColor(R.color.TextColorGray));
			womanBtn.setBackgroundResource(R.drawable.choss_woman);
			womanBtn.setTextColor(getResources().getColor(
					R.color.TextColorWhite));
			sex = "F";
			break;
		case R.id.sucsses_reginster:
			userName = et_userName.getText().toString().trim();
			// Both fields are trimmed before the checks, so the length rule counts only the inner
			// characters: " abc12 " becomes "abc12", length 5, and is rejected.
			password = et_password.getText().toString().trim();
			if ("".equals(userName)) {
				Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(password)) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (password.length() < 6) {
				Toast.makeText(this, "密码长度小于6！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The reg request carries this hash, not the typed password.
			pwdmd5 = MD5Util.MD5(password);
			mRegRequestId = mRequestManager.getReg(methodReg, phoneNumber,
					userName, pwdmd5, sex, phoneKey);

			break;

		default:
			break;
		}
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
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}

	private static final int SUCCESS = 100;

	private String pwdmd5;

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
		if (mRegRequestId == requestId) {
			int status = payload.getInt("status");
			if (status == SUCCESS) {
				Toast.makeText(this, "注册成功！", Toast.LENGTH_SHORT).show();
				// A success reply must carry a data list with at least one map; that first map
				// holds the new user's account fields.
				ArrayList list = (ArrayList) payload.get("data");
				HashMap map = (HashMap) list.get(0);
				UserInfoBean.uid = (String) map.get("uid");
				UserInfoBean.balance = (String) map.get("balance");
				UserInfoBean.dfkNum = (String) map.get("dfkNum");
				UserInfoBean.dpjNum = (String) map.get("dpjNum");
				UserInfoBean.dxsNum = (String) map.get("dxsNum");
				UserInfoBean.headPic = (String) map.get("headPic");
				UserInfoBean.phone = (String) map.get("phone");
				UserInfoBean.token = (String) map.get("token");
				UserInfoBean.userName = (String) map.get("userName");
				UserInfoBean.sex = (String) map.get("sex");
				
				// Only the token, uid and user name are written, and commit stores them
				// synchronously before the home screen is opened.
				editorLogin.putString("token", UserInfoBean.token);
				editorLogin.putString("uid", UserInfoBean.uid);
				editorLogin.putString("userName", UserInfoBean.userName);
				// 不保存明文密码，并清除旧版本留下的
				editorLogin.remove("password");
				editorLogin.commit();

				Intent intent = new Intent(RegisterThreeActivity.this,
						HomePageActivity.class);
				intent.putExtra("mineInfo", "mineInfo");
				startActivity(intent);
				// Finishing removes this form from the back stack once the user is logged in.
				finish();
			} else {
				// Every non-success status is reported as an existing registration, whatever the
				// server's reason.
				Toast.makeText(this, "已经注册！", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
