/*
 * Lets the user choose a sex and save it. The starting choice comes from UserInfoBean.sex. A
 * RadioGroup listener keeps strSex and the two buttons' backgrounds in step, and the save button
 * sends strSex through PoCRequestManager.updateMySex. When the result with the matching id reports
 * status 100, the chosen value goes back to the calling activity as the "sex" extra with
 * RESULT_OK. The activity also registers itself with MyApplication when created.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

/**
 * 修改性别
 */
public class UpdateSexActivity extends Activity implements OnRequestFinishedListener,
		OnClickListener {
	private PoCRequestManager mRequestManager;
	private Button bt_update_sex;
	private RadioButton rb_boy;
	private RadioButton rb_girl;
	private RadioGroup rGroup;
	/**
	 * Id of the latest updateMySex request, compared in onRequestFinished.
	 */
	private int mUpdateMySexRequestId;
	private String methodUpdateMySex;
	private ImageView go_back;
	/**
	 * Holds "M" or "F"; initView always assigns it, so the save button never sends null.
	 */
	String strSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.update_sex);
		initView();
	}

	public void initView() {
		mRequestManager = PoCRequestManager.from(this);
		methodUpdateMySex = "updateMySex";
		bt_update_sex = (Button) findViewById(R.id.bt_update_sex);
		rGroup = (RadioGroup) findViewById(R.id.rg_update_sex);
		rb_boy = (RadioButton) findViewById(R.id.rb_boy);
		rb_girl = (RadioButton) findViewById(R.id.rb_girl);
		go_back = (ImageView) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		// Any value other than "M", including null, starts the screen on "F".
		if ("M".equals(UserInfoBean.sex)) {
			rb_boy.setBackgroundResource(R.drawable.man_select);
			strSex = "M";
		} else {
			rb_girl.setBackgroundResource(R.drawable.woman_select);
			strSex = "F";
		}
		// The listener only swaps backgrounds and strSex; the choice is not sent until the save
		// button is pressed.
		rGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Two separate ifs: when the group reports -1 because no button is checked,
				// neither branch runs and strSex keeps its previous value.
				if (checkedId == rb_boy.getId()) {
					strSex = "M";
					rb_boy.setBackgroundResource(R.drawable.man_select);
					rb_girl.setBackgroundResource(R.drawable.woman_unselect);

				}
				if (checkedId == rb_girl.getId()) {
					strSex = "F";
					rb_boy.setBackgroundResource(R.drawable.man_unselect);
					rb_girl.setBackgroundResource(R.drawable.woman_select);

				}

			}
		});
		bt_update_sex.setOnClickListener(this);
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

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);

				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), errorType);

			} else {
				Toast.makeText(UpdateSexActivity.this,
						"服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mUpdateMySexRequestId == requestId) {
				// 100 is the success status, the same value the other screens keep in SUCCESS.
				if (payload.getInt("status") == 100) {
					Intent data = new Intent();
					// Returns strSex as it is when the result arrives, which is the value the
					// caller should show.
					data.putExtra("sex", strSex);
					setResult(RESULT_OK, data);
					finish();
					
				}else {
					Toast.makeText(this, payload.getString("info"), Toast.LENGTH_SHORT).show();
					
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
		case R.id.bt_update_sex:
			// Sends whatever strSex holds at click time, even if it equals the current profile
			// value.
			mUpdateMySexRequestId = mRequestManager.updateMySex(
					methodUpdateMySex, UserInfoBean.token,
					UserInfoBean.uid, strSex);

			break;

		default:
			break;
		}

	}
}
