/*
 * Shows each list item as one line of text through TextListAdapter's String.valueOf rendering.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;

import java.util.ArrayList;

/**
 * 历史记录, one search keyword per row
 */
public class LishijiluListAdapter extends TextListAdapter {

	public LishijiluListAdapter(Context context, ArrayList list) {
		super(context, list);
	}
}
