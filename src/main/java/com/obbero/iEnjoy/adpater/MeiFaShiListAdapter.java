/*
 * Lists rows showing a number, name, nickname and title taken from maps, on backgrounds that
 * alternate between two colors. getView reuses row views through a tagged ViewHolder and rebinds
 * both text and color on every call. currentPosition is only stored and returned through its
 * setter and getter.
 */
package com.obbero.iEnjoy.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MeiFaShiListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList arrayList;
	private int currentPosition = 0;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param arrayList
	 */
	public MeiFaShiListAdapter(Context context, ArrayList arrayList) {
		this.context = context;
		this.setData(arrayList);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list becomes an empty one so getCount and getView never see null; a non-null list is
	 * kept as the same object.
	 */
	public void setData(ArrayList arrayList) {
		if (arrayList == null) {
			this.arrayList = new ArrayList<HashMap<String, Object>>();
		} else {
			this.arrayList = arrayList;
		}
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but it is swapped for the tagged one when the view
		// is recycled.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.meifashi_list_item, null);
			holder.tv_tjNumber = (TextView) convertView.findViewById(R.id.tv_tjNumber);
			holder.tv_tjName = (TextView) convertView.findViewById(R.id.tv_tjName);
			holder.tv_tjNickname = (TextView) convertView.findViewById(R.id.tv_tjNickname);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

			holder.rl_all_cate_content = (RelativeLayout) convertView.findViewById(R.id.rl_all_cate_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap map = (HashMap) arrayList.get(position);
		// Each value is read with toString, so a row missing any of these four keys throws
		// NullPointerException.
		holder.tv_tjNumber.setText(map.get("tjNumber").toString());
		holder.tv_tjName.setText(map.get("tjName").toString());
		holder.tv_tjNickname.setText(map.get("tjNickname").toString());
		holder.tv_title.setText(map.get("title").toString());

		// Even positions get white and odd ones qianhui, so rows 0, 1 and 2 show white, qianhui,
		// white. Setting the color on every bind keeps recycled rows correct.
		if (position % 2 == 0) {
			holder.rl_all_cate_content.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			holder.rl_all_cate_content.setBackgroundColor(context.getResources().getColor(R.color.qianhui));

		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_tjNumber, tv_tjName, tv_tjNickname, tv_title;
		RelativeLayout rl_all_cate_content;
	}
}
