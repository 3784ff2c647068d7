/*
 * Runs a web payment page in a WebView and turns its final redirect into app navigation. onCreate
 * builds the page address from the user's uid and token and the order id from the intent, then
 * loads it. A WebViewClient watches every navigation: links with the ienjoy scheme are handled by
 * the app instead of being loaded. The success host opens OrderInfoActivity and the fail host
 * opens ConfirmOrderActivity. In both cases the orderId is passed on and this screen closes.
 */
package com.obbero.iEnjoy.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obbero.iEnjoy.model.UserInfoBean;

import java.net.URLEncoder;

@SuppressLint("JavascriptInterface")
public class WangyeZhiFuActivity extends Activity {

	private static final String merchant_url = "ienjoy://wappay_fail.com";// 支付失败后跳转的地址。
	private static final String call_back_url = "ienjoy://wappay_success.com";// 支付成功后跳转的地址。

	private WebView webView;

	/**
	 * Static, so every instance shares it; each onCreate overwrites it, and success() and fail()
	 * read it later.
	 */
	private static String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView; a window feature must be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wangye_zhifu);
		setupView();

		orderId = getIntent().getStringExtra("orderId");

		String uid = UserInfoBean.uid;
		String token = UserInfoBean.token;

		// 启用JavaScript。
		webView.getSettings().setJavaScriptEnabled(true);

		// 设置load的监听器。
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The host is compared with the same names that are built into call_back_url and
				// merchant_url below.
				Uri uri = Uri.parse(url);
				Log.i("url", uri.toString());
				// 拦截回跳的url，自行处理支付结果。
				if (uri.getScheme().equals("ienjoy")) {
					// An ienjoy link with any other host is swallowed: nothing loads and nothing
					// opens.
					if ("wappay_success.com".equals(uri.getHost())) // 支付成功。
					{
						success();
					} else if ("wappay_fail.com".equals(uri.getHost())) // 支付失败。
					{
						fail();
					}
				} else {
					// Other links are loaded into this same WebView, so the whole payment flow
					// stays in the app.
					view.loadUrl(url);
				}
				// Always true, which tells the WebView that every navigation was handled here.
				return true;
			}
		});

		// 方便JS调用android的方法。Before API 17 every public method would be reachable by
		// reflection, so the bridge is only added where @JavascriptInterface limits it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(this, "android");

		// 传入请求支付的参数。
		String url = renderUrl(uid, token, orderId, call_back_url, merchant_url);

		// 加载页面。
		webView.loadUrl(url);
	}

	// 支付成功。
	private void success() {
		Toast.makeText(WangyeZhiFuActivity.this, "支付成功！", Toast.LENGTH_SHORT)
				.show();
		// The "toEnjoy" extra goes to OrderInfoActivity together with the order id.
		Intent intent = new Intent(WangyeZhiFuActivity.this,
				OrderInfoActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("toEnjoy", "toEnjoy");
		startActivity(intent);
		finish();
	}

	// 支付失败。
	private void fail() {
		Toast.makeText(WangyeZhiFuActivity.this, "支付失败！", Toast.LENGTH_SHORT)
				.show();
		Intent intent = new Intent(WangyeZhiFuActivity.this,
				ConfirmOrderActivity.class);
		// Opens the order confirmation screen again for the same order, so the payment can be
		// retried.
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		finish();

	}

	private void setupView() {
		webView = (WebView) findViewById(R.id.webview);
	}

	/**
	 * 组织支付参数。
	 * @param uid 用户id
	 * @param token 用户token
	 * @param orderId 订单id
	 * @param callBackUrl 支付成功后跳转的地址。
	 * @param merchantUrl 支付失败后跳转的地址。
	 * @return 支付页面的url，出错时为null
	 */
	private String renderUrl(String uid, String token, String orderId,
			String callBackUrl, String merchantUrl) {
		StringBuffer url = new StringBuffer("http://api.shop.example/enjoy/alipay/wap_pay.htm");
		try {
			// 用户Id。
			url.append("?uid=");
			// uid, token and orderId are appended as they are, without encoding; only the two
			// return addresses are encoded.
			url.append(uid);

			// 用户Token。
			url.append("&token=");
			url.append(token);

			// 需要支付的订单id。
			url.append("&orderId=");
			url.append(orderId);

			// 支付成功后跳转的地址。
			url.append("&call_back_url=");
			url.append(URLEncoder.encode(callBackUrl, "utf-8"));

			// 支付失败后跳转的地址。
			url.append("&merchant_url=");
			url.append(URLEncoder.encode(merchantUrl, "utf-8"));

		} catch (Exception ex) {
			ex.printStackTrace();

			// On any exception the method returns null, and onCreate passes that result straight
			// to loadUrl.
			return null;
		}
		return url.toString();
	}
}
