/*
 * Shows one evaluation (a review) with its pictures and replies, and lets the user edit it, reply
 * to it, or delete their own replies. Each onResume registers this screen as a request listener
 * and asks PoCRequestManager for the evaluation by pjId. onRequestFinished then fills the header
 * views, the picture rows and the reply list from the first map in the response. Edits, reply
 * popups and deletions all end in a fresh getPjById request, so the screen reloads itself after
 * every change. The request ids, pjId, replys and strpics are fields shared between the callbacks.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.adpater.CommentDeAdapter;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.sortlistview.CourseCommentPopupwindow;
import com.obbero.iEnjoy.sortlistview.MyListView;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 评价详情
 * 
 */
public class CommentDetailActivity extends Activity implements
		OnRequestFinishedListener, OnClickListener, OnItemClickListener {
	private ImageView go_back, iv_all_comment_item_headPic, my_pingjia;
	private ImageView sexImageView;
	private TextView tv_all_commment_item_userName, tv_all_commment_item_xgvalue,
			tv_all_commment_item_itemName, tv_all_commment_item_tdvalue,
			tv_all_commment_item_hjvalue, tv_all_commment_item_meifashivalue,
			tv_all_commment_item_content, tv_all_commment_item_time,
			tv_all_commment_item_count;
	private LinearLayout ll_all_commment_item_images1,
			ll_all_commment_item_images2, ll_all_commment_item_images3,
			ll_all_commment;
	private MyListView lv_comment;
	private PoCRequestManager mRequestManager;
	/**
	 * Ids returned by the request manager; onRequestFinished compares them with each incoming
	 * requestId to tell a load result from a delete result, and every reload replaces the load id.
	 */
	private int mGetPjByIdRequestId, mDeleteReplyRequestId;
	private FinalBitmap fb; // 图片加载
	private String methodGetPjById;
	private CourseCommentPopupwindow commentPopupWindow;
	/**
	 * replys backs the list adapter and is indexed directly by onItemClick's position; pics holds
	 * maps whose "bigPic" entries feed strpics and is forwarded whole to the edit screen; listlist
	 * is only passed through from the incoming intent.
	 */
	private ArrayList replys, pics, listlist;
	private CommentDeAdapter adapter;
	private ScrollView scroll;
	private Intent intent;
	/**
	 * pjId starts from the intent extra and is overwritten by each response; the rest hold the
	 * last loaded evaluation so the edit button can copy them into its intent.
	 */
	private String pjId, shopId, xg, td, hj, tjName, tjId, content, orderId;
	/**
	 * Big-picture URLs in the same order as pics; every thumbnail passes the whole array to
	 * ImagesActivity together with its own index.
	 */
	private String[] strpics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.comment_detail);
		initView();
	}

	/**
	 * Reads the intent extras and binds views only; no data is requested here, because onResume
	 * does the loading.
	 */
	private void initView() {
		intent = getIntent();
		if (intent.hasExtra("listlist")) {
			listlist = intent.getParcelableArrayListExtra("listlist");
		}
		mRequestManager = PoCRequestManager.from(this);
		pjId = getIntent().getStringExtra("pjId");
		fb = FinalBitmap.create(this);
		lv_comment = (MyListView) findViewById(R.id.lv_comment);
		lv_comment.setOnItemClickListener(this);
		scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.smoothScrollTo(0, 0);
		go_back = (ImageView) findViewById(R.id.go_ba);
		my_pingjia = (ImageView) findViewById(R.id.my_pingjia);
		iv_all_comment_item_headPic = (ImageView) findViewById(R.id.iv_all_comment_item_headPic);
		tv_all_commment_item_userName = (TextView) findViewById(R.id.tv_all_commment_item_userName);
		tv_all_commment_item_xgvalue = (TextView) findViewById(R.id.tv_all_commment_item_xgvalue);
		tv_all_commment_item_tdvalue = (TextView) findViewById(R.id.tv_all_commment_item_tdvalue);
		tv_all_commment_item_hjvalue = (TextView) findViewById(R.id.tv_all_commment_item_hjvalue);
		tv_all_commment_item_meifashivalue = (TextView) findViewById(R.id.tv_all_commment_item_meifashivalue);
		tv_all_commment_item_content = (TextView) findViewById(R.id.tv_all_commment_item_content);
		tv_all_commment_item_time = (TextView) findViewById(R.id.tv_all_commment_item_time);
		tv_all_commment_item_count = (TextView) findViewById(R.id.tv_all_commment_item_count);
		ll_all_commment_item_images1 = (LinearLayout) findViewById(R.id.ll_all_commment_item_images1);
		ll_all_commment_item_images2 = (LinearLayout) findViewById(R.id.ll_all_commment_item_images2);
		ll_all_commment_item_images3 = (LinearLayout) findViewById(R.id.ll_all_commment_item_images3);
		tv_all_commment_item_itemName = (TextView) findViewById(R.id.tv_all_commment_item_itemName);
		ll_all_commment = (LinearLayout) findViewById(R.id.ll_all_commment);
		sexImageView = (ImageView) findViewById(R.id.sex);

		go_back.setOnClickListener(this);
		my_pingjia.setOnClickListener(this);
		ll_all_commment.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Requesting on every resume means that returning from the edit screen shows the updated
		// evaluation; the listener stays registered until onDestroy.
		mRequestManager.addOnRequestFinishedListener(this);
		mGetPjByIdRequestId = mRequestManager.getPjById("getPjById", pjId);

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

	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// On an error, a payload carrying the datadroid error code goes to NetworkErrorLog; with
		// no payload a generic server-error toast is shown.
		if (resultCode == WorkerService.ERROR_CODE) {
			if (payload != null) {
				int error = payload.getInt("com.foxykeep.datadroid.extras.error",
						-1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						error);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mGetPjByIdRequestId == requestId) {
				int status = payload.getInt("status");
				// Only status 100 fills the screen; any other status leaves the views unchanged
				// without a message.
				if (status == 100) {
					ArrayList arrayList = payload
							.getParcelableArrayList("data");
					// Only the first element of "data" is read, as the request asks for one
					// evaluation by id.
					HashMap comment = (HashMap) arrayList.get(0);
							
					pjId = (String) comment.get("pjId");
					shopId = (String) comment.get("shopId");
					String uid = (String) comment.get("uid");
					String userName = (String) comment.get("userName");
					String headPic = (String) comment.get("headPic");
					String sex = (String) comment.get("sex");
					String itemName = (String) comment.get("itemName");
					String shopName = (String) comment.get("shopName");
					xg = (String) comment.get("xg");
					td = (String) comment.get("td");
					hj = (String) comment.get("hj");
					tjId = (String) comment.get("tjId");
					tjName = (String) comment.get("tjName");
					content = (String) comment.get("content");
					String pjTime = (String) comment.get("pjTime");
					String replyNum = (String) comment.get("replyNum");
					orderId=(String) comment.get("orderId");
		
					fb.display(iv_all_comment_item_headPic, headPic);
					tv_all_commment_item_userName.setText(userName);
					tv_all_commment_item_itemName.setText(itemName);

					tv_all_commment_item_xgvalue.setText(xg);
					tv_all_commment_item_tdvalue.setText(td);
					tv_all_commment_item_hjvalue.setText(hj);
					tv_all_commment_item_meifashivalue.setText(tjName);
					tv_all_commment_item_content.setText(content);
					tv_all_commment_item_time.setText(pjTime);
					tv_all_commment_item_count.setText(replyNum);
					// "M" or "m" shows the boy icon; any other value, including a missing sex,
					// shows the girl icon.
					if ("m".equalsIgnoreCase(sex)) {
						sexImageView.setImageResource(R.drawable.boy);
					} else {
						sexImageView.setImageResource(R.drawable.girl);
					}
					// The edit button is shown only when the evaluation's author uid equals the
					// logged-in UserInfoBean.uid.
					if (uid.equals(UserInfoBean.uid)) {
						my_pingjia.setVisibility(View.VISIBLE);
					} else {
						my_pingjia.setVisibility(View.GONE);
					}
					pics=(ArrayList) comment.get("pics");
					// strpics is rebuilt before the rows are laid out, so the thumbnail click
					// handlers read the URLs of this load.
					strpics = toStrs(pics);
					replys = (ArrayList) comment.get("replys");
					// A new adapter is created on every load, so the list always reflects the
					// latest replys.
					adapter = new CommentDeAdapter(this, replys, fb);
					lv_comment.setAdapter(adapter);
					int picsnumber = pics.size();
					Log.d("pics..............",picsnumber+".....");
					// Pictures fill rows of three, so row one gets indexes 0-2, row two 3-5 and
					// row three 6-8. With 5 pictures, row one gets 0-2 and row two gets 3-4. All
					// rows are cleared first, so a reload with fewer pictures keeps none of the
					// old ones, and only counts up to nine are laid out.
					ll_all_commment_item_images1.removeAllViews();
					ll_all_commment_item_images2.removeAllViews();
					ll_all_commment_item_images3.removeAllViews();
					if (picsnumber <= 3) {//<=3
						ll_all_commment_item_images1.removeAllViews();
						for (int i = 0; i < picsnumber; i++) {
							View childView = initPhotoModel(strpics[i], i);
							ll_all_commment_item_images1.addView(childView);
						}
					}
					if (picsnumber > 3 && picsnumber <= 6) {//>3<=6
						ll_all_commment_item_images1.removeAllViews();
						ll_all_commment_item_images2.removeAllViews();

						for (int i = 0; i < 3; i++) {
							View childView = initPhotoModel(strpics[i], i);
							ll_all_commment_item_images1.addView(childView);
						}
						for (int i = 3; i < picsnumber; i++) {
							View childView = initPhotoModel(strpics[i], i);
							ll_all_commment_item_images2.addView(childView);
						}
					}
					if (picsnumber > 6 && picsnumber <= 9) {//>6<=9
						ll_all_commment_item_images1.removeAllViews();
						ll_all_commment_item_images2.removeAllViews();
						ll_all_commment_item_images3.removeAllViews();

						for (int i = 0; i < 3; i++) {
							View childView = initPhotoModel(strpics[i], i);
							ll_all_commment_item_images1.addView(childView);
						}
						for (int i = 3; i < 6; i++) {
							View childView = initPhotoModel(strpics[i], i);
							ll_all_commment_item_images2.addView(childView);
						}
						for (int i = 6; i < picsnumber; i++) {
							View childView = initPhotoModel(strpics[i], i);
							ll_all_commment_item_images3.addView(childView);
						}
					}
				}
			}
			// Any non-error result of a delete triggers a reload, without reading its status.
			if (mDeleteReplyRequestId == requestId) {
				mGetPjByIdRequestId = mRequestManager.getPjById("getPjById", pjId);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_ba:
			finish();
			break;
		// Copies the fields of the last loaded evaluation so the edit screen starts with the
		// current values and pictures.
		case R.id.my_pingjia:
			Intent intent = new Intent(CommentDetailActivity.this,
					CommentSerActivity.class);
			intent.putExtra("pjId", pjId);
			intent.putExtra("orderId", orderId);
			intent.putExtra("tjId", tjId);
			intent.putExtra("tjName", tjName);
			if (listlist != null) {
				intent.putParcelableArrayListExtra("listlist", listlist);
			}
			intent.putExtra("xg", xg);
			intent.putExtra("td", td);
			intent.putExtra("hj", hj);
			intent.putExtra("content", content);
			intent.putExtra("shopId", shopId);
			intent.putParcelableArrayListExtra("pics", pics);
			startActivity(intent);
			break;
		// A guest is sent to login; a logged-in user gets a popup replying to the evaluation
		// itself, because the reply-target uid and name are empty.
		case R.id.ll_all_commment:
			if (StringUtils.isEmpty(UserInfoBean.uid)) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				commentPopupWindow = new CourseCommentPopupwindow(
						CommentDetailActivity.this, onClick, mHandler,
						pjId, "", "",2);
				commentPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// Dismissing the popup, by either close path or a posted message, reloads the
				// evaluation so a new reply appears.
				commentPopupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							public void onDismiss() {
								mGetPjByIdRequestId = mRequestManager.getPjById(
										"getPjById", pjId);
							}
						});
			}
			break;
		}
	}

	/**
	 * Builds the URL array from each map's "bigPic"; string concatenation turns a missing key into
	 * the text "null", e.g. [{bigPic:"a.jpg"}, {}] gives ["a.jpg", "null"].
	 */
	public String[] toStrs(ArrayList list) {
		String[] strs = new String[list.size()];
		for (int i = 0; i < strs.length; i++) {
			strs[i] = "" + ((HashMap) list.get(i)).get("bigPic");

		}
		return strs;
	}

	/**
	 * Inflates one thumbnail, starts loading its image through FinalBitmap, and opens
	 * ImagesActivity at index i over all strpics when it is tapped.
	 */
	public View initPhotoModel(String url, final int i) {
		View childView = LayoutInflater.from(this).inflate(
				R.layout.course_main_image_model, null);
		fb.display((ImageView) childView.findViewById(R.id.photo_edit_image), url);
		childView.findViewById(R.id.photo_edit_image).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(CommentDetailActivity.this,
								ImagesActivity.class);
						intent.putExtra("imageUrl", strpics);
						intent.putExtra("i", i);
						startActivity(intent);
					}
				});
		return childView;
	}

	/**
	 * Handed to the popup; any message it receives closes the popup, which then fires the reload
	 * listener.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			commentPopupWindow.dismiss();
		}
	};
	/**
	 * Handed to the popup as its close action; dismissing it also triggers the reload listener set
	 * by the caller.
	 */
	private OnClickListener onClick = new OnClickListener() {

		public void onClick(View v) {
			commentPopupWindow.dismiss();

		}
	};

	/**
	 * The reply's author decides the action: your own reply asks for confirmation to delete it,
	 * while another user's reply opens a popup addressed to that author, after a login check.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final String uid = ((HashMap) replys.get(position)).get("replyUid")
				.toString();
		final String replyUserName = ((HashMap) replys.get(position)).get(
				"replyUserName").toString();
		final String replyId = ((HashMap) replys.get(position)).get("replyId")
				.toString();
		if (uid.equals(UserInfoBean.uid)) {
			new AlertDialog.Builder(this)
					.setTitle("删除评论")
					.setMessage("请确认是否删除？")
					.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {// 添加取消
						public void onClick(DialogInterface dialog,
								int which) {
						}
					})
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {// 添加确定
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Stores the delete request id so onRequestFinished recognises the
							// result and reloads the list.
							mDeleteReplyRequestId = mRequestManager
									.deleteReply("deleteReply",
											UserInfoBean.token,
											UserInfoBean.uid, replyId);
						}
					}).show();
		} else {
			// Replying needs a logged-in user, so a guest is redirected to login first.
			if (StringUtils.isEmpty(UserInfoBean.uid)) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Unlike the header tap, this passes the reply author's uid and name so the new
				// reply targets that user.
				commentPopupWindow = new CourseCommentPopupwindow(
						CommentDetailActivity.this, onClick, mHandler,
						pjId, uid, replyUserName,2);
				commentPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				commentPopupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							public void onDismiss() {
								mGetPjByIdRequestId = mRequestManager.getPjById(
										"getPjById", pjId);
							}
						});
			}
		}
	}

	/**
	 * Only the first Back press (repeat count 0) finishes the screen; repeats from a held key fall
	 * through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
