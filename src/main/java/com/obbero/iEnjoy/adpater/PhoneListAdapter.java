/*
 * Shows each list item as one line of text through TextListAdapter's String.valueOf rendering.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;

import java.util.ArrayList;

/**
 * 电话号码列表, one number per row
 */
public class PhoneListAdapter extends TextListAdapter {

	public PhoneListAdapter(Context context, ArrayList list) {
		super(context, list);
	}
}
