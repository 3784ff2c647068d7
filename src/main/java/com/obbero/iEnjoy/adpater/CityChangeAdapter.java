package com.obbero.iEnjoy.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 城市列表: rows are the maps of GetCityFactory (cityPinYin, necityIdwShop, cityName)
 */
public class CityChangeAdapter extends BaseAdapter {
	private ArrayList list;
	private LayoutInflater inflater;

	public CityChangeAdapter(Context context, ArrayList list) {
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
			convertView = inflater.inflate(R.layout.city_change_item, null);
		}
		Map map = (Map) list.get(position);
		((TextView) convertView.findViewById(R.id.tv_city_name)).setText((String) map.get("cityName"));
		return convertView;
	}
}
