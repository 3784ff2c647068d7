/*
 * Dialog with the given theme and layout, centred on screen and sized in dp that are converted to
 * pixels.
 */
package com.obbero.iEnjoy.sortlistview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

/** 指定主题和内容、大小为 width x height (dp) 的居中对话框 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		setContentView(layout);
		float density = context.getResources().getDisplayMetrics().density;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For example, width 300 at density 1.5 gives 450 px; the cast truncates any fraction.
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}
}
