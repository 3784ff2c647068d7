/*
 * Settings screen offering cache clearing, about, user agreement, notification and feedback pages,
 * a phone-number popup, a version check and a login/logout button. onCreate builds the views,
 * sends a system-info request for the service phone number, and sets the button from the static
 * token and uid in UserInfoBean. Answers arrive in onRequestFinished and are told apart by the
 * request ids stored in fields. The callback listener is added in onResume and removed in
 * onDestroy. Logout clears UserInfoBean and the saved token, while login goes through
 * LoginActivity with request code 100.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.R;
import com.obbero.iEnjoy.adpater.PhoneListAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.DataCleanManager;
import com.obbero.iEnjoy.uitl.MyAutoUpdate;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 设置界面，包含关于我们，消费提醒等
 * 
 */
public class SettingActivity extends Activity implements OnClickListener, OnRequestFinishedListener {
	/** 清除缓存 */
	private LinearLayout clearCacheLayout;
	/** 消费提醒 */
	private LinearLayout llCustomNotify;
	/** 意见反馈 */
	private LinearLayout llReplySuggest;
	/** 用户协议 */
	private LinearLayout llUserAgreetment;
	/** 关于我们 */
	private LinearLayout llAboutUs;
	/** 电话号码 */
	private LinearLayout ll_telnumber;
	private LinearLayout ll_version;
	private PopupWindow popupWindow;
	@SuppressWarnings("rawtypes")
	private ArrayList telList = new ArrayList();
	private ListView phoneListView;
	private PhoneListAdapter adapter;
	private TextView tv_version;
	private TextView tv_telnumber;
	/** 响应码 */
	private static final int SUCCESS = 100;
	private int contentType;
	private PoCRequestManager mRequestManager;
	private SharedPreferences spLogin;
	private Editor editorLogin;
	private int mQuitRequestId;
	private int mGetInfoRequestId;
	private int mGetSystemInfoRequestId;
	private Button btExit;
	/** 是否登录 */
	private boolean isLogin;
	/** 退出登录 */
	private String methodQuit;
	/** 意见反馈 */
	private String methodSuggest;
	/** 信息详情 */
	@SuppressWarnings("unused")
	private String methodGetInfo;
	/** 电话号码 */
	private String methodGetSystemInfo;
	private ImageView go_backBtn;
	private String tel;
	private int mSuggestRequestId;
	private String method;
	/**
	 * versionCode of the installed package, compared with the server's version; 0 if the lookup
	 * failed.
	 */
	private int currentversion;
	private int versionRequestId;
	private View viewMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //除去标题栏
		setContentView(R.layout.setting);
		// Must run before the login check below, because btExit is looked up in initView.
		initView();
		viewMore=LayoutInflater.from(SettingActivity.this).inflate(
				R.layout.system_dialog, null);
		// The popup is 400 px wide and as tall as its content; being focusable lets it take touch
		// and back-key events.
		popupWindow=new PopupWindow(viewMore,400,LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		phoneListView = (ListView)viewMore.findViewById(R.id.lv_photonumbers);
		phoneListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// ACTION_CALL dials right away without showing the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telList.get(position)));
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		Button canclecall=(Button) viewMore.findViewById(R.id.cancle_call);
		canclecall.setOnClickListener(this);
		// The state is logged out only when both the static token and uid are empty.
		if (StringUtils.isEmpty(UserInfoBean.token) && StringUtils.isEmpty(UserInfoBean.uid)) {
			btExit.setText("登录");
			isLogin = false;
		} else {
			btExit.setText("退出登录");
			isLogin = true;
		}
	}

