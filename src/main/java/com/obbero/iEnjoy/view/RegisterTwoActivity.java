/*
 * Second step of phone registration: it shows a masked copy of the phone number from the previous
 * screen and lets the user resend or submit an SMS verification code. initView wires the buttons
 * and starts a 60-second countdown that keeps the resend button unclickable. Both requests go
 * through the shared PoCRequestManager, and their results come back to onRequestFinished. A
 * successful submit opens RegisterThreeActivity, passing on the server's phoneKey and the phone
 * number.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

public class RegisterTwoActivity extends Activity implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener {

	/**
	 * Back arrow; onClick finishes this screen when it is tapped.
	 */
	private ImageView backBtn;
	private EditText et_register_two_yanzhengma;
	private Button submitCodeBtn;
	private TextView tv_phone;
	private String phoneNumber;
	/**
	 * Id of the last resend request; it is stored but onRequestFinished only acts on it when it
	 * reports an error.
	 */
	private int mSendRegMessageRequestId;
	private String methodSendRegMessage;
	/**
	 * Id of the last code submission, matched in onRequestFinished so only that result opens the
	 * next step.
	 */
	private int mSubmitRegCodeRequestId;
	private String methodSubmitRegCode;
	private Button checking;
	/**
	 * Countdown shared by onCreate and the resend button; onDestroy cancels it so it stops
	 * updating the button after the screen is gone.
	 */
	private TimeCount time;

	private PoCRequestManager mRequestManager;
	private static final int SUCCESS = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_two);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		// Needs a number of at least 11 characters, or substring/subSequence throw; for example,
		// 13812345678 becomes 138xxxx5678.
		String phonestr = phoneNumber.substring(0, 3) + "xxxx"
				+ phoneNumber.subSequence(7, 11);
		initView();
		tv_phone.setText("已向您的 " + phonestr +" 发送短信验证码");
	}

	private void initView() {
		methodSendRegMessage = "sendRegMessage";
		methodSubmitRegCode = "submitRegCode";
		mRequestManager = PoCRequestManager.from(this);
		
		submitCodeBtn = (Button) findViewById(R.id.subnmit_code);
		backBtn = (ImageView) findViewById(R.id.go_back);
		et_register_two_yanzhengma = (EditText) findViewById(R.id.et_register_two_yanzhengma);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		submitCodeBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		
		// 验证码
		time = new TimeCount(60000, 1000);
		checking = (Button) findViewById(R.id.time_count);
		checking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSendRegMessageRequestId = mRequestManager.getSendRegMessage(methodSendRegMessage,phoneNumber);
				// Restarting the timer after each resend makes the button unclickable again from
				// the next tick.
				time.start();// 开始计时
			}
		});
		// Started on create because the previous screen is taken to have already sent the first
		// code.
		time.start();
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();	
			break;
		case R.id.subnmit_code:// 提交下一步
			String yanzhengma = et_register_two_yanzhengma.getText()
					.toString().trim();
			// The input is trimmed first, so a code of only spaces is treated as empty and no
			// request is sent.
			if ("".equals(yanzhengma)) {
				Toast.makeText(RegisterTwoActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			mSubmitRegCodeRequestId = mRequestManager.getSubmitRegCode(methodSubmitRegCode, phoneNumber, yanzhengma);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// The listener is added on every resume but removed only in onDestroy, so results still
		// arrive while the screen is paused.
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
		time.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Errors are handled the same way for both requests: a payload with an error code goes to
		// NetworkErrorLog, and no payload shows a generic toast.
		if (resultCode == WorkerService.ERROR_CODE) {
			if(payload != null) {
			// Getting the error
			int error = payload
					.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), error);
			}else{		
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {			
		 if(mSubmitRegCodeRequestId==requestId){			
				int status = payload.getInt("status");
				String phoneKey=payload.getString("phoneKey");
				// The server's status 100 (SUCCESS) means the code matched; any other status shows
				// a wrong-code toast.
				if(status == SUCCESS) {
					Intent intent = new Intent(RegisterTwoActivity.this, RegisterThreeActivity.class);
					intent.putExtra("phoneKey", phoneKey);
					intent.putExtra("phoneNumber", phoneNumber);
					startActivity(intent);
				}else{
					Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Inner class, so its callbacks can update the activity's checking button directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			checking.setText("重新获取验证码验证");
			checking.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			checking.setClickable(false);
			// Integer division truncates: a first tick near 59999 ms shows 59.
			checking.setText((millisUntilFinished / 1000) + "秒后可重新获取验证码");
		}
	}
}
