/*
 * Hosts the app's three-tab home screen (search, near, mine) and runs its startup work. onCreate
 * checks connectivity. When a network is present it calls initData: the city list is loaded from
 * the cached get_citys.txt or requested from the server, saved login values are read, the search
 * tab is shown, the tab listeners are attached and a version check is sent. When offline it only
 * shows the search tab and a settings prompt, and onResume runs initData later once a connection
 * appears. Server replies arrive in onRequestFinished, matched by the stored request ids, and fill
 * the shared static beans in UserInfoBean, SearchNearBean and MyApplication.
 */
package com.obbero.iEnjoy.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.CityInfoBean;
import com.obbero.iEnjoy.model.SearchNearBean;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.view.tab.AbstractTabHost;
import com.obbero.iEnjoy.uitl.FileUtil;
import com.obbero.iEnjoy.uitl.MyApplication;
import com.obbero.iEnjoy.uitl.MyAutoUpdate;
import com.obbero.iEnjoy.view.tab.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 首页的Tab容器
 * </p>
 */
public class HomePageActivity extends AbstractTabHost implements View.OnClickListener,PoCRequestManager.OnRequestFinishedListener{
	
	/**
	 * Value of the payload's "status" that marks a successful server reply; 301 is handled
	 * separately for the personal-info request.
	 */
	private static final int SUCCESS = 100;

	private static final String CONTENT_ACTIVITY_NAME_0 = "SearchActivity";
	
	private static final String CONTENT_ACTIVITY_NAME_1 = "NearActivity";
	
	private static final String CONTENT_ACTIVITY_NAME_2 = "MineActivity";
	
	private Button searchButton;
	
	private Button nearButton;
	
	private Button mineButton;
	
	private ArrayList<CityInfoBean> citys;
	
	private boolean flag = true;//标识当网络状态没连接时的 再一次重连

	private PoCRequestManager mRequestManager;
	
	//个人信息
    private int mGetMyEnjoyInfoRequestId;
    private String methodGetMyEnjoyInfo;
    
    private SharedPreferences spLogin;    //登录
	private SharedPreferences.Editor editorLogin;
    
