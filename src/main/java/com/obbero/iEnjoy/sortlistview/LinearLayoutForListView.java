/*
 * Vertical LinearLayout that is filled with one child per adapter item when setAdapter runs.
 */
package com.obbero.iEnjoy.sortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/** 可放在 ScrollView 中的 "列表": 每个 adapter 条目加一个子 view */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// The views are built once and appended after any existing children, so later adapter
			// changes do not show.
			addView(adapter.getView(i, null, this));
		}
	}
}
