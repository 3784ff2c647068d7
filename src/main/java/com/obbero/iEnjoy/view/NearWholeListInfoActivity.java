/*
 * Shows one shop's details, loaded by a getShopDetail request that sends the intent's shopId and
 * the coordinates held in SearchNearBean. The reply handler takes the first element of the data
 * list, fills the text views, rating bar and picture, and keeps the shop id, name, address,
 * coordinates, phone list and the "list" entry in fields. The click handler reads those fields to
 * launch the photo, service, comment, purchase, map, stylist and other-shop screens. It also opens
 * a popup of phone numbers that dials the chosen one, and toggles the favourite through insert or
 * delete requests. Each request id is stored so onRequestFinished can tell the replies apart.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.PhoneListAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.SearchNearBean;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.sortlistview.MyDialog;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class NearWholeListInfoActivity extends Activity implements View.OnClickListener, PoCRequestManager.OnRequestFinishedListener {

	private ImageView go_backBtn;
	private ImageView collectBtn;
	private ImageView photoBtn;

	private LinearLayout layout_fuwuBg;
	private LinearLayout layout_pingjiaBg;
	private LinearLayout layout_buyBg;
	private LinearLayout layout_address_Bg;
	private LinearLayout layout_meifashiBg;
	private LinearLayout layout_othersBg;
	private LinearLayout layout_phoneBg;
	private LinearLayout layout_timeBg;
	private FinalBitmap fb;
	private PoCRequestManager mRequestManager;
	private int mGetShopDetailRequestId;
	private int mDeleteMyConllectionsRequestId;
	private int mInsertMyConllectionRequestId;
	private String methodGetShopDetail;
	private String methodInsertMyConllection;
	private String shopId;

	/**
	 * First element of the detail reply's data list; the values read into the fields and views
	 * come from it.
	 */
	private HashMap map;
	/**
	 * Phone numbers from the reply's "tel" entry; the popup's adapter is built on this list, and
	 * its rows index it directly.
	 */
	private ArrayList tellist;
	/**
	 * The reply's "list" entry, passed to the comment and stylist screens and appended to the
	 * recommend text.
	 */
	private ArrayList listlist;

	private String methodDeleteMyConllections;
	private MyDialog dialog2;

	private PopupWindow popupWindow;
	private View viewMore;
	private ListView numberListView;
	private ImageButton ib_start1, ib_start2, ib_start3, ib_start4, ib_start5;
	private TextView tv_score, tv_xg, tv_td, tv_hj, tv_commentNum, tv_orderNum, tv_addresss, tv_tel, tv_recommendName, tv_warn, tv_time, tv_shopname, tv_discount, tv_distance;
	
	private RatingBar room_ratingbar;

	private PhoneListAdapter adapter;

	private String address;

	/**
	 * Starts as SearchNearBean.lng for the detail request, then is replaced by the shop's own
	 * value from the reply, which the map screen receives.
	 */
	private String lng;

	/**
	 * Same lifecycle as lng: the user's latitude for the request, then the shop's latitude once
	 * the reply arrives.
	 */
	private String lat;

	/**
	 * Null until the detail reply arrives; sent to the map and stylist screens.
	 */
	private String shopName;
	/**
	 * 为true时点击收藏，否则取消收藏
	 */
	private boolean isCollection = true;
	
	/**
	 * Shop id as returned in the detail reply; most actions pass this one. It stays null until the
	 * detail loads, while the comments page and the favourite requests use the intent's shopId.
	 */
	private String detailShopId;
	
	/**
	 * Hidden when the reply's warn text is empty.
	 */
	private LinearLayout mine_collect;
	
	
	/**
	 * 在程序第一次创建的时候调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.store_info2);
		// The id used for the detail request, the comments page and both favourite requests.
		shopId = getIntent().getStringExtra("shopId");
		lng = SearchNearBean.lng;
		lat = SearchNearBean.lat;
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		mRequestManager = PoCRequestManager.from(this);
		fb = FinalBitmap.create(this);

		methodGetShopDetail = "getShopDetail";
		methodInsertMyConllection = "insertMyConllection";
		methodDeleteMyConllections = "deleteMyConllections";

		go_backBtn = (ImageView) findViewById(R.id.go_back);
		collectBtn = (ImageView) findViewById(R.id.collect);
		photoBtn = (ImageView) findViewById(R.id.photo);

		layout_fuwuBg = (LinearLayout) findViewById(R.id.layout_fuwu);
		layout_pingjiaBg = (LinearLayout) findViewById(R.id.layout_pingjia);
		layout_buyBg = (LinearLayout) findViewById(R.id.layout_jilu);
		layout_address_Bg = (LinearLayout) findViewById(R.id.layout_address);
		layout_meifashiBg = (LinearLayout) findViewById(R.id.layout_meifashi);
		layout_othersBg = (LinearLayout) findViewById(R.id.layout_others);
		layout_phoneBg = (LinearLayout) findViewById(R.id.layout_phone);
		layout_timeBg = (LinearLayout) findViewById(R.id.layout_time);

		dialog2 = new MyDialog(this, 300, 220, R.layout.phonenumberlist, R.style.Theme_dialog1);

		// 初始化popupwindow
		viewMore = LayoutInflater.from(this).inflate(R.layout.system_dialog, null);
		// 初始化一个popupwindow，三个参数分别是所要装载的view，和view的宽和高
		popupWindow = new PopupWindow(viewMore, 400, LayoutParams.WRAP_CONTENT);
		// 使弹出框获得焦点
		popupWindow.setFocusable(true);
		// Rows of this list come from PhoneListAdapter over tellist, so a row's position is also
		// its index in tellist.
		numberListView = (ListView) viewMore.findViewById(R.id.lv_photonumbers);
		numberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tel = (String) tellist.get(position);
				// ACTION_CALL places the call straight away rather than opening the dialer, which
				// Android allows only with the CALL_PHONE permission; the popup closes once the
				// call has started.
				Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
				startActivity(phone);
				popupWindow.dismiss();
			}
		});
		// 取消拨打
		Button canclecall = (Button) viewMore.findViewById(R.id.cancle_call);
		// The cancel button shares this activity's onClick, where the R.id.cancle_call case
		// dismisses the popup.
		canclecall.setOnClickListener(this);

		// 评价的几个，展示
		room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
		ib_start1 = (ImageButton) findViewById(R.id.start1);
		ib_start2 = (ImageButton) findViewById(R.id.start2);
		ib_start3 = (ImageButton) findViewById(R.id.start3);
		ib_start4 = (ImageButton) findViewById(R.id.start4);
		ib_start5 = (ImageButton) findViewById(R.id.start5);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_xg = (TextView) findViewById(R.id.tv_xg);
		tv_td = (TextView) findViewById(R.id.tv_td);
		tv_hj = (TextView) findViewById(R.id.tv_hj);
		tv_commentNum = (TextView) findViewById(R.id.tv_all_commentNum);
		tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);

		tv_addresss = (TextView) findViewById(R.id.tv_address);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_recommendName = (TextView) findViewById(R.id.tv_recommendName);
		tv_warn = (TextView) findViewById(R.id.tv_warn);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		
		mine_collect = (LinearLayout) findViewById(R.id.mine_collect);

		go_backBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		photoBtn.setOnClickListener(this);
		layout_fuwuBg.setOnClickListener(this);
		layout_pingjiaBg.setOnClickListener(this);
		layout_buyBg.setOnClickListener(this);
		layout_address_Bg.setOnClickListener(this);
		layout_meifashiBg.setOnClickListener(this);
		layout_othersBg.setOnClickListener(this);
		layout_phoneBg.setOnClickListener(this);
		layout_timeBg.setOnClickListener(this);
		
		// 请求门店详情
		mGetShopDetailRequestId = mRequestManager.getShopDetail(methodGetShopDetail, shopId, lng, lat);
	}

	/**
	 * 控件事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.go_back:
			finish();
			break;

		// 收藏
		case R.id.collect:
			// 未登录时先跳转到登录界面
			String token = UserInfoBean.token;
			// An empty or null token sends the user to login with request code 100 and sends no
			// favourite request.
			if (StringUtils.isEmpty(token)){
				// 跳转到登录界面
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 100);
			} else if ( ! "".equals(token) || token != null ) {
				String uid = UserInfoBean.uid;
				// isCollection picks insert or delete; both send the intent's shopId, and the flag
				// changes only after a status 100 reply.
				if (isCollection) {
					mInsertMyConllectionRequestId = mRequestManager.insertMyConllection(methodInsertMyConllection, token, uid, shopId);
				}else {
					mDeleteMyConllectionsRequestId = mRequestManager.deleteMyConllections(methodDeleteMyConllections, token, uid, shopId);
				}
			}
			break;
		case R.id.cancle_call:
			popupWindow.dismiss();
			break;

		// 门面
		case R.id.photo:
			// detailShopId is null until the detail reply arrives, so a tap before then passes
			// null; the service, purchase, stylist and other-shop cases behave the same way.
			Intent meimian = new Intent(this, PhotoActivity.class);
			meimian.putExtra("shopId", detailShopId);
			startActivity(meimian);
			break;
			
		// 服务
		case R.id.layout_fuwu:
			Intent fuwuItem = new Intent(this, ServiceItemsActivity.class);
			fuwuItem.putExtra("shopId", detailShopId);
			startActivity(fuwuItem);
			break;
		// 评价
		case R.id.layout_pingjia:
			Intent commentListIntent = new Intent(this, AllCommentListActivity.class);
			// Uses the intent's shopId, so the comments screen gets an id even before the reply;
			// listlist may still be null at that point.
			commentListIntent.putExtra("shopId", shopId);
			commentListIntent.putParcelableArrayListExtra("listlist", listlist);
			startActivity(commentListIntent);
			break;
		// 购买
		case R.id.layout_jilu:
			Intent recordIntent = new Intent(this, UiActivity.class);
			recordIntent.putExtra("shopId", detailShopId);
			startActivity(recordIntent);
			break;
		// 位置
		case R.id.layout_address:
			// Opens the map only when both coordinates are non-empty.
			if (StringUtils.isNotEmpty(lng ) && StringUtils.isNotEmpty(lat)) {
				// Before the reply arrives, lng and lat still hold the SearchNearBean values;
				// after it, they hold the shop's coordinates.
				Intent mapIntent = new Intent(this, MarkerActivity.class);
				mapIntent.putExtra("address", this.address);
				mapIntent.putExtra("lng", this.lng);
				mapIntent.putExtra("lat", this.lat);
				mapIntent.putExtra("shopName", shopName);
				startActivity(mapIntent);
			} else {
				Toast.makeText(this, "没有获取到相关的经纬度信息！", Toast.LENGTH_SHORT).show();
			}
			break;
		// 电话
		case R.id.layout_phone:
			// Shows the phone popup at the bottom centre of the window; its list has rows only
			// once a reply with a non-empty tel list has arrived.
			popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// 美发师
		case R.id.layout_meifashi:
			Intent mfs = new Intent(this, MeiFaShiListActivity.class);
			mfs.putParcelableArrayListExtra("list", listlist);
			mfs.putExtra("shopName", shopName);
			mfs.putExtra("shopId", detailShopId);
			
			startActivity(mfs);
			break;
		// 其他门店
		case R.id.layout_others:
			Intent others = new Intent(this, OtherShopsListActivity.class);
			others.putExtra("shopId", detailShopId);
			startActivity(others);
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

		// Errors are reported for any request id, with no check against the stored ids.
		if (resultCode == WorkerService.ERROR_CODE) {
			if (null != payload) {
				// Request failed. We get the error code
				int errorCode = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorCode);
			} else {
				Toast.makeText(NearWholeListInfoActivity.this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mGetShopDetailRequestId == requestId) {
				int status = payload.getInt("status");
				if (status == 100) {
					// 数据请求成功，取出数据
					ArrayList list = payload.getParcelableArrayList("data");

					// Only the first element of the data list is read.
					map = (HashMap) list.get(0);
					detailShopId = (String) map.get("shopId");
					shopName = (String) map.get("shopName");
					String discount = (String) map.get("discount");
					String score = (String) map.get("score");
					String xg = (String) map.get("xg");
					String td = (String) map.get("td");
					String hj = (String) map.get("hj");
					String orderNum = (String) map.get("orderNum");
					String commentNum = (String) map.get("commentNum");
					String distance = (String) map.get("distance");
					address = (String) map.get("address");
					lng = (String) map.get("lng");
					lat = (String) map.get("lat");
					String pic = (String) map.get("pic");
					String time = (String) map.get("time");
					String otherShopNum = (String) map.get("otherShopNum");
					String warn = (String) map.get("warn");
					// An empty or null warn hides the warning block, and nothing here shows it
					// again.
					if (StringUtils.isEmpty(warn)) {
						//如果警告内容为空就隐藏警告标题
						mine_collect.setVisibility(View.GONE);
					}
					tellist = (ArrayList) map.get("tel");
					
					//拨打电话，弹出列表选择器
					if (tellist != null && !tellist.isEmpty() )
						if (adapter == null) {
							adapter = new PhoneListAdapter(NearWholeListInfoActivity.this, tellist);
							numberListView.setAdapter(adapter);
					}
					String recommendName = (String) map.get("recommendName");

					listlist = (ArrayList) map.get("list");

					fb.display(photoBtn, pic);

					tv_score.setText(score + "分");
					tv_xg.setText("效果 " + xg);
					tv_td.setText("态度 " + td);
					tv_hj.setText("环境 " + hj);
					tv_commentNum.setText(commentNum);
					tv_orderNum.setText(orderNum);
					tv_addresss.setText(address);

					// 拼接电话
					StringBuilder sb = new StringBuilder();
					// Example: tel ["123", "456"] gives "123 456 " with a trailing space; a null
					// list leaves the view empty.
					if (tellist != null) {
						for (int i = 0; i < tellist.size(); i++) {
							sb.append(tellist.get(i)).append(" ");
						}
					}
					tv_tel.setText(sb.toString());

					// 拼装推荐人
					StringBuilder sblist = new StringBuilder();
					// Example: recommendName "A" and list [x, y] give "A  x  y  ", each part
					// followed by two spaces.
					sblist.append(recommendName).append("  ");
					if (listlist != null && listlist.size() > 0) {
						for (int i = 0; i < listlist.size(); i++) {
							sblist.append(listlist.get(i)).append("  ");
						}
					}

					tv_recommendName.setText(sblist);
					tv_time.setText("营业时间 " + time);
					tv_warn.setText(warn);
					tv_shopname.setText(shopName);
					tv_discount.setText(discount + "折");
					tv_distance.setText(distance);

					// 评价
					try {
						// A missing score or "-" shows 0 stars. Non-numeric text also falls back
						// to 0 through the catch.
						if (score != null && !"-".equals(score)) {
							float defen = Float.parseFloat(score);
							room_ratingbar.setRating(defen);
						} else {
							room_ratingbar.setRating(0.0f);
						}
					} catch (NumberFormatException e) {
						room_ratingbar.setRating(0.0f);
						e.printStackTrace();
					}

				}
			}
			// 是否收藏成功
			if (mInsertMyConllectionRequestId == requestId) {
				int status = payload.getInt("status");
				if (status == 100) {
					// On success the icon switches and isCollection becomes false, so the next tap
					// on collect sends a delete.
					collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect));
					Toast.makeText(NearWholeListInfoActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					isCollection = false;
				}
			}
			//是否取消成功
			if (mDeleteMyConllectionsRequestId == requestId) {
				int status = payload.getInt("status");
				if (status == 100) {
					// Mirrors the insert case: after a delete succeeds, the next tap inserts
					// again.
					collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nocollect));
					isCollection = true;
					Toast.makeText(NearWholeListInfoActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 关掉任何可能显示的popupwindow
	 */
	public void closePopupWindow() {
		// Acts only while the popup is showing, and then sets the field to null.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	
	
}