    private int loginRequestId;

	
	private String devicesId;
	private String pwdmd5;
	String username;
	String password;
	private int versionRequestId;
	private int getCitysRequestId;
	private LinearLayout near_ll;
	private LinearLayout searche_ll;
	private LinearLayout mine_ll;
	private TextView myLocation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.home_page);
		super.onCreate(savedInstanceState);
		mRequestManager = PoCRequestManager.from(this);
		// The listener is removed again in onDestroy, so replies only reach this activity while it
		// exists.
		mRequestManager.addOnRequestFinishedListener(this);
		initView();  //初始化图片的选中
		// The tab click listeners are attached only inside initData, so on the offline path the
		// tab buttons do nothing until onResume reruns initData.
		if(!checkNetworkState()){  //判空网络连接状态
			flag = false;
			setContainerView(CONTENT_ACTIVITY_NAME_0, HomeActivity.class);
			ShowTips();
		}else{
			initData(); //如果链接  正常按照 之前规划的去进行
		}
		
		//清空更新下载的apk未使用的安装包
		deleteDownApk();
	}

	@Override
	protected ViewGroup getContainer() {
		return (ViewGroup) findViewById(R.id.tab_host_container);
	}
	
	//获取城市信息
	private void getCitys(){
		try {
			String get_citys_json = FileUtil.read(HomePageActivity.this,"get_citys.txt"); 
			if (StringUtils.isEmpty(get_citys_json)) {
				getCitysRequestId = mRequestManager.getCitys("getCitys");
			} else {
				JSONObject citys_json = new JSONObject(get_citys_json);
				SearchNearBean.cityId = citys_json.getJSONArray("data").getJSONObject(0).getString("cityId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化图片的选中
	 */
	private void initView(){
		searchButton = (Button) findViewById(R.id.search_btn);
		nearButton = (Button) findViewById(R.id.near_btn);
		mineButton = (Button) findViewById(R.id.mine_btn);
		searchButton.setBackgroundResource(R.drawable.chazhao1);
		nearButton.setBackgroundResource(R.drawable.fujin);
		mineButton.setBackgroundResource(R.drawable.wode1);
	}
	
	/**
	 * Has to run only with a network present. It is called once from onCreate, or later from
	 * onResume after an offline start.
	 */
	private void initData(){
		
		getCitys();  //获取城市信息
		
		//******获取个人信息数据
        spLogin = getSharedPreferences("login", MODE_PRIVATE);
        editorLogin = spLogin.edit();
		
        // The saved password is kept in a field so that a successful login reply can write it back
        // to preferences together with the new token.
        username = spLogin.getString("userName","");
		password = spLogin.getString("password","");

		//******获取城市列表数据
		String json = FileUtil.read(HomePageActivity.this,"get_citys.txt"); 
		if(json!=null && !(json+"").equals("")){
			try {
				JSONObject jsonObject = new JSONObject(json);
				citys = new ArrayList<CityInfoBean>();
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i=0; i<jsonArray.length(); i++) {
					CityInfoBean cityInfoBean = new CityInfoBean();
					cityInfoBean.setCityId(jsonArray.getJSONObject(i).getString("cityId"));
					cityInfoBean.setCityName(jsonArray.getJSONObject(i).getString("cityName"));
					cityInfoBean.setCityPinYin(jsonArray.getJSONObject(i).getString("cityPinYin"));
					citys.add(cityInfoBean);
				}
				MyApplication.citys = citys;
				// With a cached array such as [{cityId "1"}, {cityId "2"}], MyApplication.city
				// becomes the entry with id "1".
				MyApplication.city = citys.get(0);  //默认城市为列表中的第一个
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		setContainerView(CONTENT_ACTIVITY_NAME_0, HomeActivity.class);  //默认选中查找
		searchButton.setOnClickListener(this);
		nearButton.setOnClickListener(this);
		mineButton.setOnClickListener(this);

		// The reply is compared with the installed versionCode in onRequestFinished.
		versionRequestId = mRequestManager.latestVersion("latestVersion");  //版本更新
	}
	
	@Override
	protected void initRadioBtns() {
		initRadioBtn(R.id.search_btn);
		initRadioBtn(R.id.near_btn);
		initRadioBtn(R.id.mine_btn);
	}
	@Override
	public void onClick(View v) {
		// With no network the click is ignored and the current tab and button images stay as they
		// are.
		if(!checkNetworkState()){    
		}else{
			switch(v.getId()){
			case R.id.search_btn:  //查找页面
				setContainerView(CONTENT_ACTIVITY_NAME_0, HomeActivity.class);
				searchButton.setBackgroundResource(R.drawable.chazhao);
				nearButton.setBackgroundResource(R.drawable.fujin1);
				mineButton.setBackgroundResource(R.drawable.wode1);
				break;
			case R.id.near_btn:  //首页附近
				// If no city id is known yet, for example because the first city request has not
				// answered, getCitys is tried again before the near tab opens.
				if(StringUtils.isEmpty(SearchNearBean.cityId)){
					getCitys();
				}
				setContainerView(CONTENT_ACTIVITY_NAME_1, HomeActivity.class);
				searchButton.setBackgroundResource(R.drawable.chazhao1);
				nearButton.setBackgroundResource(R.drawable.fujin);
				mineButton.setBackgroundResource(R.drawable.wode1);
				break;
			case R.id.mine_btn:   //我的页面
				setContainerView(CONTENT_ACTIVITY_NAME_2, MineActivity.class);
				searchButton.setBackgroundResource(R.drawable.chazhao1);
				nearButton.setBackgroundResource(R.drawable.fujin1);
				mineButton.setBackgroundResource(R.drawable.wode);
				break;
			default:
				break;
			}
		}
		
	}
	
	private AlertDialog.Builder builder = null;
	
	  //当按下返回键的时候提示是否要退出程序
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// This local flag hides the field of the same name. It only carries the return value, and
		// it stays true for back-key events.
		boolean flag = true ;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			// The dialog opens only on the first ACTION_DOWN. Key repeats and the matching
			// ACTION_UP are still consumed by returning true, so holding back does not stack
			// dialogs or close the activity.
			if (event.getAction() == KeyEvent.ACTION_DOWN 
					&& event.getRepeatCount() == 0) {
				new AlertDialog.Builder(this).setTitle("退出系统")
				.setMessage("请确认是否退出").setNegativeButton(
						"返回", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setPositiveButton(
								"确认", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The stored coordinates are cleared before
										// MyApplication.exit is called.
										SearchNearBean.lat = "";
										SearchNearBean.lng = "";
										MyApplication.getInstance().exit(HomePageActivity.this);
									}
								}).show();
			}
		}else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// flag is false only after an offline start in onCreate. Once initData has run it is set
		// to true, so data loading happens at most once per offline start.
		if(flag==false){  //网络状态标识为false即之前没有网络
			if(checkNetworkState()){ //判断网络状态是否连接
				flag = true;
				Log.i("homepage", "start");
				initData();
				Log.i("homepage", "initView");
				Log.i("homepage", "paySuccess");
			}
		}
		// Runs on every resume, so a "mineInfo" extra switches to the mine tab even when this
		// activity was already running.
		paySuccess();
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


	@SuppressWarnings("unchecked")
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// Every reply is matched against each stored request id in turn. An id field that was
		// never assigned keeps its default of 0.
		if (resultCode != WorkerService.ERROR_CODE) {
			//******更新个人信息
	            int status = payload.getInt("status");
	            if (mGetMyEnjoyInfoRequestId == requestId) {
	                if (status == SUCCESS) {
	                    ArrayList listResults = payload
	                            .getParcelableArrayList("data");
	                    HashMap<String, Object> map = (HashMap<String, Object>) listResults.get(0);
	                    UserInfoBean.uid = (String) map.get("uid");
	                    UserInfoBean.userName = (String) map.get("userName");
	                    UserInfoBean.headPic = (String) map.get("headPic");
	                    UserInfoBean.phone = (String) map.get("phone");
	                    UserInfoBean.sex = (String) map.get("sex");
	                    UserInfoBean.balance = (String) map.get("balance");
	                    UserInfoBean.token = (String) map.get("token");
	                    UserInfoBean.dfkNum = (String) map.get("dfkNum");
	                    UserInfoBean.dxsNum = (String) map.get("dxsNum");
	                    UserInfoBean.dpjNum = (String) map.get("dpjNum");
	                }
	                // Status 301 on the personal-info request empties the saved token in
	                // preferences and leaves the rest of UserInfoBean as it was.
	                if (status == 301) {
	                	editorLogin.putString("token", "");
	                    editorLogin.commit();
	                }

	            }
	            
	            //******登录相关
	            if (loginRequestId == requestId) {
	            	if (status == SUCCESS) {
	            		ArrayList<HashMap<String, Object>> listResults = (ArrayList<HashMap<String, Object>>)payload.get("data");
						HashMap<String, Object> map = listResults.get(0);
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
	            		editorLogin.putString("token", UserInfoBean.token);
	            		editorLogin.putString("uid", UserInfoBean.uid);
	            		editorLogin.putString("userName", UserInfoBean.userName);
	            		editorLogin.putString("password", password);
	            		editorLogin.commit();
	            	}
	            }
				if(versionRequestId==requestId){   //版本更新
					if(status==SUCCESS){
						String version = payload.getString("version");
						String apkUrl = payload.getString("apkUrl");
						try {
							// The server version is parsed as an integer and compared with the
							// installed versionCode. For example, "12" against an installed 11
							// starts MyAutoUpdate. A version that is not numeric throws
							// NumberFormatException, which the catch below prints.
							if(Integer.parseInt(version)>getVersionCode()){
								// Returning here skips the rest of the handler, including the city
								// handling below, for this reply only.
								if (!apkUrl.endsWith(".apk")) {  //判空下载路径是否是.apk文件(安卓的应用)
									return;
								}
								String mVersion_name = getVersionName();
								MyAutoUpdate myautoupdate=new MyAutoUpdate(HomePageActivity.this, apkUrl, mVersion_name);
								myautoupdate.check();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				if(getCitysRequestId == requestId){
					if(status == SUCCESS){
						// Creating the file first is not required by the code that follows,
						// because FileUtil.write is called whether or not createNewFile succeeds.
						String filePath = getFilesDir().getAbsolutePath() + File.separator +"get_citys.txt";
						File f = new File(filePath);
						if (!f.exists()) {
							try {
								f.createNewFile();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						//写入数据
						FileUtil.write(HomePageActivity.this, payload.getString("json"), "get_citys.txt");
						String json = FileUtil.read(HomePageActivity.this,"get_citys.txt"); 
						Log.d("数据包", json);
						citys = new ArrayList<CityInfoBean>();
						// The list is built from the parsed "list" parcelable and not from the raw
						// json just written. Each city id is read under the key "necityIdwShop".
						for (Object item : payload.getParcelableArrayList("list")) {
							HashMap city = (HashMap) item;
							CityInfoBean cityInfoBean = new CityInfoBean();
							cityInfoBean.setCityId((String) city.get("necityIdwShop"));
							cityInfoBean.setCityName((String) city.get("cityName"));
							cityInfoBean.setCityPinYin((String) city.get("cityPinYin"));
							citys.add(cityInfoBean);
						}
						MyApplication.citys = citys;
						MyApplication.city = citys.get(0);  //首次启动同样以第一个城市为默认
						// This keeps SearchNearBean.cityId in step with the default city, matching
						// what getCitys sets from the cache.
						SearchNearBean.cityId = MyApplication.city.getCityId();
					}
				}
			}else{  //resultCode为-1表示请求失败
				if (payload != null) {
					// The error type is read from the DataDroid error extra, with -1 when it is
					// absent, and handed to NetworkErrorLog to report.
					int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
					NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
				} else {
					Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	
	//带有mineInfo参数时切换到我的页面
		private void paySuccess() {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				if ("mineInfo".equals(bundle.get("mineInfo"))) {
					getIntent().removeExtra("mineInfo");
					setContainerView(CONTENT_ACTIVITY_NAME_2, MineActivity.class);
					searchButton.setBackgroundResource(R.drawable.chazhao1);
					nearButton.setBackgroundResource(R.drawable.fujin1);
					mineButton.setBackgroundResource(R.drawable.wode);
				}
			}
		}
	
	//获取版本名称
	private String getVersionName(){
		String versionName = null;
		try {
			PackageInfo packageInfo = getPackageInfo();
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	//获取版本编号
	private int getVersionCode(){
		int versionCode = 0;
		try {
			PackageInfo packageInfo = getPackageInfo();
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	//获取应用程序包信息
	private PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException{
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packageInfo;
	}
	/**
	 * 判断是否有网络
	 */
	public boolean checkNetworkState() {
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		NetworkInfo active = manager.getActiveNetworkInfo();
		if (active != null) {
			flag = active.isConnectedOrConnecting();
		}
		return flag;
	}
	
	/**
	 * The builder is kept in a field and shown right away. "确定" opens the system wireless
	 * settings, and "取消" closes the dialog and shows a toast.
	 */
	private void ShowTips() {
		
		builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("没有可用网络");
		builder.setMessage("当前网络不可用，是否设置网络？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Toast.makeText(HomePageActivity.this, "不能进行定位", Toast.LENGTH_SHORT).show();
				
			}
		});
		builder.create();
		builder.show();
	}
	
	/**
	 * 清空自动更新apk的中未使用的安装包
	 */
	private void deleteDownApk() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/iEnjoy/Update/";
			File file = new File(savePath);
			if (file.exists()) {
				File[] subFile = file.listFiles();
				// listFiles can return null, so it is checked before the loop.
				if (subFile != null && subFile.length > 0) {
					// 删除所有未使用的安装包
					for (int i = 0; i < subFile.length; i++) {
						subFile[i].delete();
					}
				}
			}
		}
	}
	
}
