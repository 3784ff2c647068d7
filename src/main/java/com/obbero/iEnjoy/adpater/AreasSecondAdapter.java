package com.obbero.iEnjoy.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;

/**
 * 二级区域, one subAreaName per row
 */
public class AreasSecondAdapter extends BaseAdapter {
	private ArrayList list;
	private LayoutInflater inflater;

	public AreasSecondAdapter(Context context, ArrayList list) {
		this.list = list == null ? new ArrayList() : list;
		this.inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.areas_second_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_areas_second)).setText((String) list.get(position));
		return convertView;
	}
}
