/*
 * Shows each list item as one line of text through TextListAdapter's String.valueOf rendering.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;

import java.util.ArrayList;

/**
 * 二级区域, one subAreaName per row
 */
public class AreasSecondAdapter extends TextListAdapter {

	public AreasSecondAdapter(Context context, ArrayList list) {
		super(context, list);
	}
}
