/*
 * Shows replies as list rows, each a map holding a head picture URL, content, reply user name,
 * time and reply user id. Head pictures load through the supplied FinalBitmap, and text goes into
 * views held by a recycled ViewHolder. Tapping the user-name view opens AllCommentListActivity for
 * that row's reply user. changeData swaps the data list and makes the list view redraw.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.iEnjoy.view.AllCommentListActivity;
import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentDeAdapter extends BaseAdapter {

	private ArrayList replies;
	private LayoutInflater inflater;
	private FinalBitmap fb;

	/**
	 * A null list becomes an empty one, so getCount and getView never see null; a non-null list is
	 * stored as is, not copied.
	 */
	public void setData(ArrayList replies) {
		if (replies != null) {
			this.replies = replies;
		} else {
			this.replies = new ArrayList<HashMap<String, Object>>();
		}
	}

	/**
	 * Use this rather than setData alone once the adapter is attached, since only this call makes
	 * the list view refresh.
	 */
	public void changeData(ArrayList replies) {
		this.setData(replies);
		this.notifyDataSetChanged();
	}

	public CommentDeAdapter(Context context, ArrayList replies, FinalBitmap fb) {
		this.setData(replies);
		this.inflater = LayoutInflater.from(context);
		this.fb = fb;
		this.context = context;
	}

	/**
	 * Set in the constructor and used by the row click handlers to start activities.
	 */
	private Context context;

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_detail_item, null);
			holder = new ViewHolder();
			holder.iv_comment_item_headPic = (ImageView) convertView.findViewById(R.id.iv_comment_item_headPic);
			holder.tv_all_commment_item_content = (TextView) convertView
					.findViewById(R.id.tv_all_commment_item_content);
			holder.tv_all_commment_item_userName = (TextView) convertView
					.findViewById(R.id.tv_all_commment_item_userName);
			holder.tv_commment_item_replyUserName = (TextView) convertView
					.findViewById(R.id.tv_commment_item_replyUserName);
			holder.tv_commment_item_time = (TextView) convertView.findViewById(R.id.tv_commment_item_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HashMap map = (HashMap) replies.get(position);

		// Appending an empty string turns a missing value into the text "null" instead of
		// throwing; the same holds for the three lines below.
		fb.display(holder.iv_comment_item_headPic, map.get("headPic") + "");
		holder.tv_all_commment_item_content.setText(map.get("replyContent") + "");
		holder.tv_commment_item_replyUserName.setText(map.get("replyUserName") + "");
		holder.tv_commment_item_time.setText(map.get("replyTime") + "");

		// getView gives the user-name view only this listener and no text. The map is captured per
		// bind, so the tap uses this row's replyUid.
		holder.tv_all_commment_item_userName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AllCommentListActivity.class);
				intent.putExtra("replyUid", map.get("replyUid") + "");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_comment_item_headPic;
		private TextView tv_all_commment_item_content;
		private TextView tv_all_commment_item_userName;
		private TextView tv_commment_item_replyUserName;
		private TextView tv_commment_item_time;
	}
}
