/*
 * Shows one shop's service catalogue at three levels. The top-level categories fill a popup menu,
 * the chosen category's subcategories fill the left list, and the chosen subcategory's service
 * items fill the right list. onCreate calls initView, which registers for request callbacks and
 * asks for the shop's categories. onRequestFinished then selects the first category and requests
 * its subcategories. When that answer arrives, the first subcategory's items are shown. The lists
 * cats, subCats and serviceItems are shared by onRequestFinished and onItemClick, which indexes
 * them by the clicked position.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.R;
import com.obbero.iEnjoy.adpater.CatsAdapter;
import com.obbero.iEnjoy.adpater.SubCatsAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 服务项目的列表展示
 * 
 */
public class ServiceItemsActivity extends Activity implements OnItemClickListener, OnClickListener ,OnRequestFinishedListener{
	/**服务项目listView*/
	private ListView subCatsLv;
	/**二级菜单listView*/
	private ListView catsLv;
	private SharedPreferences spLogin;
	private ImageView go_back;
	private GetCatOfShopPopupWindow catMenu;
	private LinearLayout other_service_items;
	private PoCRequestManager mRequestManager;
	/**
	 * Ids of the latest category and subcategory requests. onRequestFinished matches incoming ids
	 * against these, and each new request overwrites its field, so answers to older requests no
	 * longer match.
	 */
	private int mGetCatsOfShopRequestId;
	private int mGetSubCatsOfShopRequestId;
	/**
	 * Top-level categories from the last category response, each cast to a map with catId and
	 * catName; popup position i refers to cats.get(i).
	 */
	private ArrayList cats;
	/**
	 * Subcategories of the current category; each map carries its own serviceItems list.
	 */
	private ArrayList subCats;
	/**
	 * Items shown in the right list; onItemClick reads it by position, so it must stay the list
	 * that was given to subCatsAdapter.
	 */
	private ArrayList serviceItems;//二级菜单的数据
	private String shopId;
	private List<String> catsOfShop;
	private TextView popupwindow_service_all;
	private TextView tv_service_other_item;
	private boolean firstLoad;
	private LinearLayout itemContent;
	private LinearLayout waiting;
	private int getCatOfShopReqId;
	private String methodGetCatsOfShop;
	private String methodGetSubCatsOfShop;
	private String token;
	private String uid;
	private ArrayAdapter<String>adapter;
	private ArrayList allitems;
	private TextView meirong;
	private TextView meifa;
	private ArrayList allcats;
	private SubCatsAdapter subCatsAdapter;
	private ArrayList subCatslist;
	private CatsAdapter catsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //除去标题栏
        MyApplication.getInstance().addActivity(this);   //Activity管理
		setContentView(R.layout.service_items);		
		initView();
	}
	//数据的初始化的获取，控键的设置及监听
	public void initView() {
		firstLoad=true;
		// Token and uid saved at login; a missing key yields an empty string.
		spLogin = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		token = spLogin.getString("token", "");
		uid = spLogin.getString("uid", "");
		// Shop id from the launching intent, passed unchanged to both category requests.
		shopId = getIntent().getStringExtra("shopId");

		catsLv = (ListView) findViewById(R.id.second_service_item);
		subCatsLv = (ListView) findViewById(R.id.second_service_item_detail);//服务项目列表
		go_back = (ImageView) findViewById(R.id.go_back);
		tv_service_other_item=(TextView) findViewById(R.id.tv_service_other_item);
		//服务项目的一二级菜单列表的监听
		catsLv.setOnItemClickListener(this);
		subCatsLv.setOnItemClickListener(this);
		go_back.setOnClickListener(this);	
		other_service_items=(LinearLayout) findViewById(R.id.other_service_items);
		
		mRequestManager = PoCRequestManager.from(this);
		// Registered before the first request is sent; onDestroy removes it again.
		mRequestManager.addOnRequestFinishedListener(this);
		methodGetCatsOfShop = "getCatsOfShop";
		methodGetSubCatsOfShop = "getSubCatsOfShop";
		
		itemContent = (LinearLayout) findViewById(R.id.item_content);
		waiting = (LinearLayout) findViewById(R.id.waiting);
		// Content stays hidden behind the waiting view until the subcategory answer or an error
		// arrives.
		itemContent.setVisibility(View.GONE);
		waiting.setVisibility(View.VISIBLE);
		// The popup must exist before the category answer, because that answer fills it.
		catMenu = new GetCatOfShopPopupWindow(this);
		mGetCatsOfShopRequestId = mRequestManager.getCatsOfShop(
				methodGetCatsOfShop, shopId);
	}

	@Override
	protected void onResume() {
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

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle resultData) {
		// For an error, the code is read from the datadroid extras key, or -1 if absent. The
		// waiting view is hidden in both branches so the screen does not stay in loading.
		if (resultCode == WorkerService.ERROR_CODE) {

				if (resultData != null) {
					int errorCode = resultData.getInt("com.foxykeep.datadroid.extras.error", -1);
					NetworkErrorLog.networkErrorOperate(getApplicationContext(),
							errorCode);
				} else {
					Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
				}
				waiting.setVisibility(View.GONE);
				itemContent.setVisibility(View.VISIBLE);

		} else {
			if (mGetCatsOfShopRequestId == requestId) {
				int status = resultData.getInt("status");
				// Only status 100 is handled; other statuses change nothing here.
				if (status == 100) {//随后的数据是一级菜单的商品列表信息
					cats = resultData.getParcelableArrayList("data");
					if (cats != null && !cats.isEmpty()) {
						catsOfShop = new ArrayList<String>();
						for (Object o : cats) {
							Map<String, String> catsMap = (Map<String, String>) o;
							catsOfShop.add(catsMap.get("catName"));
						}
						// Names are added in the same order as cats, so a popup position maps
						// straight back to cats.get(position).
						catMenu.addItems(catsOfShop);			//填充一级分类下拉菜单
						catMenu.setOnItemClickListener(this);	//对应设置点击标题的监听函数
						// 首次加载，自动填充列表第一个catId的属性
						//进入后默认选中第一个一级商品，并加载对应下的二级商品
						HashMap<String, Object> map = (HashMap<String, Object>) cats.get(0);//得到一级菜单的第一个
						String catId = map.get("catId").toString();
						tv_service_other_item.setText((String)map.get("catName"));
						mGetSubCatsOfShopRequestId = mRequestManager.getSubCatsOfShop(methodGetSubCatsOfShop, shopId,catId);
					} else {
						Toast.makeText(this, "没有获取到相关数据", Toast.LENGTH_SHORT).show();
					}
				}
			}
			// A separate if, not else-if, because each branch checks its own request id.
			if (mGetSubCatsOfShopRequestId == requestId) {
				int status = resultData.getInt("status");
				if (status == 100) {
					//随后的数据是二级菜单的商品列表信息
					subCats = resultData.getParcelableArrayList("data");
					// A fresh adapter per answer, so the subcategory highlight starts over
					// whenever the category changes.
					catsAdapter=new CatsAdapter(this, subCats);
					catsLv.setAdapter(catsAdapter);
					// 首次加载，自动填充列表第一个catId的属性；没有二级分类时为空
					serviceItems=subCats==null||subCats.isEmpty() ? null : (ArrayList) ((HashMap) subCats.get(0)).get("serviceItems");
					subCatsAdapter=new SubCatsAdapter(this, serviceItems);
					//小项的设置适配
					subCatsLv.setAdapter(subCatsAdapter);
					
					waiting.setVisibility(View.GONE);
					itemContent.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	/**
	 * 点击切换一级菜单时所要执行的操作
	 * @param v
	 */
	public void myclick(View v){
		
		// Opens the category popup under other_service_items; a choice in it reaches onItemClick
		// with the id cat_listView.
		catMenu.showAsDropDown(other_service_items);	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back://返回服务首页
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 一级分类列表和二级分类列表的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The popup list and both lists share this listener, and the list's view id decides which
		// one was clicked.
		switch (adapterView.getId()) {
		case R.id.cat_listView://点击一级菜单（首次点击或者点击切换一级菜单时）
			// The popup closes and the waiting view returns until the new subcategories arrive;
			// the new request id replaces the old one.
			catMenu.dismiss();
			HashMap<String, Object> map = (HashMap<String, Object>) cats.get(position);
			String catId = (String) map.get("catId");
			tv_service_other_item.setText((String)map.get("catName"));
			//展示该一级分类下的二级服务列表
			mGetSubCatsOfShopRequestId = mRequestManager.getSubCatsOfShop(
					methodGetSubCatsOfShop, shopId, catId);	
			//显示加载中
			itemContent.setVisibility(View.GONE);
			waiting.setVisibility(View.VISIBLE);
			
			break;
		case R.id.second_service_item://点击二级菜单，被选中的背景色不同,以及显示二级菜单对应的服务
			HashMap<String, Object> map1 = (HashMap<String, Object>) subCats.get(position);
			// Marks the clicked row so the adapter can draw it with the selected background.
			catsAdapter.setCurrentPosition(position);
			catsAdapter.notifyDataSetChanged();
			// 将该分类下所有的服务显示出来
			serviceItems = (ArrayList) map1.get("serviceItems");
		    subCatsAdapter=new SubCatsAdapter(this, serviceItems);
			subCatsLv.setAdapter(subCatsAdapter);	
			break;
		// 显示所有的服务项目
		case R.id.second_service_item_detail:
			// ------每个serviceItem内容------
			HashMap<String, Object> hashMap = (HashMap<String, Object>) serviceItems.get(position);
			String itemId = hashMap.get("itemId").toString();
			// 跳转到二级界面显示
			Intent intent = new Intent(this, FuwuSerActivity.class);
			intent.putExtra("itemId", itemId);
			intent.putExtra("shopId", shopId);
			// The token is read again on each click, since a login may have happened after
			// initView. An empty token opens LoginActivity instead, and the itemId and shopId are
			// not passed on.
			token = spLogin.getString("token", "");
	
			if (StringUtils.isEmpty(token)) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}
}
