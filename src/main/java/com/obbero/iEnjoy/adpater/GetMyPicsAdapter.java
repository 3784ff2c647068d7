/*
 * Grid adapter over the caller's list of maps. Each cell inflates get_my_pics_item once and then
 * reuses it. The shared FinalBitmap loads the map's "pic" URL into the cell's iv_pic ImageView. A
 * null list becomes an empty one, so the grid then shows nothing.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 图片网格: one thumbnail ("pic") per cell
 */
public class GetMyPicsAdapter extends BaseAdapter {
	private ArrayList list;
	private LayoutInflater inflater;
	private FinalBitmap fb;

	public GetMyPicsAdapter(Context context, ArrayList list, FinalBitmap fb) {
		this.list = list == null ? new ArrayList() : list;
		this.inflater = LayoutInflater.from(context);
		this.fb = fb;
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
			// Inflated without a parent, so the root layout params of the item layout are not
			// applied.
			convertView = inflater.inflate(R.layout.get_my_pics_item, null);
		}
		fb.display((ImageView) convertView.findViewById(R.id.iv_pic), (String) ((Map) list.get(position)).get("pic"));
		return convertView;
	}
}
