/*
 * Text list whose rows show each map's "subCatName". The row at currentPosition gets a white
 * background and red text, and all other rows are light grey with black text.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 服务项目的二级分类 (subCatName); the chosen row is white with red text, as in CategoryFirstAdapter
 */
public class CatsAdapter extends TextListAdapter {
	private Context context;
	/**
	 * Starts at 0, so the first row is marked until the caller picks another. A new value shows
	 * only once the list redraws, for example after notifyDataSetChanged.
	 */
	private int currentPosition = 0;

	public CatsAdapter(Context context, ArrayList list) {
		super(context, list);
		this.context = context;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	protected String text(Object item) {
		return (String) ((Map) item).get("subCatName");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName = (TextView) super.getView(position, convertView, parent);
		// Both branches set the colours because rows are recycled, and a reused view would
		// otherwise keep the marked colours.
		if (currentPosition == position) {
			tvName.setBackgroundColor(context.getResources().getColor(R.color.white));
			tvName.setTextColor(0xffff0000);
		} else {
			tvName.setBackgroundColor(context.getResources().getColor(R.color.qianhui));
			tvName.setTextColor(Color.BLACK);
		}
		return tvName;
	}
}
