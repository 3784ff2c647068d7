/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent, with
 * one zoomable page per URL and a caption bar whose stylist name, shop name and time follow the
 * selected page. initView reads every extra, builds all pages up front and hands them to
 * GuidePageAdapter, while GuidePageChangeListener keeps savePosition and the captions in step with
 * swipes. The save button opens a dialog chosen by is_me: saving takes the bitmap AQuery cached
 * for savePosition and posts it to mHandler, which writes the file and reports; deleting sends a
 * deleteMyPic request answered in onRequestFinished. The request listener is added in onResume and
 * removed in onDestroy.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.gester.GestureImageView;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.uitl.FileUtils;

import java.util.ArrayList;

/**
 * 放大图片
 */
public class Images1Activity extends Activity implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener {
	private ImageView go_back_don,  save_do;
	private  LinearLayout ll_title;
	private RelativeLayout rl_bottom;
	private TextView meifashiname, item_name, tv_time, tv_shopName;

    private PoCRequestManager mRequestManager;
    private int mRequestId;
    private Handler mHandler;
    /**
     * Read from the "is_me" extra, defaulting to -1: 0 gives a save-only dialog, 1 a
     * save-or-delete choice, and any other value makes the save button show nothing.
     */
    private int is_me;
    /**
     * imageUrl decides the page count; userNames, shopNames, times and picIds are read by page
     * index, so each must hold at least as many entries as imageUrl.
     */
    private String[] imageUrl;
   private String userName;
    private String[] userNames;
    private String shopName;
    private String[] shopNames;
    private String itemName;
    private String picId;
    private String[] picIds;
    private String time;
    private int position;
    private String[] times;
	/**
	 * Index of the page now shown. It starts at the opened position and is updated in
	 * onPageSelected, and both saving and deleting read it.
	 */
	private int savePosition;
    
	private Intent intent;
    private int imageIndex = 0;
    private AQuery aquery;
    private FinalBitmap fb;

