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
 * 电话号码列表, one number per row (items may be strings or numbers)
 */
public class PhoneListAdapter extends BaseAdapter {
	private ArrayList list;
	private LayoutInflater inflater;

	public PhoneListAdapter(Context context, ArrayList list) {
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
			convertView = inflater.inflate(R.layout.phone_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_phone_number)).setText(String.valueOf(list.get(position)));
		return convertView;
	}
}
