/*
 * Shows each list item as one line of text through TextListAdapter's String.valueOf rendering.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;

import java.util.ArrayList;

/**
 * 二级分类, one subCatName per row
 */
public class CategorySecondAdapter extends TextListAdapter {

	public CategorySecondAdapter(Context context, ArrayList list) {
		super(context, list);
	}
}
