/*
 * Shows the signed-in user's profile page: name, balance, avatar and the counts of unpaid,
 * to-be-used and to-be-reviewed orders, with tiles that open the order, collection, comment, photo
 * and settings screens. Session state lives in the static fields of UserInfoBean. onCreate seeds
 * token and uid from the "login" preferences, onResume paints the cached values and asks
 * PoCRequestManager for fresh ones, and onRequestFinished writes the reply back into UserInfoBean
 * before redrawing. A 301 reply clears that session and sends the user to LoginActivity; until the
 * next onResume, flag stays false, so every guarded tile routes to login instead of its own
 * screen.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/*我的*/
public class MineActivity extends Activity implements View.OnClickListener,PoCRequestManager.OnRequestFinishedListener{
	/**
	 * Method name passed as the first argument of getMyEnjoyInfo; it is set in initView.
	 */
	private String methodgetMyEnjoyInfo;//车团超用用户接口
	private PoCRequestManager mRequestManager;//请求网络
	//-------------
	private String uid,phone,userName,balance,sex,headPic,token,dfkNum,dxsNum,dpjNum;
	private ArrayList list;//listview的数据
	private SharedPreferences spLogin;//取出uid
	private SharedPreferences.Editor editorLogin;
	private Button login,register;//登录
	private LinearLayout go_person_messageBtn,go_mine_order,go_mine_collect,go_setting,go_mine_assess,go_mine_photos;//个人信息
	private RelativeLayout rl_daifukuan,rl_daipingjia,rl_daixiangshou;//订单
	private TextView wait_assess,wait_pay,wait_share,tv_name,tv_balance;//代评价，代付款，待享受
	private ImageView iv_head_photo;
	/**
	 * Holds the id returned by the last getMyEnjoyInfo call; onRequestFinished compares it with
	 * the reply's requestId, so success replies for any other request change nothing here.
	 */
	private int mGetMyEnjoyInfoRequestId;//车团超用用户信息
	private FinalBitmap fb;
	private boolean flag = true;//标记用户是否有效，false表示已经过期
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        MyApplication.getInstance().addActivity(this);//加入管理类
			// requestWindowFeature has to run before setContentView, because Android rejects
			// window features once content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.mine);
	        //获取uid
			spLogin = this.getSharedPreferences("login", MODE_PRIVATE);
	      	// An empty string is the default when nothing is stored, and this screen treats an
	      	// empty token as signed out.
	      	UserInfoBean.token=spLogin.getString("token", "");
	      	UserInfoBean.uid=spLogin.getString("uid", "");
	        //页面控件初始化
	        initView();
	 }
	/**
	 *页面控件初始化
	 */
	private void initView(){
		// This single FinalBitmap instance is used by onResume, onActivityResult and
		// onRequestFinished to load the avatar URL into iv_head_photo.
		fb = FinalBitmap.create(this);//finalbitmap加载图片
		login = (Button) findViewById(R.id.login);//登录
		//----------
		methodgetMyEnjoyInfo = "getMyEnjoyInfo";//车团超用用户接口
		mRequestManager = PoCRequestManager.from(this);//请求网络
		//----------
		spLogin = this.getSharedPreferences("login", MODE_PRIVATE);
		editorLogin = spLogin.edit();
		register = (Button) findViewById(R.id.register);//注册
		go_person_messageBtn = (LinearLayout) findViewById(R.id.go_person_message);//个人信息
		go_mine_order =  (LinearLayout)findViewById(R.id.go_mine_order);//全部订单
		go_mine_collect =(LinearLayout) findViewById(R.id.mine_collect);//我的收藏
		go_setting = (LinearLayout) findViewById(R.id.go_setting);//我的设置
		go_mine_assess = (LinearLayout) findViewById(R.id.ll_mine_assess);//我的评论
		go_mine_photos = (LinearLayout) findViewById(R.id.ll_mine_photos);//我的相册
		//---------
		iv_head_photo = (ImageView) findViewById(R.id.iv_mine_headphoto);//头像
		//---------
		rl_daifukuan = (RelativeLayout) findViewById(R.id.rl_daifukuan);
		rl_daipingjia = (RelativeLayout) findViewById(R.id.rl_daipingjia);
		rl_daixiangshou = (RelativeLayout) findViewById(R.id.rl_daixiangshou);
		// Each of the three order-status tiles is handled in onClick, where it opens
		// MineOrderActivity filtered by its own status code.
		rl_daifukuan.setOnClickListener(this);
		rl_daipingjia.setOnClickListener(this);
		rl_daixiangshou.setOnClickListener(this);
		wait_assess = (TextView) findViewById(R.id.tv_wait_assess);//待评价
		wait_pay = (TextView) findViewById(R.id.tv_wait_pay);//待付款
		wait_share = (TextView) findViewById(R.id.tv_wait_share);//待享受
		tv_balance = (TextView) findViewById(R.id.tv_mine_balance);//账户金额
		tv_name = (TextView) findViewById(R.id.tv_mine_name);//名字
		//--------
		login.setOnClickListener(this);//登录
		register.setOnClickListener(this);//注册
		go_person_messageBtn.setOnClickListener(this);//个人信息
		go_mine_order.setOnClickListener(this);//我的订单
		go_mine_collect.setOnClickListener(this);//我的收藏
		go_mine_photos.setOnClickListener(this);
		go_mine_assess.setOnClickListener(this);
		go_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String login_uid = UserInfoBean.uid;
		switch (view.getId()) {
		case R.id.login:
			//登录界面
			Intent intent = new Intent(this,LoginActivity.class);
			// Request code 100 marks a login launch, but onActivityResult does not check the code
			// and redraws the header for any returning activity.
			startActivityForResult(intent, 100);
			break;
		case R.id.register:
			//----------------注册界面新版
			Intent intent_register = new Intent(this,RegisterOneActivity.class);
			startActivity(intent_register);
			break;
		case R.id.go_person_message:
			//个人信息
			if(StringUtils.isEmpty(token)||!flag){
				Intent intent2 = new Intent(this,LoginActivity.class);
				startActivityForResult(intent2, 100);
			}else{
				Intent intent1 = new Intent(this,PersonMessageActivity.class);
				startActivity(intent1);
			}
			break;
		case R.id.go_mine_order:
		//我的订单
			if(StringUtils.isEmpty(token)||!flag){
				Intent intent2 = new Intent(this,LoginActivity.class);
				startActivityForResult(intent2, 100);
			}else{
				Intent intent3 = new Intent(this,MineOrderActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.mine_collect:
		//我的收藏
			if(StringUtils.isEmpty(token)||!flag){
				Intent intent4 = new Intent(this,LoginActivity.class);
				startActivityForResult(intent4, 100);
			}else{
				Intent intent5 = new Intent(this,MineCollectActivity.class);
				startActivity(intent5);
			}
			break;
		case R.id.ll_mine_assess:
			//----------我的评论
			if(StringUtils.isEmpty(token)||!flag){
				Intent intent4 = new Intent(this,LoginActivity.class);
				startActivityForResult(intent4, 100);
			}else{
				Intent intent6 = new Intent(this,AllCommentListActivity.class);
				intent6.putExtra("my", "0");
				startActivity(intent6);
			}
			
			break;
		case R.id.ll_mine_photos:
			//----------我的相册
			if(StringUtils.isEmpty(token)||!flag){
				Intent intent4 = new Intent(this,LoginActivity.class);
				startActivityForResult(intent4, 100);
			}else{
				Intent intent5 = new Intent(this,MyPhotosActivity.class);
				startActivity(intent5);
			}
			
			break;
		case R.id.go_setting:
			//设置
			Intent intent_setting = new Intent(this,SettingActivity.class);
			startActivity(intent_setting);
			break;
		case R.id.rl_daifukuan:
			//代付款
			if(StringUtils.isEmpty(token)||!flag){
				Intent intent2 = new Intent(this,LoginActivity.class);
				startActivityForResult(intent2, 100);
			}else{
				Intent intent1 = new Intent(this,MineOrderActivity.class);
				// MineOrderActivity reads the status codes "dfk", "dxs" and "dpj" as orderStatus
				// and passes them on to getMyOrders.
				intent1.putExtra("orderStatus", "dfk");
				startActivity(intent1);
			}
			break;
		case R.id.rl_daixiangshou:
			//待享受
			
			if(StringUtils.isEmpty(token)||!flag){
				Intent intent2 = new Intent(this,LoginActivity.class);
				startActivityForResult(intent2, 100);
			}else{
				Intent intent1 = new Intent(this,MineOrderActivity.class);
				intent1.putExtra("orderStatus", "dxs");
				startActivity(intent1);
			}
			break;
		case R.id.rl_daipingjia:
			//待评价
			if(StringUtils.isEmpty(token)||!flag){
				Intent intent2 = new Intent(this,LoginActivity.class);
				startActivityForResult(intent2, 100);
			}else{
				Intent intent1 = new Intent(this,MineOrderActivity.class);
				intent1.putExtra("orderStatus", "dpj");
				startActivity(intent1);
			}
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
		// Unregisters so that the request manager no longer has this activity as a listener once
		// it is destroyed.
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// flag is reset on every resume, so the expired mark set by a 301 reply lasts only until
		// this screen is shown again; from then on the token copied below decides access.
		flag = true;
		mRequestManager.addOnRequestFinishedListener(this);
		// token and uid are re-read from UserInfoBean each time, so they pick up whatever
		// LoginActivity or a 301 reply left there.
		token = UserInfoBean.token;
		uid = UserInfoBean.uid;
		//是否显示登录和注册
		if(!StringUtils.isEmpty(token)){
			login.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
		}else{
			login.setVisibility(View.VISIBLE);
			register.setVisibility(View.VISIBLE);
		}
		// Cached UserInfoBean values are painted first so the page fills at once; the reply to the
		// request sent below then overwrites them.
		if(StringUtils.isNotEmpty(UserInfoBean.headPic)){
			//网络网络加载图片
			fb.display(iv_head_photo, UserInfoBean.headPic);
		}else{
			//默认头像
			iv_head_photo.setImageResource(R.drawable.header_z);
		}
		//初始化数据值
		wait_assess.setText(UserInfoBean.dpjNum);
		wait_pay.setText(UserInfoBean.dfkNum);
		wait_share.setText(UserInfoBean.dxsNum);
		tv_balance.setText(UserInfoBean.balance);
		tv_name.setText(UserInfoBean.userName);
		//查询网络数据
		if(!StringUtils.isEmpty(token)&&flag){
			//车团超用用户接口
			UserInfoBean.token = token;
		 	UserInfoBean.uid = uid;
			// The request is sent only when a token exists, and its id is kept so
			// onRequestFinished can match the reply.
			mGetMyEnjoyInfoRequestId = mRequestManager.getMyEnjoyInfo(methodgetMyEnjoyInfo, token, uid);
		}
	}
	/**
	 * 登陆或注册返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This redraws the header from UserInfoBean without a network request; onResume runs right
		// after it and sends the info request.
		super.onActivityResult(requestCode, resultCode, data);
		token = UserInfoBean.token;
		uid = UserInfoBean.uid;
		// isNotBlank also rejects a token made only of spaces, so flag is restored only for a real
		// value.
		if(StringUtils.isNotBlank(token)){
			flag = true;
		}
		//初始化数据
		wait_assess.setText(UserInfoBean.dpjNum);
		wait_pay.setText(UserInfoBean.dfkNum);
		wait_share.setText(UserInfoBean.dxsNum);
		if(StringUtils.isEmpty(UserInfoBean.headPic)){
			//默认头像
			iv_head_photo.setImageResource(R.drawable.header_z);
		}else{
			//网络加载头像
			fb.display(iv_head_photo, UserInfoBean.headPic);
		}
		tv_balance.setText(UserInfoBean.balance);
		tv_name.setText(UserInfoBean.userName);
		login.setVisibility(View.GONE);
		register.setVisibility(View.GONE);
	}
	 //只要是请求网络，这个就是回调函数
	 @Override
	 public void onRequestFinished(final int requestId, final int resultCode,final Bundle payload) {
			// ERROR_CODE marks a failed request; the payload may then be null, and the toast
			// covers that case.
			if (resultCode == WorkerService.ERROR_CODE) {// 系统出错
				if (payload != null) {
					// The error type is read from the error extra, with -1 when it is absent, and
					// is passed to NetworkErrorLog.
					int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
					NetworkErrorLog.networkErrorOperate(this.getApplicationContext(), errorType);
				} else {
					Toast.makeText(this,"服务器出错！", Toast.LENGTH_SHORT).show();
				}
			} else {
				// status is the server's result code inside the reply Bundle: 100 is success and
				// 301 is an expired identity, and any other value leaves the page unchanged.
				int status = payload.getInt("status");
				if (mGetMyEnjoyInfoRequestId == requestId) {// 获取车团超用信息
	        		if (status == 100) {
	        			flag = true;
	        			// The data list holds one HashMap per record, but only index 0 is read,
	        			// and each of its fields is cast to String.
	        			list = payload.getParcelableArrayList("data");
	        			HashMap<String, Object>   mineInfo= (HashMap<String, Object>) list.get(0);
	        			String userName =(String) mineInfo.get("userName");
	        			String headPic  =(String) mineInfo.get("headPic");
	        			String phone 	=(String) mineInfo.get("phone");
	        			String sex		=(String) mineInfo.get("sex");
	        			String balance 	=(String) mineInfo.get("balance");
	        			String dfkNum 	=(String) mineInfo.get("dfkNum");
	        			String dxsNum 	=(String) mineInfo.get("dxsNum");
	        			String dpjNum 	=(String) mineInfo.get("dpjNum");
	        			//初始化数据
	        			UserInfoBean.userName = userName;
	        			UserInfoBean.headPic = headPic;
	        			fb.display(iv_head_photo, UserInfoBean.headPic);
	        			UserInfoBean.phone= phone;
	        			UserInfoBean.sex = sex;
	        			UserInfoBean.balance = balance;
	        			UserInfoBean.dfkNum = dfkNum;
	        			UserInfoBean.dxsNum = dxsNum;
	        			UserInfoBean.dpjNum = dpjNum;
	        			wait_assess.setText(UserInfoBean.dpjNum);
	        			wait_pay.setText(UserInfoBean.dfkNum);
	        			wait_share.setText(UserInfoBean.dxsNum);
	        			tv_balance.setText(UserInfoBean.balance);
	        			tv_name.setText(UserInfoBean.userName);
	        			login.setVisibility(View.GONE);
	        			register.setVisibility(View.GONE);
	        		}else if(status==301){//身份过期，请重新登陆
	        			Toast.makeText(this,"身份过期请重新登陆", Toast.LENGTH_SHORT).show();
	        			Intent intent = new Intent(this,LoginActivity.class);
	        			// A negative request code starts LoginActivity without a result callback,
	        			// so onActivityResult is not called; onResume refreshes the page when the
	        			// user comes back.
	        			startActivityForResult(intent, -1);
	        			flag = false;//注销身份
	        			// Clearing the static session makes the next onResume find an empty token,
	        			// show login and register, and skip the info request.
	        			UserInfoBean.token = null;
	        			UserInfoBean.uid = null;
	        			UserInfoBean.userName = null;
	        			UserInfoBean.balance = null;
	        			UserInfoBean.headPic = null;
	        			UserInfoBean.dfkNum = null;
	        			UserInfoBean.dxsNum = null;
	        			UserInfoBean.dpjNum = null;
	        		}
				}
	}
	}
}