	private ViewPager viewPager;
	private ViewGroup main, group;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ArrayList<View> pageViews;
	private GuidePageAdapter adapter;
	/**
	 * True while the title and bottom bars are visible. A tap on any page hides or shows both and
	 * flips this flag.
	 */
	private boolean isGone = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.images1);
		
		// Created on the main thread, so handleMessage runs there and may show a Toast even when
		// the message comes from the worker thread started in showTips.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The name is made unique by the current time in milliseconds, e.g. a time of
				// 12345 gives "/mypics12345.png".
				FileUtils.save("/mypics"+System.currentTimeMillis()+".png", (Bitmap) msg.obj);
				// msg.obj is null when AQuery had no cached copy of the image, and that is the
				// only case reported as a failure.
				Toast.makeText(Images1Activity.this, msg.obj == null ? "保存失败" : "保存成功", Toast.LENGTH_SHORT).show();
			}
		};
		initView();
		
	}

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		
		aquery = new AQuery(Images1Activity.this);
		fb = FinalBitmap.create(this);
		
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		rl_bottom =(RelativeLayout) findViewById(R.id.rl_bottom);
		item_name = (TextView) findViewById(R.id.tv_itemname);
		meifashiname = (TextView) findViewById(R.id.meifashiname);
		tv_time = (TextView) findViewById(R.id.time);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		save_do = (ImageView) findViewById(R.id.save_do);
		go_back_don = (ImageView) findViewById(R.id.go_back_don);
		go_back_don.setOnClickListener(this);
		save_do.setOnClickListener(this);
		intent = getIntent();
		is_me = intent.getIntExtra("is_me", -1);
		// The imageUrl and userNames extras must be present, because the logging loops below read
		// their length.
		imageUrl = intent.getStringArrayExtra("imageUrl");
		for(int i=0;i<imageUrl.length;i++){
			Log.d("imageUrl..............", imageUrl[i] + ".........");
		}
		userName = intent.getStringExtra("userName");
		userNames = intent.getStringArrayExtra("userNames");
		for(int i=0;i<userNames.length;i++){
			Log.d("usernames..............", userNames[i] + ".........");
		}
		shopName = intent.getStringExtra("shopName");
		shopNames = intent.getStringArrayExtra("shopNames");
		itemName = intent.getStringExtra("itemName");
		picId = intent.getStringExtra("picId");
		picIds = intent.getStringArrayExtra("picIds");
		time = intent.getStringExtra("time");
		times = intent.getStringArrayExtra("times");
		position = intent.getIntExtra("position", 0);
		// Saving before any swipe uses the image the user opened, because savePosition starts at
		// the same index.
		savePosition = position;
		imageIndex = intent.getIntExtra("i", 0);

		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.guidePages);

		pageViews = new ArrayList<View>();
		// Each page is a LinearLayout wrapping a GestureImageView that fills it. The pages are
		// kept in pageViews, so the adapter reuses these same views rather than building new ones.
		for (int i = 0; i < imageUrl.length; i++) {
			LinearLayout layout = new LinearLayout(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

			GestureImageView gestureImageView = new GestureImageView(this);
			gestureImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isGone) {
						ll_title.setVisibility(View.GONE);
						rl_bottom.setVisibility(View.GONE);
						isGone = false;
					}else {
						ll_title.setVisibility(View.VISIBLE);
						rl_bottom.setVisibility(View.VISIBLE);
						isGone = true;
					}
				}
			});
			gestureImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// AQuery loads the image asynchronously and caches it, and the save path later reads
			// it back with getCachedImage.
			aquery.id(gestureImageView).image(imageUrl[i]);
			layout.addView(gestureImageView, lp);
			pageViews.add(layout);
		}

		// Adds one 20x20 indicator view per page to the viewGroup container, in page order.
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setDrawingCacheEnabled(true);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(20, 20);

			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(20, 0, 20, 0);

			imageViews[i] = imageView;
			group.addView(imageViews[i]);
		}

		adapter = new GuidePageAdapter();
		viewPager.setAdapter(adapter);

		// 默选前面点击gridview上的图片
		viewPager.setCurrentItem(position);
		// The listener is attached after setCurrentItem, so the first page's captions come from
		// the single-value extras set below and not from the per-page arrays.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		tv_shopName.setText(shopName);
		tv_time.setText(time);
		meifashiname.setText(userName);
		item_name.setText(itemName);
	}

	// 按钮的点击事件提示
	private void showTips() {
		// 0代表是别人
		if (is_me == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Images1Activity.this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);

			builder.setTitle("保存");
			builder.setMessage("确定保存吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The cached bitmap is fetched on a new thread and sent to mHandler,
							// so the file write and the Toast happen back on the main thread.
							new Thread(new Runnable() {
								public void run() {
									Message msg = new Message();
									// Example: opened at position 2 and swiped forward once,
									// savePosition is 3, so the bitmap for imageUrl[3] is saved.
									Bitmap b = aquery.getCachedImage(imageUrl[savePosition]);
									msg.obj = b;
									mHandler.sendMessage(msg);
								}
							}).start();

						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.create();
			builder.show();

		}
		// 1代表是自己
		if (is_me == 1) {
			// Single-choice list where which 0 means save and 1 means delete. Each choice
			// dismisses the list before showing its own confirm dialog.
			new AlertDialog.Builder(this)
					.setTitle("保存/删除照片？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(new String[] { "保存", "删除" }, 0,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									// 点击保存图片
									case 0:
										dialog.dismiss();
										AlertDialog.Builder builder = new AlertDialog.Builder(
												Images1Activity.this);
										builder.setIcon(android.R.drawable.ic_dialog_alert);
										
										builder.setTitle("保存");
										builder.setMessage("确定保存吗？");
										builder.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														// The same save flow as the other-user dialog, but
														// run directly inside the click callback.
														Message msg = new Message();
														Bitmap b = aquery.getCachedImage(imageUrl[savePosition]);
														msg.obj = b;
														mHandler.sendMessage(msg);
													}
												});
										builder.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.cancel();
													}
												});

										builder.create();
										builder.show();
										break;
									// 点击删除图片
									case 1:
										dialog.dismiss();
										AlertDialog.Builder builder1 = new AlertDialog.Builder(
												Images1Activity.this);
										builder1.setIcon(android.R.drawable.ic_dialog_alert);
										builder1.setTitle("保存");
										builder1.setMessage("确定删除吗？");
										builder1.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														String method = "deleteMyPic";
														String token = UserInfoBean.token;
														String uid = UserInfoBean.uid;
														// The returned id is kept so that onRequestFinished
														// only reacts to this delete. The token and uid come
														// from the static UserInfoBean fields filled at
														// login.
														mRequestId = mRequestManager.deleteMyPic(method, token, uid, picIds[savePosition]);
													}
												});

										builder1.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.cancel();
													}
												});

										builder1.create();
										builder1.show();
										break;
									}
								}
							}).setNegativeButton("取消", null).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_don:
			finish();
			break;
		case R.id.save_do:
			showTips();
			break;
		}
	}

	/**
     * 注册请求结果监听
     */
    @Override
    protected void onResume() {
        // Registered here and removed only in onDestroy, so results that arrive while the activity
        // is paused still reach onRequestFinished.
        mRequestManager.addOnRequestFinishedListener(this);
        super.onResume();
    }

    /**
     * 注销请求结果监听
     */
    protected void onDestroy() {
        mRequestManager.removeOnRequestFinishedListener(this);
        super.onDestroy();
    }
    
    @Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        // On a transport error, a payload carries the datadroid error type, which goes to
        // NetworkErrorLog; a null payload gives a generic server-error toast.
        if (resultCode == WorkerService.ERROR_CODE) {
        	if(payload != null) {
                int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
                NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
        	}else{
        		Toast.makeText(Images1Activity.this, "服务器出错！", Toast.LENGTH_SHORT).show();
        	}
        } else {
       	 // Only the delete request's id matches. Whether status is 100 or not, the server's info
       	 // text is shown.
       	 if (mRequestId == requestId) {
            int status = payload.getInt("status");
            String info = payload.getString("info");
            if(status==100){
           	 Toast.makeText(Images1Activity.this, info, Toast.LENGTH_SHORT).show();
           	 
            }else{
           	 Toast.makeText(Images1Activity.this, info, Toast.LENGTH_SHORT).show();
            }
        }
		}
	}

	// 指引页面数据适配器
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int page, Object object) {
			((ViewPager) container).removeView(pageViews.get(page));
		}

		/**
		 * Adds the prebuilt view for this page and returns that same view as its key, which is
		 * what the identity check in isViewFromObject expects.
		 */
		@Override
		public Object instantiateItem(View container, int page) {
			((ViewPager) container).addView(pageViews.get(page));
			return pageViews.get(page);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No state is kept, so restoreState has nothing to read back.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	// 指引页面更改事件监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {
		}

		/**
		 * Updates the stylist, shop and time captions for the new page and records it as
		 * savePosition. The item name keeps the value from the intent.
		 */
		@Override
		public void onPageSelected(int page) {
			meifashiname.setText(userNames[page]);
			tv_shopName.setText(shopNames[page]);
			tv_time.setText(times[page]);
			savePosition = page;
			Log.d("&&&&&&&&&&&&&&&",savePosition+"***");
			for (int i = 0; i < imageViews.length; i++) {
			}
		}
	}
}
