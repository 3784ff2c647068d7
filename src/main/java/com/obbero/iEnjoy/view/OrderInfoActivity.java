/*
 * Shows one order's details. onResume sends a getOrderById request with the stored token and uid,
 * the intent's "orderId" and coordinates read once at start. onRequestFinished fills the views
 * from the first map in the reply's "data" list, and until it does, a waiting view covers the
 * hidden scroll view. That reply also sets the fields that later clicks pass on: shop id, shop
 * coordinates, phone numbers, enjoy codes and their joined ids. The shop, map and refund buttons
 * send null values if tapped before it arrives. Back, by key or button, goes through
 * successPayBack.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.EnjoyCodesAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.SearchNearBean;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.sortlistview.LinearLayoutForListView;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 订单详情页面
 */
public class OrderInfoActivity extends Activity implements View.OnClickListener,PoCRequestManager.OnRequestFinishedListener{

	private LinearLayoutForListView lv_enjoycodes;
	private EnjoyCodesAdapter enjoyCodesAdapter;
	private ImageView go_backBtn,shareBtn,iv_phone;
	private TextView tv_address,tv_bizName1,tv_bizName2,tv_itemName,tv_price,tv_discountPrice,tv_quantity,tv_total,tv_juli,tv_orderId
	,tv_xiadantime,tv_fukuantime,tv_service_item1,tv_service_item2,tv_service_content,tv_xiaofeinotify1,tv_xiaofeinotify2,tv_xiaofeinotify3;
	private ScrollView scrollView;
	private View waitingView,payTimeView;
	private Button refundBtn,bt_zhifu,bt_pingjia;
	private LinearLayout ll_xiangshouma,ll_service,ll_xiaofeinotify,go_mine_order;
	
