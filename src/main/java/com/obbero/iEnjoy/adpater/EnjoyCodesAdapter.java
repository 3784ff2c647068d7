/*
 * Lists enjoy codes, each row a map with shop name, code, time and a status code. getView fills a
 * recycled row, first making the time, status text and status icon visible. It then sets the
 * label, icon and visibility according to the status code. currentPosition is only stored and
 * returned through its setter and getter.
 */
package com.obbero.iEnjoy.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EnjoyCodesAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList arrayList;
	/**
	 * Position set by callers through setCurrentPosition and returned as is by getCurrentPosition;
	 * it defaults to 0.
	 */
	private int currentPosition = 0;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param arrayList
	 */
	public EnjoyCodesAdapter(Context context, ArrayList arrayList) {
		this.context = context;
		this.setData(arrayList);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list becomes an empty one, so getCount and getView never see null; otherwise the
	 * caller's list is stored as is.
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
		// A fresh holder is made on every call, but it is replaced by the tagged one when a view
		// is recycled.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.enjoycodes_item, null);
			holder.tv_serviceShopName = (TextView) convertView.findViewById(R.id.tv_serviceShopName);
			holder.tv_enjoyCode = (TextView) convertView.findViewById(R.id.tv_enjoyCode);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_enjoyCodeStatus = (TextView) convertView.findViewById(R.id.tv_enjoyCodeStatus);
			holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap map = (HashMap) arrayList.get(position);
		// Each field is read with toString, so a row missing any of these keys throws
		// NullPointerException.
		holder.tv_serviceShopName.setText(map.get("serviceShopName").toString());
		holder.tv_enjoyCode.setText(map.get("enjoyCode").toString());
		holder.tv_time.setText(map.get("time").toString());
		// Visibility is reset on every bind because a recycled view may have come from a "dxs" row
		// that hid these views.
		holder.tv_time.setVisibility(View.VISIBLE);
		holder.tv_enjoyCodeStatus.setVisibility(View.VISIBLE);
		holder.iv_state.setVisibility(View.VISIBLE);
		// Status codes are compared case-sensitively. Only these four codes set the label and
		// icon, so any other code keeps whatever the recycled view last showed.
		if ("yxs".equals(map.get("enjoyCodeStatus").toString())) {
			holder.tv_enjoyCodeStatus.setText("已享受");
			holder.iv_state.setImageDrawable(context.getResources().getDrawable(R.drawable.yixiangshou));
		}
		if ("dxs".equals(map.get("enjoyCodeStatus").toString())) {
			holder.tv_enjoyCodeStatus.setText("待享受");
			// INVISIBLE keeps the space of the time and the icon in the layout, while GONE on the
			// status text removes its space entirely.
			holder.tv_time.setVisibility(View.INVISIBLE);
			holder.tv_enjoyCodeStatus.setVisibility(View.GONE);
			holder.iv_state.setVisibility(View.INVISIBLE);
		}
		if ("tkz".equals(map.get("enjoyCodeStatus").toString())) {
			holder.tv_enjoyCodeStatus.setText("退款中");
			holder.iv_state.setImageDrawable(context.getResources().getDrawable(R.drawable.tuikuanzhong));
		}
		if ("ytk".equals(map.get("enjoyCodeStatus").toString())) {
			holder.tv_enjoyCodeStatus.setText("已退款");
			holder.iv_state.setImageDrawable(context.getResources().getDrawable(R.drawable.yituikuan));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_serviceShopName, tv_enjoyCode, tv_time, tv_enjoyCodeStatus;
		ImageView iv_state;
	}
}
