/*
 * Base list adapter. getView reuses or inflates text_list_item, whose root must be a TextView, and
 * fills it with text(item). Subclasses such as CatsAdapter and CityChangeAdapter change only text,
 * to pick a field out of map items.
 */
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
 * One line of text per item of the caller's list, which it keeps (callers change it and call
 * notifyDataSetChanged).
 */
public class TextListAdapter extends BaseAdapter {
	private ArrayList list;
	private LayoutInflater inflater;

	public TextListAdapter(Context context, ArrayList list) {
		// A null list is replaced by an empty list of the adapter's own, so getCount returns 0
		// instead of failing.
		this.list = list == null ? new ArrayList() : list;
		this.inflater = LayoutInflater.from(context);
	}

	/** The row's text; items may be strings or numbers. */
	protected String text(Object item) {
		return String.valueOf(item);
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
			convertView = inflater.inflate(R.layout.text_list_item, null);
		}
		((TextView) convertView).setText(text(list.get(position)));
		return convertView;
	}
}
