package com.obbero.iEnjoy.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 服务项目的二级分类 (subCatName); the chosen row is white with red text, as in CategoryFirstAdapter
 */
public class CatsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList list;
	private LayoutInflater inflater;
	private int currentPosition = 0;

	public CatsAdapter(Context context, ArrayList list) {
		this.context = context;
		this.list = list == null ? new ArrayList() : list;
		this.inflater = LayoutInflater.from(context);
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cats_item, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_cat_name);
		tvName.setText((String) ((Map) list.get(position)).get("subCatName"));
		if (currentPosition == position) {
			tvName.setBackgroundColor(context.getResources().getColor(R.color.white));
			tvName.setTextColor(0xffff0000);
		} else {
			tvName.setBackgroundColor(context.getResources().getColor(R.color.qianhui));
			tvName.setTextColor(Color.BLACK);
		}
		return convertView;
	}
}
