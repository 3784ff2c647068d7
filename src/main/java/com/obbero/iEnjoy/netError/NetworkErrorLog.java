/*
 * Shows a short toast chosen by WorkerService error type. Any other value, such as the -1 used
 * when no type was sent, gets the server-error text.
 */
package com.obbero.iEnjoy.netError;

import android.content.Context;
import android.widget.Toast;

import com.obbero.cm.restfull.service.WorkerService;

/** 按请求失败的类型提示用户 */
public class NetworkErrorLog {

	public static void networkErrorOperate(Context context, int errorType) {
		String text;
		if (errorType == WorkerService.ERROR_TYPE_CONNEXION) {
			text = "网络连接失败，请检查网络！";
		} else if (errorType == WorkerService.ERROR_TYPE_DATA) {
			text = "数据解析出错！";
		} else {
			text = "服务器出错！";
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
