/*
 * Focusable bottom pop-up with an edit box. The send button asks PoCRequestManager to post a reply
 * to comment pjId with the session token and uid, and stores the request id it returns. The window
 * listens to the manager from construction until dismiss, and onRequestFinished ignores every
 * result except the latest reply's. A success code with status 100 posts what = 1 to the handler,
 * any other status toasts the server's info or a default message, and the error code is shown
 * through NetworkErrorLog.
 */
package com.obbero.iEnjoy.sortlistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;
import com.obbero.iEnjoy.model.UserInfoBean;
import com.obbero.iEnjoy.netError.NetworkErrorLog;
import com.obbero.iEnjoy.view.R;

import org.apache.commons.lang.StringUtils;

/**
 * 底部回复框. 发送成功 (status 100) 后给 handler 发 what = 1; onClick 是取消按钮的监听.
 */
public class CourseCommentPopupwindow extends PopupWindow implements PoCRequestManager.OnRequestFinishedListener {

	private Context context;
	private Handler handler;
	private EditText et_reply;
	private PoCRequestManager mRequestManager;
	/**
	 * Overwritten on every send, so only the result of the most recent reply is handled.
	 */
	private int mReplyRequestId = -1;

	public CourseCommentPopupwindow(Context context, View.OnClickListener onClick, Handler handler,
			final String pjId, final String replyUid, String replyUserName, int type) {
		// The final true makes the pop-up focusable, which the EditText needs in order to take
		// typing.
		super(LayoutInflater.from(context).inflate(R.layout.comment_reply_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.handler = handler;
		View view = getContentView();
		et_reply = (EditText) view.findViewById(R.id.et_comment_reply);
		if (!StringUtils.isEmpty(replyUserName)) {
			et_reply.setHint("回复 " + replyUserName);
		}
		view.findViewById(R.id.bt_comment_reply_cancel).setOnClickListener(onClick);
		// a reply to a reply is sent as "回复<name>：<text>", the form the comment lists show as addressed
		final String to = StringUtils.isEmpty(replyUserName) ? "" : "回复" + replyUserName + "：";
		view.findViewById(R.id.bt_comment_reply_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mReplyRequestId = mRequestManager.reply("reply", UserInfoBean.token, UserInfoBean.uid, pjId,
						to + et_reply.getText().toString(), replyUid);
			}
		});
		setBackgroundDrawable(new ColorDrawable(0xfff0f0f0));
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mRequestManager = PoCRequestManager.from(context);
		// Registered here and removed only in dismiss, so a window that is never dismissed stays a
		// listener.
		mRequestManager.addOnRequestFinishedListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mRequestManager.removeOnRequestFinishedListener(this);
	}

	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (requestId != mReplyRequestId) {
			return;
		}
		if (resultCode != WorkerService.ERROR_CODE) {
			if (payload.getInt("status") == 100) {
				handler.sendEmptyMessage(1);
			} else {
				Toast.makeText(context, StringUtils.isEmpty(payload.getString("info")) ? "回复失败！"
						: payload.getString("info"), Toast.LENGTH_SHORT).show();
			}
		} else {
			// The key read here is WorkerService.INTENT_EXTRA_ERROR. A missing type falls back to
			// -1, which gets the server-error text.
			NetworkErrorLog.networkErrorOperate(context.getApplicationContext(),
					payload.getInt("com.foxykeep.datadroid.extras.error", -1));
		}
	}
}
