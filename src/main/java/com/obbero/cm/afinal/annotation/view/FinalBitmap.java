/*
 * Loads a network image into a view through one AQuery tied to the creating Context; create is the
 * only way to get an instance.
 */
package com.obbero.cm.afinal.annotation.view;

import android.content.Context;
import android.view.View;

import com.androidquery.AQuery;

import org.apache.commons.lang.StringUtils;

/** 异步加载网络图片 (内存与文件缓存), 交给 android-query 完成 */
public class FinalBitmap {

	private AQuery aQuery;

	private FinalBitmap(Context context) {
		aQuery = new AQuery(context);
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** url 为空时不改变 imageView */
	public void display(View imageView, String url) {
		// Null counts as empty here too, so neither null nor "" reaches AQuery.
		if (StringUtils.isEmpty(url)) {
			return;
		}
		aQuery.id(imageView).image(url, true, true);
	}
}
