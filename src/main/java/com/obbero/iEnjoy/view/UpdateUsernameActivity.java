/*
 * Edits the user name. Pressing the button sends the field's text through
 * PoCRequestManager.updateMyUserName and keeps a copy of it. When the matching result reports
 * status 100, that copy goes back to the caller as the "userName" extra with RESULT_OK and the
 * screen closes. Any other status shows the server's message and keeps the screen open.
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
import com.obbero.iEnjoy.uitl.MyApplication;

/**
 * 修改用户名
 */
public class UpdateUsernameActivity extends Activity implements OnRequestFinishedListener,OnClickListener {
	private PoCRequestManager mRequestManager;
	/**
	 * Id of the latest name request; results with any other id are ignored.
	 */
	private int mUpdateMyUserNameRequestId;
	private String methodUpdateMyUserName;
	private EditText et_new_username;
	private Button bt_update_username;
	private ImageView go_back;
	/**
	 * Keeps the name exactly as sent, so the value returned to the caller matches what the server
	 * accepted.
	 */
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.update_username);
		initView();
	}

	public void initView() {
		mRequestManager = PoCRequestManager.from(this);
		methodUpdateMyUserName = "updateMyUserName";
		et_new_username = (EditText) findViewById(R.id.et_new_username);
		bt_update_username = (Button) findViewById(R.id.bt_update_username);
		go_back = (ImageView) findViewById(R.id.go_back);
		bt_update_username.setOnClickListener(this);
		go_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.go_back:

			finish();
			break;
		case R.id.bt_update_username:

			// Appending "" turns the Editable into a String without trimming, so " Tom " is sent
			// with its spaces and an empty field is sent as "".
			userName = et_new_username.getText()+"";
			
				mUpdateMyUserNameRequestId = mRequestManager.updateMyUserName(
						methodUpdateMyUserName, UserInfoBean.token,
						UserInfoBean.uid, userName);
			
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		// Registered on resume and removed only in onDestroy, so a result that arrives while the
		// activity is paused is still handled.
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
				int errorType = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);

				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), errorType);

			} else {
				Toast.makeText(UpdateUsernameActivity.this,
						"服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mUpdateMyUserNameRequestId == requestId) {
				// Status 100 means success; the result is handed back instead of updating
				// UserInfoBean here.
				if (payload.getInt("status") == 100) {
					
					Intent data = new Intent();
					data.putExtra("userName", userName);
					setResult(RESULT_OK, data);
					finish();
					
					
				} else {
					// The server's "info" text explains the rejection; the typed name stays in the
					// field so it can be edited.
					Toast.makeText(this, payload.getString("info"), Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
}
