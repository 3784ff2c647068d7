/*
 * Wraps a full-width popup holding one list; callers add category names with addItems and receive
 * taps through setOnItemClickListener.
 */
package com.obbero.iEnjoy.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类的下拉菜单: ListView cat_listView of the shop's category names
 */
public class GetCatOfShopPopupWindow extends PopupWindow {
	private ListView catListView;
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public GetCatOfShopPopupWindow(Context context) {
		// The final true makes the popup focusable, so it takes key and touch focus while shown.
		super(LayoutInflater.from(context).inflate(R.layout.get_cat_of_shop_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup dismisses it.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
		catListView = (ListView) getContentView().findViewById(R.id.cat_listView);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
		catListView.setAdapter(adapter);
	}

	/**
	 * Appends without clearing, so calling twice with the same list adds duplicates; the adapter
	 * shares the items list, so notifying is enough to redraw.
	 */
	public void addItems(List<String> list) {
		items.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		catListView.setOnItemClickListener(listener);
	}
}
