/*
 * Feeds the first column of a two-level area picker. Each row shows an area's "areaName" and the
 * size of its "subAreas" list. The row at currentPosition is painted with a white background and
 * red text, and all other rows with the qianhui background and black text. Rows are recycled
 * through convertView with a ViewHolder stored as the view's tag. After setCurrentPosition, the
 * caller has to notify the list before the highlight moves.
 */
package com.obbero.iEnjoy.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 将二级联动, 第一排ListView的数据数据传递给第二排的View
 * 
 */
public class AreasFirstAdapter extends BaseAdapter {
	private Context context;
	/**
	 * First column of a two-level area picker. secondData is only stored for the caller and is
	 * never read by getView.
	 */
	private ArrayList arrayList, secondData;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row is highlighted until setCurrentPosition is called.
	 */
	private int currentPosition = 0;

	public AreasFirstAdapter(Context context, ArrayList arrayList) {
		this.context = context;
		setData(arrayList);
		this.inflater = LayoutInflater.from(context);
	}

	// 为空或者不为空
	public void setData(ArrayList arrayList) {
		// A null list becomes an empty one, so getCount returns 0. This method does not notify the
		// list.
		if (arrayList == null) {
			this.arrayList = new ArrayList();
		} else {
			this.arrayList = arrayList;
		}
	}

	public ArrayList getCategorySecondData() {
		return secondData;
	}

	public void setCategorySecondData(ArrayList secondData) {
		this.secondData = secondData;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public int getCount() {
		return this.arrayList.size();
	}

	public Object getItem(int position) {
		return this.arrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is created on every call; for a recycled view it is replaced by the one
		// stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.all_category_first_item, null);
			holder.rl_all_cate_content = (RelativeLayout) convertView.findViewById(R.id.rl_all_cate_content);
			holder.tvName = (TextView) convertView.findViewById(R.id.catName);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.subCatsNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap map = (HashMap) arrayList.get(position);
		String name = (String) map.get("areaName");
		// Each area must have a non-null "subAreas" list, or size() throws.
		ArrayList subAreas = (ArrayList) map.get("subAreas");
		int number = subAreas.size();
		holder.tvName.setText(name);
		holder.tvNumber.setText(number + "");
		// Both branches set all three colours, so a recycled row never keeps the highlight of the
		// row it showed before. 0xffff0000 is opaque red in ARGB.
		if (currentPosition == position) {
			holder.rl_all_cate_content.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tvName.setTextColor(0xffff0000);
			holder.tvNumber.setTextColor(0xffff0000);
		} else {
			holder.rl_all_cate_content.setBackgroundColor(context.getResources().getColor(R.color.qianhui));
			holder.tvName.setTextColor(Color.BLACK);
			holder.tvNumber.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	/** 条目信息 */
	private class ViewHolder {
		RelativeLayout rl_all_cate_content;
		TextView tvName;
		TextView tvNumber;
	}

}
