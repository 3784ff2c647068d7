// Stand-in for the Alipay (支付宝) client payment (a billing service that cannot be had here).
// It always answers unpaid; only a test's own call to AlixPay.setPaid(true) makes it answer paid.
package com.alipay.android.msp.demo;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

public class AlixPay {

	private static boolean paid;
	private static String lastTotal;

	private Activity activity;
	private String orderId;

	/** Test hook: the answer the next payments give. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** Test hook: the amount the last payment asked for. */
	public static String lastTotal() {
		return lastTotal;
	}

	/**
	 * shopName, itemName and orderNO are ignored here, while the real class puts them into the
	 * order it sends for payment.
	 */
	public AlixPay(Activity activity, String total, String shopName, String itemName, String orderNO, String orderId) {
		lastTotal = total;
		this.activity = activity;
		this.orderId = orderId;
	}

	public void pay() {
		if (!paid) {
			Toast.makeText(activity, "支付失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(activity, "支付成功！", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.setClassName(activity, "com.obbero.iEnjoy.view.OrderInfoActivity");
		intent.putExtra("orderId", orderId);
		intent.putExtra("toEnjoy", "toEnjoy");
		activity.startActivity(intent);
		activity.finish();
	}
}
