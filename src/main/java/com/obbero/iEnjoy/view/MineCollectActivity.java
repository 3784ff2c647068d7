/*
 * Lists the user's collected shops in a pull-to-refresh XListView and opens a shop's detail page
 * on tap. initView sends the first getMyConllections request for page 1 with ten entries, and
 * onRefresh and onLoadMore send it again with a new page. mType records which of them started the
 * pending request, so onRequestFinished knows whether to clear the list, which spinner to stop,
 * and whether to roll back the page counter after a failure. list is handed to the adapter when it
 * is built, and onRequestFinished appends to it before calling notifyDataSetChanged.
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

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.NearWholeListAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.DateUtil;
import com.obbero.iEnjoy.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*我的收藏*/
public class MineCollectActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener,PoCRequestManager.OnRequestFinishedListener{
	private XListView mlistView;
	private NearWholeListAdapter adapter;//listview适配器
	private PoCRequestManager mRequestManager;//请求网络
	/**
	 * Only a reply whose id equals the latest request is handled, so replies to earlier page
	 * requests are dropped.
	 */
	private int mGetMyConllectionsRequestId;//车团超用接收分页后的poi点
	private String methodGetMyConllections;//车团超用接收分页后的poi点
	private ImageView go_back;//返回
	private ArrayList list = new ArrayList<>();//listview的数据
	/**
	 * currentPage is the last page requested; mType is 0 for the first load, 1 for load-more and 2
	 * for refresh.
	 */
	private int  currentPage  = 1,mType = 0;//刷新轮询
	private FinalBitmap fb;//加载图片
	private String token,uid,page,pageSize;//数据接口参数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_collect);
		//页面控件初始化
		initView();
	}
	/**
	 *页面控件初始化
	 */
	private void initView(){
		mlistView = (XListView) findViewById(R.id.listView);//收藏列表
		go_back = (ImageView) findViewById(R.id.go_back_don);//返回
		mlistView.setOnItemClickListener(this);//item点击
		mlistView.setXListViewListener(this);
		mlistView.setPullLoadEnable(true);
		mlistView.setPullRefreshEnable(true);
		go_back.setOnClickListener(this);
		fb = FinalBitmap.create(this);//加载图片类
		adapter = new NearWholeListAdapter(this, list,fb);//加载listview适配器
		mlistView.setAdapter(adapter);//加载数据
		mRequestManager = PoCRequestManager.from(this);//请求网络
		methodGetMyConllections = "getMyConllections";//查询我的收藏
		//--------
		uid =UserInfoBean.uid;
		token = UserInfoBean.token;
		// Paging values are passed to the request as strings.
		page = "1";//车团超用接收用码
		pageSize = "10";//车团超用接收分页后的poi点
		/*查询我的收藏*/
		mGetMyConllectionsRequestId = mRequestManager.getMyConllections(methodGetMyConllections, token, uid, page, pageSize);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.go_back_don:
				finish();
				break;

			default:
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// XListView rows sit one place after the adapter items, so position 1 maps to index 0.
		int index = position-1;
		HashMap<String, Object> shopMap= (HashMap<String, Object>) adapter.listItems.get(index);
		String shopId = shopMap.get("shopId").toString();
		//跳转到商家详情
		Intent intent = new Intent(this,NearWholeListInfoActivity.class);
		intent.putExtra("shopId", shopId);
		startActivity(intent);
	}
	@Override
	protected void onPause() {
		// The listener is registered only between onResume and onPause, so this screen handles
		// callbacks only while it is in the foreground.
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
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
			if (mGetMyConllectionsRequestId == requestId) {
				mlistView.stopRefresh();
				mlistView.stopLoadMore();
				if (mType == 1) {
					// For example, a failed load-more for page 4 sets currentPage and page back to
					// 3, so the next pull asks for page 4 again.
					page = "" + --currentPage;
				}
			}
		} else {
 			if (mGetMyConllectionsRequestId == requestId) {//查询我的收藏
				int status = payload.getInt("status");
        		if (status == 100) {
        			List mDatalist = payload.getParcelableArrayList("data");
        			// A missing data list is taken as the end of the data: both spinners stop, the
        			// footer hides and a toast says nothing is left.
        			if(mDatalist==null){
        				mlistView.stopRefresh();
        				mlistView.stopLoadMore();
        				mlistView.setFooterGone();
        				Toast.makeText(this,"没有了！", Toast.LENGTH_SHORT).show();
        			}else{
        				// On the first load mType is 0, so neither spinner branch runs and the
        				// page is only appended.
        				if(mType ==2 ){
        					mlistView.stopRefresh();
        					String time = DateUtil.getTimeShort();
        					mlistView.setRefreshTime(time);
        					list.clear();
        				}else if(mType == 1){
        					mlistView.stopLoadMore();
        				}
        				// Every successful page is appended after the current entries; a refresh
        				// empties them first.
        				list.addAll(mDatalist);//添加listview数据
        				adapter.notifyDataSetChanged();//通知listveiw更新
        			}
        		} else {
        			// Any other status only stops the spinners; the list and the page counter stay
        			// as they are.
        			mlistView.stopRefresh();
        			mlistView.stopLoadMore();
        		}
        	}
		}
	}
    /**
     * 下拉刷新
     */
	@Override
	public void onRefresh() {
		mType = 2;
		// Refresh starts the page counter again, so a later load-more continues after page one.
		currentPage = 1;
		page = "1";
		mGetMyConllectionsRequestId = mRequestManager.getMyConllections(methodGetMyConllections, token, uid, page, pageSize);
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		mType = 1;
		// Loading stops after page 11: with currentPage at 10 the next pull asks for page 11, and
		// any pull after that only shows the end footer.
		if(currentPage > 10){
			mlistView.stopLoadMore();
			mlistView.setFooterText("已到最后");
		}else{
			page = "" + ++currentPage;
			mGetMyConllectionsRequestId = mRequestManager.getMyConllections(methodGetMyConllections, token, uid, page, pageSize);
		}
	}
}
