/*
 * Builds one row for each comment in a list of HashMaps. A row shows the reviewer's details, up to
 * nine photos in rows of three, and a nested list of replies, and its taps lead to login, reply,
 * photo and delete actions. Each position's row is built once and cached in viewMap, so getView
 * never uses convertView, and every data change has to clear that cache. A tap on a reply row
 * stores that row's tag and author in weizhi and reply. It then opens either a delete
 * confirmation, which sends deleteReply through PoCRequestManager, or a CourseCommentPopupwindow.
 * A successful delete result in onRequestFinished, or message 1 from the popup's handler, calls
 * link() on the hosting AllCommentListActivity.
 */
package com.obbero.iEnjoy.adpater;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.sortlistview.CourseCommentPopupwindow;
import com.obbero.iEnjoy.sortlistview.MyDialog;
import com.obbero.iEnjoy.view.AllCommentListActivity;
import com.obbero.iEnjoy.view.ImagesActivity;
import com.obbero.iEnjoy.view.LoginActivity;
import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@SuppressLint("UseSparseArrays")
public class AllCommentListAdapter extends BaseAdapter implements PoCRequestManager.OnRequestFinishedListener {
	/**
	 * Both mHandler and onRequestFinished cast this to AllCommentListActivity, so the adapter only
	 * works when it is hosted by that activity.
	 */
	private Context context;
	/** 存储所有条目的集合 */
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	/**
	 * Each element is a HashMap for one comment, holding the keys that getView reads. setData
	 * keeps the caller's list by reference, and addItemTop swaps in a new list.
	 */
	public ArrayList arrayList;
	private LayoutInflater inflater;
	/**
	 * Every getView call overwrites this field, so it only holds the holder of the most recently
	 * requested row.
	 */
	private ViewHolder holder;
	private FinalBitmap fb;
	/**
	 * Holds the author name of the last tapped reply row. Comparing it with the logged-in user
	 * name decides between delete and reply.
	 */
	private String reply;
	/**
	 * Every getView call that builds a row overwrites this. Each click handler reads it again from
	 * its own row's map before opening a popup.
	 */
	private String pjId;
	private int p;
	/**
	 * Holds the last tapped reply tag, split into {position, replyIndex}. The delete confirmation
	 * reads it when the user confirms, so a tap on another row in between changes which reply is
	 * looked up.
	 */
	private String[] weizhi;
	/**
	 * Built once in the constructor and reused. It is dismissed by its cancel button and after a
	 * successful delete result.
	 */
	private MyDialog deleteDialog;
	private Button cancelButton;
	private Button deleteButton;
	private PoCRequestManager mRequestManager;
	/**
	 * Holds the id returned by deleteReply. onRequestFinished compares it against each result,
	 * because the shared request manager reports every request it runs.
	 */
	private int mDeleteReplyRequestId;
	private String deleteTag;
	private LinearLayout doll;
	private LinearLayout deletell;
	/**
	 * A new popup is created on each reply tap. mHandler and onClick dismiss whichever popup was
	 * created last.
	 */
	private CourseCommentPopupwindow commentPopupWindow;
	/**
	 * Receives messages from the popup. what == 1 closes the popup and calls link() on the host;
	 * any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				commentPopupWindow.dismiss();
				((AllCommentListActivity) context).link();
				break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			commentPopupWindow.dismiss();
		}
	};

	/**
	 * setData runs first so that arrayList is never null. The adapter then registers itself for
	 * every request result and builds the delete dialog once.
	 */
	public AllCommentListAdapter(Context context, ArrayList arrayList, FinalBitmap fb) {
		setData(arrayList);
		this.inflater = LayoutInflater.from(context);
		this.fb = fb;
		this.context = context;
		mRequestManager = PoCRequestManager.from(context);
		mRequestManager.addOnRequestFinishedListener(this);
		deleteDialog = new MyDialog(context, 300, 220, R.layout.delete_dialog, R.style.Theme_dialog);
		cancelButton = (Button) deleteDialog.findViewById(R.id.button1);
		deleteButton = (Button) deleteDialog.findViewById(R.id.button2);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();

			}
		});
	}
	/**
	 * 集合为空或者集合不为空
	 * 
	 * @param arrayList
	 */
	public void setData(ArrayList arrayList) {
		// A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
		if (arrayList != null) {
			this.arrayList = arrayList;
		} else {
			this.arrayList = new ArrayList();
		}
	}
	/**
	 * The cache must be cleared because cached rows are keyed by position and still show the old
	 * data.
	 */
	public void changeData(ArrayList arrayList) {
		setData(arrayList);
		viewMap.clear();
		this.notifyDataSetChanged();
	}
	public int getCount() {
		return this.arrayList.size();
	}
	public Object getItem(int position) {
		return this.arrayList.get(position);
	}
	/**
	 * Every element must be a HashMap with a non-null "bigPic" value, or the cast or toString
	 * throws. The output keeps the input order, so two maps give a 2-element array.
	 */
	public String[] toStrs(ArrayList list) {
		String[] strs = new String[list.size()];
		for (int i = 0; i < strs.length; i++) {
			strs[i] = ((HashMap) list.get(i)).get("bigPic").toString();
		}
		return strs;
	}
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 添加到集合最后
	 * 
	 * @param datas
	 */
	public void addItemLast(ArrayList datas) {
		// Neither viewMap is cleared nor the list notified. Existing positions do not move, but
		// the caller still has to call notifyDataSetChanged before the new rows appear.
		arrayList.addAll(datas);
	}

	/**
	 * 刷新添加新的数据
	 * 
	 * @param datas
	 */
	public void addItemTop(List<Map> datas) {
		// Each addFirst pushes in front of the previous one, so the new items end up in reverse
		// order: adding [A, B] to [X] gives [B, A, X].
		LinkedList<Map> linkedList = new LinkedList<Map>(arrayList);
		for (Map info : datas) {
			linkedList.addFirst(info);
		}
		arrayList = new ArrayList<Map>(linkedList);
		// Every old position shifts, so the cached rows are dropped. This method does not notify
		// the list.
		viewMap.clear();
	}

	/**
	 * Behaves the same as changeData.
	 */
	public void notifyDataSetChanged(ArrayList arrayList) {
		setData(arrayList);
		// 重新加载数据的时候，将集合中的条目都清空.
		viewMap.clear();
		notifyDataSetChanged();
	}
	/**
	 * The first call for a position inflates and fills the whole row and caches it. Later calls
	 * return the cached view unchanged, so edits to that position's map only show once the cache
	 * is cleared.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		View pv;
		if (viewMap.get(position) == null) {
			pv = inflater.inflate(R.layout.all_comment_item, null);
			holder = new ViewHolder();
			holder.iv_all_comment_item_headPic = (ImageView) pv.findViewById(R.id.iv_all_comment_item_headPic);
			holder.tv_all_commment_item_userName = (TextView) pv.findViewById(R.id.tv_all_commment_item_userName);
			holder.tv_all_commment_item_itemName = (TextView) pv.findViewById(R.id.tv_all_commment_item_itemName);
			holder.tv_all_commment_item_xgvalue = (TextView) pv.findViewById(R.id.tv_all_commment_item_xgvalue);
			holder.tv_all_commment_item_tdvalue = (TextView) pv.findViewById(R.id.tv_all_commment_item_tdvalue);
			holder.tv_all_commment_item_hjvalue = (TextView) pv.findViewById(R.id.tv_all_commment_item_hjvalue);
			holder.tv_all_commment_item_meifashivalue = (TextView) pv
					.findViewById(R.id.tv_all_commment_item_meifashivalue);
			holder.tv_all_commment_item_content = (TextView) pv.findViewById(R.id.tv_all_commment_item_content);
			holder.tv_all_commment_item_time = (TextView) pv.findViewById(R.id.tv_all_commment_item_time);
			holder.tv_all_commment_item_count = (TextView) pv.findViewById(R.id.tv_all_commment_item_count);
			holder.ll_all_commment_item_reply_content = (LinearLayout) pv
					.findViewById(R.id.ll_all_commment_item_reply_content);
			holder.ll_all_commment_item_images1 = (LinearLayout) pv.findViewById(R.id.ll_all_commment_item_images1);
			holder.ll_all_commment_item_images2 = (LinearLayout) pv.findViewById(R.id.ll_all_commment_item_images2);
			holder.ll_all_commment_item_images3 = (LinearLayout) pv.findViewById(R.id.ll_all_commment_item_images3);
			holder.ll_reply_pingjia = (LinearLayout) pv.findViewById(R.id.ll_reply_pinglun);
			holder.sexView = (ImageView) pv.findViewById(R.id.sex);
			// The "replys" and "pics" entries must be non-null lists, or the loops below throw.
			HashMap map = (HashMap) arrayList.get(position);
			String pjTime = (String) map.get("pjTime");
			final String itemName = (String) map.get("itemName");
			pjId = (String) map.get("pjId");
			String sex = (String) map.get("sex");
			// Any value other than "m" in any letter case, including null, shows the girl icon.
			if ("m".equalsIgnoreCase(sex)) {
				holder.sexView.setImageResource(R.drawable.boy);
			} else {
				holder.sexView.setImageResource(R.drawable.girl);
			}
			ArrayList replys = (ArrayList) map.get("replys");
			for (int i = 0; i < replys.size(); i++) {
				final HashMap mapp = (HashMap) replys.get(i);
				LinearLayout ll = new LinearLayout(context);
				// The tag "position,index", for example "4,2", lets the click handler find this
				// reply in arrayList again.
				ll.setTag(position + "," + i);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				String replyUserName = (String) mapp.get("replyUserName");
				String replyContent = (String) mapp.get("replyContent");
				final TextView userNameView = new TextView(context);
				userNameView.setTextColor(context.getResources().getColor(R.color.buzhidao));
				final TextView contentView = new TextView(context);
				userNameView.setText(replyUserName);
				String replyName = "";
				TextView replyLabel = new TextView(context);
				final TextView replyNameView = new TextView(context);
				// The prefix has two characters and the full-width colon comes after it. For
				// example, "回复Tom：hi" has the colon at index 5, which gives the name "Tom" and the
				// content "：hi" (the colon is kept). Because the string starts with the prefix,
				// the colon cannot fall before index 2.
				if (replyContent.startsWith("回复") && replyContent.contains("：")) {
					int maohaoPosition = replyContent.indexOf("：");
					replyLabel.setText("回复");
					replyName = replyContent.substring(2, maohaoPosition);
					replyNameView.setTextColor(context.getResources().getColor(R.color.buzhidao));
					replyNameView.setText(replyName);
					contentView.setText(replyContent.substring(maohaoPosition));
				} else {
					contentView.setText(replyContent);
				}
				// A tap on the author name opens AllCommentListActivity for that reply's
				// "replyUid".
				userNameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String replyUid = (String) mapp.get("replyUid");
						Intent intent = new Intent(context, AllCommentListActivity.class);
						intent.putExtra("replyUid", replyUid);
						context.startActivity(intent);
					}
				});
				// With no uid, the tap opens login. If the user wrote this reply, a delete
				// confirmation opens; otherwise a reply popup addressed to this author opens.
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtils.isEmpty(UserInfoBean.uid)) {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						} else {
							weizhi = v.getTag().toString().split(",");
							Log.d("******", weizhi[0] + "=======" + weizhi[1]);
							// The empty-string concatenation turns the displayed name
							// (replyUserName) into a String.
							reply = userNameView.getText() + "";
							// An exact match with the logged-in user name counts as the user's own
							// reply.
							if (reply.equals(UserInfoBean.userName)) {
								new AlertDialog.Builder(context).setTitle("删除评论").setMessage("请确认是否删除？")
										.setNegativeButton("返回", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
											}
										}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// Login is checked again when the user confirms.
												if (StringUtils.isEmpty(UserInfoBean.uid)) {
													Intent intent = new Intent(context, LoginActivity.class);
													context.startActivity(intent);
												} else {
													// The reply id is looked up from arrayList at the
													// moment of confirmation, using the stored tag. The
													// reply map must contain "replyId".
													int weizhi0 = Integer.parseInt(weizhi[0]);
													int weizhi1 = Integer.parseInt(weizhi[1]);
													HashMap map = (HashMap) arrayList.get(weizhi0);
													ArrayList replys = (ArrayList) (map.get("replys"));
													HashMap mapp = (HashMap) replys.get(weizhi1);
													String replyId = mapp.get("replyId").toString();
													// The returned id is kept so that onRequestFinished
													// can recognise this request's result.
													mDeleteReplyRequestId = mRequestManager.deleteReply("deleteReply",
															UserInfoBean.token, UserInfoBean.uid, replyId);
												}
											}
										}).show();
							} else {
								String replyUid = (String) mapp.get("replyUid");
								// The comment id is read again from this row's map, because
								// getView may have overwritten the pjId field with another row's
								// id since.
								pjId = (String) (((HashMap) arrayList.get(position)).get("pjId"));
								commentPopupWindow = new CourseCommentPopupwindow(context, onClick, mHandler, pjId, replyUid,
										reply, 1);
								// 显示窗口
								commentPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
							}
						}
					}
				});
				ll.addView(userNameView);
				// The reply label and target name are only added when the content was split into a
				// target name above.
				if (!StringUtils.isEmpty(replyName)) {
					ll.addView(replyLabel);
					ll.addView(replyNameView);
				}

				ll.addView(contentView);
				holder.ll_all_commment_item_reply_content.addView(ll);
			}
			String hj = (String) map.get("hj");
			String td = (String) map.get("td");
			final String replyNum = (String) map.get("replyNum");
			final String content = (String) map.get("content");
			String xg = (String) map.get("xg");
			final String userName = (String) map.get("userName");
			String tjName = (String) map.get("tjName");
			String headPic = (String) map.get("headPic");
			fb.display(holder.iv_all_comment_item_headPic, headPic);
			final ArrayList picslist = (ArrayList) map.get("pics");
			// The comment's photo maps are converted into their "bigPic" URLs.
			final String[] pics = toStrs(picslist);
			int picsnumber = pics.length;
			// Photos are laid out in rows of three. With 5 photos, indices 0 to 2 go into images1
			// and 3 to 4 into images2. With more than 9 photos none of the branches runs, so no
			// photos are shown.
			if (picsnumber <= 3) {
				for (int i = 0; i < pics.length; i++) {
					holder.ll_all_commment_item_images1.addView(initPhotoModel(pics[i], position, i));
				}
			}
			if (picsnumber > 3 && picsnumber <= 6) {
				for (int i = 0; i < 3; i++) {
					holder.ll_all_commment_item_images1.addView(initPhotoModel(pics[i], position, i));
				}
				for (int i = 3; i < picsnumber; i++) {
					holder.ll_all_commment_item_images2.addView(initPhotoModel(pics[i], position, i));
				}

			}
			if (picsnumber > 6 && picsnumber <= 9) {
				for (int i = 0; i < 3; i++) {
					holder.ll_all_commment_item_images1.addView(initPhotoModel(pics[i], position, i));
				}
				for (int i = 3; i < 6; i++) {
					holder.ll_all_commment_item_images2.addView(initPhotoModel(pics[i], position, i));
				}
				for (int i = 6; i < picsnumber; i++) {
					holder.ll_all_commment_item_images3.addView(initPhotoModel(pics[i], position, i));
				}
			}

			holder.tv_all_commment_item_userName.setText(userName);
			holder.tv_all_commment_item_itemName.setText(itemName);
			holder.tv_all_commment_item_content.setText(content);
			holder.tv_all_commment_item_count.setText(replyNum);
			holder.tv_all_commment_item_hjvalue.setText(hj);
			holder.tv_all_commment_item_meifashivalue.setText(tjName);
			holder.tv_all_commment_item_tdvalue.setText(td);
			holder.tv_all_commment_item_time.setText(pjTime);
			holder.tv_all_commment_item_xgvalue.setText(xg);
			// The popup is given an empty replyUid and name, so the reply goes to the comment
			// itself rather than to another reply.
			holder.ll_reply_pingjia.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (StringUtils.isEmpty(UserInfoBean.uid)) {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					} else {
						Log.d("******", position + "");
						pjId = (String) (((HashMap) arrayList.get(position)).get("pjId"));
						commentPopupWindow = new CourseCommentPopupwindow(context, onClick, mHandler, pjId, "", "", 1);
						// 显示窗口
						commentPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
					}
				}
			});

			// The holder is stored as the view's tag so that the cached-view branch can get it
			// back.
			pv.setTag(holder);
			// 保存该条目
			viewMap.put(position, pv);

		} else {
			// 重ViewMap中获取到的view, 上面设置的条目信息
			pv = viewMap.get(position);
			// Nothing is rebound here; the cached row is returned exactly as it was built.
			holder = (ViewHolder) pv.getTag();
		}
		return pv;
	};

	/**
	 * Results for deleteReply are only acted on when the status is 100; other successful requests
	 * are ignored. On failure, the error type is taken from the datadroid error extra, defaulting
	 * to -1, and passed to NetworkErrorLog. A null payload shows a toast instead.
	 */
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// -1 marks a failed request
		if (resultCode != WorkerService.ERROR_CODE) {
			if (mDeleteReplyRequestId == requestId) {
				// A successful result is assumed to carry a non-null payload.
				if (payload.getInt("status") == 100) {
					deleteDialog.dismiss();
					((AllCommentListActivity) context).link();
				}
			}

		} else {
			if (payload != null) {
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(context.getApplicationContext(), errorType);
			} else {
				Toast.makeText(context, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 初始化图片
	 * 
	 * @param url
	 * @param i
	 */
	public View initPhotoModel(String url, final int position, final int i) {
		// A new photo cell is inflated on each call. A tap opens ImagesActivity with every
		// "bigPic" URL of the comment at position, read again from arrayList at tap time, and the
		// index i so the viewer starts at the tapped photo.
		View layout = LayoutInflater.from(context).inflate(R.layout.course_main_image_model, null);
		View image = layout.findViewById(R.id.photo_edit_image);
		fb.display((ImageView) image, url);
		layout.findViewById(R.id.photo_edit_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImagesActivity.class);
				intent.putExtra("imageUrl", toStrs(((ArrayList) (((HashMap) arrayList.get(position))
						.get("pics")))));
				intent.putExtra("i", i);
				context.startActivity(intent);
			}
		});
		return layout;
	}

	/** 条目信息 */
	class ViewHolder {
		/**
		 * These views are looked up once for each row in getView and kept as the row's tag.
		 */
		private View iv_all_comment_item_headPic;
		private TextView tv_all_commment_item_userName;
		private TextView tv_all_commment_item_itemName;
		private TextView tv_all_commment_item_xgvalue;
		private TextView tv_all_commment_item_tdvalue;
		private TextView tv_all_commment_item_hjvalue;
		private TextView tv_all_commment_item_meifashivalue;
		private TextView tv_all_commment_item_content;
		private TextView tv_all_commment_item_time;
		private TextView tv_all_commment_item_count;
		private LinearLayout ll_all_commment_item_reply_content;
		private LinearLayout ll_all_commment_item_images1;
		private LinearLayout ll_all_commment_item_images2;
		private LinearLayout ll_all_commment_item_images3;
		private LinearLayout ll_reply_pingjia;
		private ImageView sexView;
	}
}
