/*
 * Collects a username and password, sends a "login" request with the MD5 hash of the password, and
 * on success copies the returned user fields into static UserInfoBean fields. It then persists
 * token, uid, userName and the auto-login flag to the "login" SharedPreferences, and finishes with
 * RESULT_OK and isLogin true. Back finishes with RESULT_CANCELED and isLogin false, while the
 * forgot-password and register buttons open their screens and close this one. Results come through
 * onRequestFinished, whose listener is added in onResume and removed in onDestroy.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener,PoCRequestManager.OnRequestFinishedListener {

	private EditText et_password;// 密码
	private EditText et_username;// 用户名
	private ImageView backBtn;
	private TextView forgetBtn;// 忘记密码
	private PoCRequestManager mRequestManager;
	String devicesId; // 设备号
	private String methodLogin;
	private String password;
	private String pwdmd5;
	private String username;
	private Button loginBtn;
	private Button registerBtn;
	private int mLoginRequestId;

	/**
	 * Written to preferences as "autoLogin" on success. Nothing in this class sets it to anything
	 * but 0.
	 */
	private int isAutoLogin = 0;// 是否自动登录
	private int isSaveUP = 0;// 用户名密码是否保存
	private SharedPreferences.Editor editorLogin;
	private SharedPreferences spLogin;// 登陆信息存储
	/**
	 * Response status value that the server uses to mean the login succeeded.
	 */
	private static final int SUCCESS = 100;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.login);
		initView();
	}
	
	/*
	 * 初始化所有界面
	 */
	private void initView() {
		methodLogin = "login";
		backBtn = (ImageView) findViewById(R.id.go_back);
		loginBtn = (Button) findViewById(R.id.login_btn);
		registerBtn = (Button)findViewById(R.id.register_btn);
		forgetBtn = (TextView)findViewById(R.id.forget_btn);
		forgetBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		mRequestManager = PoCRequestManager.from(this);

		spLogin = this.getSharedPreferences("login", Activity.MODE_PRIVATE);
		// One editor is created here and reused for the write made after a successful login.
		editorLogin = spLogin.edit();
		
		et_password = (EditText) findViewById(R.id.et_login_password);
		et_username = (EditText) findViewById(R.id.et_login_username);

		loginBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			Intent intent = new Intent();
			intent.putExtra("isLogin", false);
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		//忘记密码
		case R.id.forget_btn:
			Intent forgetIntent = new Intent(LoginActivity.this,FindPasswordActivity.class);
			startActivity(forgetIntent);
			finish();
			break;
		case R.id.login_btn:
			// Both inputs are trimmed, so whitespace-only entries count as empty, e.g. "  bob " is
			// sent as "bob".
			username = et_username.getText().toString().trim();
			password = et_password.getText().toString().trim();
			if (username != null && !username.equals("")) {
				if (password != null && !password.equals("")) {
					// Only the hash leaves the device; the plain password stays in the field.
					pwdmd5 = MD5Util.MD5(password);
					// The id is stored so that onRequestFinished handles only this login's result.
					mLoginRequestId = mRequestManager.login(methodLogin, username, pwdmd5);
				} else {
					Toast.makeText(LoginActivity.this, "请填写密码！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "请填写用户名！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register_btn:
			Intent registerIntent = new Intent(LoginActivity.this,RegisterOneActivity.class);
			startActivity(registerIntent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 注册请求结果监听
	 */
	@Override
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}

	/**
	 * 注销请求结果监听
	 */
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if(payload != null) {
                int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
                NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
			}else{
				Toast.makeText(LoginActivity.this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Ignores results for any other request id.
			if (mLoginRequestId == requestId) {
				int status = payload.getInt("status");
				if (status == SUCCESS){
					// The data entry is a list whose first element is a map of user fields; the
					// casts assume that shape and string values.
					ArrayList list = (ArrayList) payload.get("data");
					HashMap map = (HashMap) list.get(0);
					UserInfoBean.uid = (String)map.get("uid");
					UserInfoBean.balance = (String)map.get("balance");
					UserInfoBean.dfkNum = (String)map.get("dfkNum");
					UserInfoBean.dpjNum = (String)map.get("dpjNum");
					UserInfoBean.dxsNum = (String)map.get("dxsNum");
					UserInfoBean.headPic = (String)map.get("headPic");
					UserInfoBean.phone = (String)map.get("phone");
					UserInfoBean.token = (String)map.get("token");
					UserInfoBean.userName = (String)map.get("userName");
					UserInfoBean.sex = (String)map.get("sex");
					
					editorLogin.putInt("autoLogin", isAutoLogin);
					editorLogin.putString("token", UserInfoBean.token);
					editorLogin.putString("uid", UserInfoBean.uid);
					editorLogin.putString("userName", UserInfoBean.userName);
					// Removes any stored password entry, so only the token and ids persist between
					// sessions.
					editorLogin.remove("password");
					// commit writes synchronously before the result is set and the activity
					// finishes.
					editorLogin.commit();
					Intent intent = new Intent();
					intent.putExtra("isLogin", true);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// Any status other than 100 is reported as a wrong password.
					Toast.makeText(LoginActivity.this, "密码错误！", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}