	private void initView() {
		try {
			//获取当前版本号
			currentversion = getVersionCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		methodQuit = "quit";
		methodSuggest = "suggest";
		methodGetInfo = "getInfo";
		methodGetSystemInfo = "getSysInfo";
		mRequestManager = PoCRequestManager.from(this);
		spLogin = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		editorLogin = spLogin.edit();
		// 初始化控件
		go_backBtn = (ImageView)findViewById(R.id.go_back);
		btExit = (Button) findViewById(R.id.bt_setting_exit);
		llAboutUs = (LinearLayout) findViewById(R.id.ll_setting_aboutus);
		llCustomNotify = (LinearLayout) findViewById(R.id.ll_setting_consumenotify);
		llReplySuggest = (LinearLayout) findViewById(R.id.ll_setting_replysuggest);
		llUserAgreetment = (LinearLayout) findViewById(R.id.ll_setting_useragreement);
		ll_version=(LinearLayout) findViewById(R.id.ll_version);
		ll_telnumber=(LinearLayout) findViewById(R.id.ll_telnumber);
		tv_telnumber=(TextView) findViewById(R.id.tv_telnumber);
		tv_version=(TextView) findViewById(R.id.tv_version);
		clearCacheLayout=(LinearLayout) findViewById(R.id.mine_collect);
		
		// Label text plus the versionName from the package info.
		tv_version.setText("版本更新"+getVersionName());
		//设置标签事件
		ll_telnumber.setOnClickListener(this);
		ll_version.setOnClickListener(this);
		llAboutUs.setOnClickListener(this);
		llCustomNotify.setOnClickListener(this);
		llReplySuggest.setOnClickListener(this);
		llUserAgreetment.setOnClickListener(this);
		go_backBtn.setOnClickListener(this);
		btExit.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		
		//获取服务器返回的系统信息(服务器提供的电话号)
		mGetSystemInfoRequestId = mRequestManager.getSysInfo(methodGetSystemInfo);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.mine_collect:
			// The cache is cleared only after the user confirms; the negative button just closes
			// the dialog.
			new AlertDialog.Builder(SettingActivity.this).setTitle("提示消息").setMessage("确定要清除缓存吗？")
			.setNegativeButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					DataCleanManager.cleanInternalCache(SettingActivity.this);
					
				}
			}).show();
			break;
		case R.id.go_back:
			finish();
			break;
		case R.id.cancle_call://电话号码弹窗的取消
			popupWindow.dismiss();			
			break;

		case R.id.ll_version://监测版本更新
			// After confirmation, a latestVersion request is sent; its answer is handled in the
			// versionRequestId branch.
			new AlertDialog.Builder(SettingActivity.this).setTitle("提示消息").setMessage("确定要更新新版本吗？")
			.setNegativeButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						method="latestVersion";
						versionRequestId = mRequestManager.latestVersion(method);
					} catch (Exception e) {
						e.printStackTrace();
					}
					   
				}
			}).show();
			
			break;
		case R.id.ll_setting_aboutus://关于我们
			intent = new Intent(SettingActivity.this, AboutOurActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_setting_useragreement://服务协议
			intent = new Intent(SettingActivity.this, UserAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_setting_consumenotify://消费提醒
			intent = new Intent(SettingActivity.this, NotifityActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_telnumber://展示目前所有的电话号码
			// The phone popup is anchored at the bottom centre of the window that holds v.
			this.popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ll_setting_replysuggest://意见反馈
			intent = new Intent(SettingActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_setting_exit://退出登录----》如果是已经登录状态
			// Logged in: the quit request is sent and the local session is cleared at once, before
			// the answer arrives. In the login preferences only the token key is blanked.
			if (isLogin) {
				mQuitRequestId = mRequestManager.getQuit(methodQuit,UserInfoBean.token, UserInfoBean.uid);
				btExit.setText("登录");
				isLogin = false;
				UserInfoBean.token = null;
				UserInfoBean.uid = null;
				UserInfoBean.userName = null;
				UserInfoBean.balance = null;
				UserInfoBean.headPic = null;
				UserInfoBean.dfkNum = null;
				UserInfoBean.dxsNum = null;
				UserInfoBean.dpjNum = null;
				editorLogin.putString("token", "");
				editorLogin.commit();
			}else {
				intent = new Intent(SettingActivity.this, LoginActivity.class);
				// Request code 100 matches the case in onActivityResult.
				startActivityForResult(intent, 100);
			}
			
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (data != null) {
				// LoginActivity reports through the isLogin extra, false when absent; the button
				// text changes only when it is true.
				isLogin = data.getBooleanExtra("isLogin", false);
				if (isLogin) {
					btExit.setText("退出登录");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode,Bundle resultData) {
		// Error handling: NetworkErrorLog gets the error code when extras are present; otherwise a
		// server-error toast is shown.
		if (resultCode == WorkerService.ERROR_CODE) {

			if (resultData != null) {
				int errorCode = resultData
						.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						errorCode);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {

			if(mQuitRequestId == requestId){
				int statusCode = resultData.getInt("status");
				// Success repeats the local clearing; any other status only sets the button text
				// back to logout.
				if (statusCode == SUCCESS) {// 退出登录成功
					btExit.setText("登录");
					isLogin = false;
					UserInfoBean.token = null;
					UserInfoBean.uid = null;
					UserInfoBean.userName = null;
					UserInfoBean.balance = null;
					UserInfoBean.headPic = null;
					UserInfoBean.dfkNum = null;
					UserInfoBean.dxsNum = null;
					UserInfoBean.dpjNum = null;
					editorLogin.putString("token", "");
					editorLogin.commit();
				} else {
					btExit.setText("退出登录");
				}
			}
			if (mGetInfoRequestId == requestId) { // 页面跳转，根据contentType判断所请求的页面
				int statusCode = resultData.getInt("status");
				String message = resultData.getString("content");
				if (statusCode == SUCCESS) { // 公告信息获取成功
					switch (contentType) {
					case 1:
						showTips("用户协议", message);
						break;
					case 2:
						showTips("关于我们", message);
						break;
					case 3:
						showTips("消费提醒", message);
						break;
					default:
						break;

					}
				}
			}
			if(mGetSystemInfoRequestId == requestId){
				int status = resultData.getInt("status");
				String version=resultData.getString("version");
				tel = resultData.getString("tel");
				// On success the number is shown and added to telList; the adapter is created on
				// the first success only and keeps the same list afterwards.
				if(status == SUCCESS){
					tv_telnumber.setText(tel);
					telList.add(tel);
					if(adapter==null){
						adapter=new PhoneListAdapter(SettingActivity.this, telList);
						phoneListView.setAdapter(adapter);
					}
				}
			}
			if(versionRequestId == requestId){//版本更新
				int status = resultData.getInt("status");
				String verInfo=resultData.getString("info");
				tel = resultData.getString("tel");
				if(status == SUCCESS){
					//现在获得的新的APK版本号和下载路径
					String version=resultData.getString("version");
					String apkUrl=resultData.getString("apkUrl");
					try {
						// The server version is parsed as an int. With current 11, "12" starts
						// MyAutoUpdate when apkUrl ends in .apk and does nothing otherwise, while
						// "11" or lower shows the up-to-date toast. A non-numeric version or a
						// null apkUrl throws, and the catch shows the check-failed toast.
						if(Integer.parseInt(version)>currentversion){
							//判断下载文件是否为以.apk结尾
							boolean boolApk=apkUrl.endsWith(".apk");
							if(boolApk){
								MyAutoUpdate  autoUpdate =new  MyAutoUpdate(SettingActivity.this, apkUrl, getVersionName());
								autoUpdate.check();
							}
						}else{
							Toast.makeText(SettingActivity.this, "已经是最新版本，不需要更新！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(SettingActivity.this, "检查更新失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}

	/**
	 * Plain alert with a title, a message and one button that closes it.
	 */
	private void showTips(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create();
		builder.show();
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
		// Callbacks are registered here and unregistered in onDestroy.
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}
	/**
	 * 返回当前程序版本号
	 */
	private int getVersionCode() {
		// Returns 0 when the package lookup throws.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = getPackageInfo().versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 返回当前程序版本名
	 */
	private String getVersionName()  {
		// Returns null when the package lookup throws.
		String versionName = null;
		try {
			// 获取软件版本名称 ，对应AndroidManifest.xml下android:versionName
			versionName = getPackageInfo().versionName;
		} catch (Exception e) {
			e.printStackTrace();

		}

		return versionName;
	}

	/**
	 * @return 当前应用的包信息
	 */
	private PackageInfo getPackageInfo() throws NameNotFoundException {
		PackageManager packageManager = this.getPackageManager();
		// Flags 0 asks for basic package info only, which includes the version fields.
		return packageManager.getPackageInfo(this.getPackageName(), 0);
	}

}
