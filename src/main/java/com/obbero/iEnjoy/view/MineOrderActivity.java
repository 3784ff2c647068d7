/*
 * Shows the user's orders in a pull-to-refresh XListView, optionally limited to one status, and
 * opens an order's detail page on tap. MineActivity starts it with an orderStatus extra of "dfk",
 * "dxs" or "dpj" from its status tiles, or with no extra from the all-orders tile. initView sends
 * the first getMyOrders request for page 1 with ten rows, and onRefresh and onLoadMore send it
 * again with a new page. onRequestFinished uses mType to decide whether a reply replaces the rows,
 * is appended to them, or becomes the adapter's first data.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.MineOrderAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.DateUtil;
import com.obbero.iEnjoy.uitl.MyApplication;
import com.obbero.iEnjoy.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/*个人中心的订单页面*/
public class MineOrderActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener,PoCRequestManager.OnRequestFinishedListener {
	private ImageView  go_backBtn;//返回
	private String methodGetMyOrders;//车团超用用户订单
	private PoCRequestManager mRequestManager;//请求网络
	private String orderStatus,uid,token,page,pageSize;
	/**
	 * mType is 0 for the first load, 1 for load-more and 2 for refresh; currentPage is the last
	 * requested page; mGetMyOrdersRequestId matches replies to the latest request.
	 */
	private int mGetMyOrdersRequestId,currentPage = 1,mType = 0;//listview刷新
	private ArrayList arrayList;//listview的数据
	private MineOrderAdapter adapter;//listview适配器
	private XListView listView;//订单列表
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);//加入管理类
        setContentView(R.layout.mine_order);
        //页面控件初始化
        initView();
	}
	/**
	 *页面控件初始化
	 */
	private void initView(){
		//-----------
		mRequestManager = PoCRequestManager.from(this);
		methodGetMyOrders = "getMyOrders";//车团超用用户订单
		//-----------
		listView = (XListView) findViewById(R.id.listView);//列表
		go_backBtn = (ImageView) findViewById(R.id.go_back);//返回
		//添加监听-------
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		go_backBtn.setOnClickListener(this);
		//---------
		uid = UserInfoBean.uid;
		token = UserInfoBean.token;
		// An empty status means all orders; the extra replaces it when present.
		orderStatus="";//订单状态
		if(getIntent().hasExtra("orderStatus")){
			orderStatus = getIntent().getStringExtra("orderStatus");
		}
		page = "1";//车团超用接收用码
		pageSize = "10";//车团超用接收分页后的poi点
		/*车团超用查询orderStatus*/
		if(StringUtils.isEmpty(orderStatus)){
			mGetMyOrdersRequestId = mRequestManager.getMyOrders(methodGetMyOrders, UserInfoBean.token, UserInfoBean.uid, page, pageSize);
		}else{
			mGetMyOrdersRequestId = mRequestManager.getMyOrders(methodGetMyOrders, UserInfoBean.token, UserInfoBean.uid,orderStatus,page, pageSize);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(this, OrderInfoActivity.class);
			// position - 1 skips the list's leading row, so the first order at position 1 is
			// adapter index 0, and its orderId is forwarded to OrderInfoActivity.
			HashMap<String, Object> orderMap = (HashMap<String, Object>) adapter.arrayList.get(position - 1);
			String orderId = (String) orderMap.get("orderId");
			intent.putExtra("orderId", orderId);
			startActivity(intent);
	}
	@Override
	protected void onResume() {
		// The listener is active only between onResume and onPause, so replies are handled only
		// while this screen is in front.
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}
	
	//只要是请求网络，这个就是回调函数
    @Override
    public void onRequestFinished(final int requestId, final int resultCode,final Bundle payload) {
		if (resultCode == WorkerService.ERROR_CODE) {// 系统出错
			if (payload != null) {
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(this.getApplicationContext(), errorType);
			} else {
				Toast.makeText(this,"服务器出错！", Toast.LENGTH_SHORT).show();
			}
			// A failed request ends its pull and takes back a load-more's page.
			if (mGetMyOrdersRequestId == requestId) {
				listView.stopRefresh();
				listView.stopLoadMore();
				if (mType == 1) {
					// For example, a failed load-more for page 3 sets currentPage and page back to
					// 2, so the next pull retries page 3.
					page = "" + --currentPage;
				}
			}
		} else {
            if (mGetMyOrdersRequestId == requestId) {// 查询订单
            	int status = payload.getInt("status");
            	if (status == 100) {
            		// Each successful reply's list is stored in arrayList, replacing the previous
            		// value of that field.
            		arrayList = payload.getParcelableArrayList("data");
            		if(arrayList==null){
            			listView.stopRefresh();
        				listView.stopLoadMore();
        				listView.setFooterGone();
        				Toast.makeText(this,"没有了！", Toast.LENGTH_SHORT).show();
            		}else{
            			
            			// The adapter is built from the first non-null reply, so on the first load
            			// (mType 0) that list is its whole content and neither branch below runs.
            			if(adapter==null){
                			//listview适配器
                			adapter = new MineOrderAdapter(this,arrayList);
                			listView.setAdapter(adapter);
                		}
            			// A refresh's page one replaces the list, load-more pages go to the end.
            			if(mType ==2 ){
        					listView.stopRefresh();
        					adapter.setData(arrayList);
            				String time = DateUtil.getTimeShort();
        					listView.setRefreshTime(time);
        				}else if(mType == 1){
        					listView.stopLoadMore();
        					adapter.addItemLast(arrayList);
        				}
                		
                		// notifyDataSetChanged runs in all three cases, so a new adapter, replaced
                		// rows or appended rows are all drawn.
                		adapter.notifyDataSetChanged();
            		}
            	}
        }
		}
	}
	@Override
	public void onRefresh() {
		mType = 2;
		// Refresh starts the page counter again, so load-more follows on from page one.
		currentPage = 1;
		page = "1";
		mGetMyOrdersRequestId = mRequestManager.getMyOrders(methodGetMyOrders,UserInfoBean.token, UserInfoBean.uid,orderStatus,page, pageSize);
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		mType = 1;
		// This uses the same limit as the collection list: pages 2 through 11 can be loaded, and
		// after that only the end footer shows.
		if(currentPage > 10){
			listView.stopLoadMore();
			listView.setFooterText("已到最后");
		}else{
			page = "" + ++currentPage;
			mGetMyOrdersRequestId = mRequestManager.getMyOrders(methodGetMyOrders, UserInfoBean.token, UserInfoBean.uid, orderStatus, page, pageSize);
		}
	
	}

}