	// 网络请求管理器
	private PoCRequestManager mRequestManager;
	// 请求ID，区分不同请求
	private int mGetOrderByIdRequestId;
	private String methodGetOrderById;
	/**
	 * These are filled from the order reply. shoplat and shoplng are the shop's coordinates, while
	 * lng and lat below are the device coordinates sent with the request.
	 */
	private String doWhat,shoplng,shoplat,orderId,orderNO,shopId,shopName,bizName,address,discountPrice, 
			itemName,total;
	private String  token,uid,enjoyCodeIds;
	private String lng,lat;
	/**
	 * Raw enjoy-code rows from the reply, each a HashMap. The adapter shows this list and the
	 * refund screen receives it as "enjoyCodes".
	 */
	private ArrayList list;
	/**
	 * Shop phone numbers from the reply's "tel" entry. Only the first is dialled.
	 */
	private ArrayList<String> tels;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.order_info);
		initView();
	}

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		if(getIntent().hasExtra("doWhat")){
			doWhat = getIntent().getStringExtra("doWhat");
		}
		
		// Coordinates are copied once here, so every reload in onResume sends these values even if
		// SearchNearBean changes later.
		lat = SearchNearBean.lat;
		lng = SearchNearBean.lng;
		
		refundBtn = (Button) findViewById(R.id.ture_end);
		go_backBtn = (ImageView) findViewById(R.id.go_back);
		shareBtn = (ImageView) findViewById(R.id.share);
		go_mine_order = (LinearLayout) findViewById(R.id.go_mine_order);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		
		tv_bizName1 = (TextView) findViewById(R.id.tv_bizName1);
		tv_bizName2 = (TextView) findViewById(R.id.tv_bizName2);
		tv_bizName2.setOnClickListener(this);
		tv_itemName = (TextView) findViewById(R.id.tv_itemName);
		tv_discountPrice = (TextView) findViewById(R.id.tv_discountPrice);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_juli = (TextView) findViewById(R.id.tv_juli);
		
		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		tv_xiadantime = (TextView) findViewById(R.id.tv_xiadantime);
		tv_fukuantime = (TextView) findViewById(R.id.tv_fukuantime);
		tv_service_content = (TextView) findViewById(R.id.tv_service_content);
		tv_xiaofeinotify1 = (TextView) findViewById(R.id.tv_xiaofeinotify1);
		tv_quantity = (TextView) findViewById(R.id.tv_quantity);
		bt_zhifu = (Button) findViewById(R.id.bt_zhifu);
		bt_pingjia = (Button) findViewById(R.id.bt_pingjia);
		payTimeView = findViewById(R.id.pay_time_view);
		bt_zhifu.setOnClickListener(this);
		bt_pingjia.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		
		lv_enjoycodes = (LinearLayoutForListView) findViewById(R.id.lv_enjoycodes);
		ll_xiangshouma = (LinearLayout) findViewById(R.id.ll_xiangshouma);
		ll_service = (LinearLayout) findViewById(R.id.ll_service);
		ll_xiaofeinotify = (LinearLayout) findViewById(R.id.ll_xiaofeinotify);
		
		scrollView = (ScrollView) findViewById(R.id.order_info_scroll);
		waitingView = findViewById(R.id.order_info_waiting);
		// The details stay hidden until a reply with status 100 arrives. An error or any other
		// status leaves the waiting view showing.
		scrollView.setVisibility(View.GONE);
		waitingView.setVisibility(View.VISIBLE);
		refundBtn.setOnClickListener(this);
		go_backBtn.setOnClickListener(this);
		go_mine_order.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		
		token = UserInfoBean.token;
	}
	

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.go_back:
			successPayBack();
			break;
		case R.id.go_mine_order:
			intent = new Intent(this, OtherShopsListActivity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		case R.id.tv_bizName2:
			intent = new Intent(this, NearWholeListInfoActivity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		case R.id.tv_address:
			Intent intent2 = new Intent(this,MarkerActivity.class);
			intent2.putExtra("lat", shoplat);
			intent2.putExtra("lng", shoplng);
			intent2.putExtra("address", address);
			intent2.putExtra("shopName", shopName);
			startActivity(intent2);
			break;
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission. Before the
		// order's reply brings the shop's numbers, a tap does nothing.
		case R.id.iv_phone:
			if (tels == null || tels.isEmpty())
				break;
			//拨打电话的隐式意图
			Intent intent1 = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tels.get(0)));
			startActivity(intent1);
			break;
		case R.id.ture_end:
			//订单整个退款
			intent = new Intent(this,RefundActivity.class);
			intent.putExtra("enjoyCodeIds", enjoyCodeIds);
			intent.putStringArrayListExtra("enjoyCodes", list);
			intent.putExtra("discountPrice", discountPrice);
			intent.putExtra("itemName", itemName);
			intent.putExtra("bizName", bizName);
			startActivity(intent);
			break;
		case R.id.bt_zhifu:
			intent = new Intent(this,ConfirmOrderActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("shopId", shopId);
			intent.putExtra("from", "orderInfo");
			startActivity(intent);
			// This screen closes after handing off to payment, so it is not left beneath the
			// payment screen.
			finish();
			break;
		case R.id.bt_pingjia:
			intent = new Intent(this,CommentSerActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		methodGetOrderById = "getOrderById";
		// The id is read from the intent on each resume, overwriting whatever id the previous
		// reply stored in orderId.
		orderId = getIntent().getStringExtra("orderId");
		// The request is sent again on every resume, so details reload after returning from
		// another screen. Only the newest request id is kept for matching.
		mGetOrderByIdRequestId = mRequestManager.getOrderById(methodGetOrderById,UserInfoBean.token,UserInfoBean.uid,orderId,lng,lat);
		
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
	public void onRequestFinished(int requestId, int resultCode,
			Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Only the newest request is handled here. A reply whose status is not 100 is dropped
			// without any message.
			if(mGetOrderByIdRequestId == requestId){
				int status = payload.getInt("status");
				if (status == 100) {
					ArrayList arrayList = payload.getParcelableArrayList("data");
					// Only the first element of "data" is read. Each value is cast straight to
					// String, so the reply must carry these entries as strings or the cast throws.
					HashMap map = (HashMap) arrayList.get(0);
					orderId = (String) map.get("orderId");
					orderNO = (String) map.get("orderNO");
					bizName = (String) map.get("bizName");
					shopName = (String) map.get("shopName");
					itemName = (String) map.get("itemName");
					String price = (String) map.get("price");
					String discount = (String) map.get("discount");
					discountPrice = (String) map.get("discountPrice");
					String quantity = (String) map.get("quantity");
					total = (String) map.get("total");
					String otherShopNum = (String) map.get("otherShopNum");
					String orderTime = (String) map.get("orderTime");
					String payTime = (String) map.get("payTime");
					String desc = (String) map.get("desc");
					String warn = (String) map.get("warn");
					
					String orderStatus = (String) map.get("orderStatus");
					String distance = (String) map.get("distance");
					address = (String) map.get("address");
					shoplat = (String) map.get("lat");
					shoplng = (String) map.get("lng");
					tv_juli.setText(distance);
					
					// The status picks the visible action. For example, "dpj" shows only the
					// comment button, and an unknown status hides all three. Only "dfk" also hides
					// the pay-time row.
					if("dfk".equals(orderStatus)){//待付款
						bt_zhifu.setVisibility(View.VISIBLE);
						refundBtn.setVisibility(View.GONE);
						bt_pingjia.setVisibility(View.GONE);
						payTimeView.setVisibility(View.GONE);
					}else if("dxs".equals(orderStatus)){//待享受
						bt_zhifu.setVisibility(View.GONE);
						refundBtn.setVisibility(View.VISIBLE);
						bt_pingjia.setVisibility(View.GONE);
					}else if("dpj".equals(orderStatus)){//待评价
						bt_zhifu.setVisibility(View.GONE);
						refundBtn.setVisibility(View.GONE);
						bt_pingjia.setVisibility(View.VISIBLE);
					}else{//其他状态
						bt_zhifu.setVisibility(View.GONE);
						refundBtn.setVisibility(View.GONE);
						bt_pingjia.setVisibility(View.GONE);
					}
					
					// Sections are only ever hidden here, never shown again. After a reload with
					// empty text, a later reply with text does not bring them back.
					if(StringUtils.isEmpty(desc)){
						ll_service.setVisibility(View.GONE);//商家服务说明为空，隐藏该区域
					}
					if(StringUtils.isEmpty(warn)){
						ll_xiaofeinotify.setVisibility(View.GONE);//消费注意事项为空，隐藏该区域
					}
					
					tv_xiaofeinotify1.setText(warn);
					tv_service_content.setText(desc);
					
					shopId = (String) map.get("shopId");
					tels = (ArrayList<String>) map.get("tel");
					tv_orderId.setText(orderNO);
					tv_address.setText(address);
					tv_price.setText("￥"+price);
					// setFlags replaces all of the paint's existing flags with strike-through
					// alone, rather than adding to them.
					tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tv_discountPrice.setText("￥"+discountPrice);
					tv_quantity.setText("x"+quantity);
					tv_total.setText("  ￥"+total);
					tv_xiadantime.setText(orderTime);
					tv_fukuantime.setText(payTime);
					tv_itemName.setText(itemName);
					tv_bizName1.setText(shopName);
					tv_bizName2.setText(shopName);
					
					list = (ArrayList) map.get("enjoyCodes");
					// An empty code list hides the code section, but the loop and the adapter
					// below still run with it.
					if(list.isEmpty()){
						ll_xiangshouma.setVisibility(View.GONE);
					}
					// Builds one quoted, comma-separated id string, e.g. ids 12 and 15 give
					// "\"12,15\"". With an empty list there is no comma to drop, and the result is
					// two quotes.
					StringBuilder sb = new StringBuilder("\"");
					final String[] enjoyCodeStatus = new String[list.size()];
					for(int j = 0;j<list.size();j ++){
						HashMap enjoyCodeMap = (HashMap) list.get(j);
						sb.append(enjoyCodeMap.get("enjoyCodeId")).append(",");
						enjoyCodeStatus[j] = enjoyCodeMap.get("enjoyCodeStatus")+"";
					}
					
					if(!list.isEmpty())
						sb.deleteCharAt(sb.length()-1);
					sb.append("\"");
					enjoyCodeIds = sb.toString();
					Log.d("&&&&&&&&&&&&&&&&&&&&", list.toString()+"****");
					lv_enjoycodes.removeAllViews();
					
					
					enjoyCodesAdapter = new EnjoyCodesAdapter(OrderInfoActivity.this,list);
					lv_enjoycodes.setAdapter(enjoyCodesAdapter);
					
					scrollView.setVisibility(View.VISIBLE);
					waitingView.setVisibility(View.GONE);
				}
			}
			
			
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here. Repeats from a held key fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			successPayBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void successPayBack(){
		String extra = getIntent().getExtras().getString("toEnjoy");
		// When the "toEnjoy" extra equals "toEnjoy", the user goes to the home page with a
		// "mineInfo" extra before this screen closes. Any other value only closes it.
		if("toEnjoy".equals(extra)){
			Intent intent = new Intent(this,HomePageActivity.class);
			intent.putExtra("mineInfo", "mineInfo");
			startActivity(intent);
			finish();
		}else{
			finish();
		}
	}
	
}
