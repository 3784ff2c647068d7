/*
 * Asks the user whether to fetch a newer apk and, on consent, downloads it on a background thread
 * into the iEnjoy/Update folder of external storage while a horizontal progress dialog tracks it.
 * Progress updates and the final step are posted through a Handler back to the thread that built
 * this object. That final step dismisses the dialog and then either opens the package installer on
 * the file or shows a failure toast. download() only runs from the positive button that check()
 * shows.
 */
package com.obbero.iEnjoy.uitl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 询问后下载新版本 apk 到 <外部存储>/iEnjoy/Update/ 并打开安装界面 */
public class MyAutoUpdate {

	private Context mContext;
	private String apkUrl;
	private String versionName;
	private ProgressDialog progressDialog;
	/**
	 * Created with the constructing thread's Looper, so this object must be built on the UI thread
	 * for the posted dialog and toast work to run there.
	 */
	private Handler handler = new Handler();

	public MyAutoUpdate(Context context, String apkUrl, String versionName) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.versionName = versionName;
	}

	public void check() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("当前版本 " + versionName + "，发现新版本，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void download() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			public void run() {
				File apk = null;
				try {
					File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/iEnjoy/Update/");
					dir.mkdirs();
					// The file takes the last path segment of apkUrl, so a url ending in
					// /iEnjoy_2.apk saves as iEnjoy_2.apk.
					apk = new File(dir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					final int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int len, count = 0;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						count += len;
						// Uses long arithmetic because count * 100 overflows int past about 21 MB;
						// e.g. 500000 of 2000000 bytes gives 25, and an unknown length (total <=
						// 0) keeps 0.
						final int progress = total > 0 ? (int) (count * 100L / total) : 0;
						handler.post(new Runnable() {
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					// A failed download removes the partial file and clears apk, so the UI step
					// below reports failure.
					if (apk != null) {
						apk.delete();
					}
					apk = null;
				}
				final File file = apk;
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						if (file == null) {
							Toast.makeText(mContext, "下载失败！", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			}
		}.start();
	}
}
