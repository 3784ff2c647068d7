/*
 * Compresses a bitmap to a JPEG in the album directory on a new background thread. It then posts
 * the file as a multipart form, together with the static UserInfoBean token and uid and the type
 * string given at construction. The response body is read in full only on status 200 and parsed as
 * JSON. Each outcome of the request ends in doWorkResult, which calls the registered listener on
 * the upload thread. Timeouts live in static fields, so setTimeOut changes them for uploads of
 * every instance.
 */
package com.obbero.iEnjoy.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.obbero.iEnjoy.model.UserInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.CharArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFile {

	private static final String UPLOAD_FILE_TAG = "upload_file_info";

	/**
	 * Static and in milliseconds, so the value is shared by all instances; both default to 30
	 * seconds.
	 */
	private static int CONNECTION_TIME_OUT = 30 * 1000;
	private static int SOCKET_TIME_OUT = 30 * 1000;

	/**
	 * 设置超时
	 * 
	 * @param CTO
	 *            CONNECTION_TIME_OUT
	 * @param STO
	 *            SOCKET_TIME_OUT
	 */
	public void setTimeOut(int CTO, int STO) {

		// Writes the static fields, so the new values apply to any upload started afterwards by
		// any instance.
		CONNECTION_TIME_OUT = CTO;
		SOCKET_TIME_OUT = STO;
	}

	/**
	 * Sent unchanged as the "type" multipart field.
	 */
	private String leixing;
	/**
	 * Null until setListener is called; results are dropped while it is null.
	 */
	private OnUploadFileForResultListener listener;

	public UploadFile(String leixing) {
		this.leixing = leixing;
	}

	/**
	 * 在后台线程中把位图压缩保存为 jpg 文件并上传
	 * 
	 * @param context
	 * @param bitmap
	 */
	public void uploadImg(final Context context, final Bitmap bitmap) {

		// Compression and the network call block, so they run here; the listener is therefore
		// called on this new thread, not the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = null;
				FileOutputStream fos = null;
				try {

					// The file name is the current time in milliseconds plus ".jpg".
					file = new File(PictureUtil.getAlbumDir(), new Date()
							.getTime() + ".jpg");
					fos = new FileOutputStream(file);
					// 把位图输出到指定的文件中 (压缩的大小%为单位)
					bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
					// The JPEG file is kept after the upload; nothing here deletes it.
					upload(file);
				} catch (Exception e) {
					e.printStackTrace();

					Log.e("error", e.getMessage());
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							Log.e("error", e.getMessage());
						}
					}
				}
			}
		}).start();

	}

	private void upload(File file) {
		// A new client for each upload; its connection manager is shut down in finally, on success
		// and on failure alike.
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				CONNECTION_TIME_OUT);

		HttpConnectionParams.setSoTimeout(httpClient.getParams(),
				SOCKET_TIME_OUT);

		try {
			URI uri = new URI("https://api.upload-service.example/enjoy/api/uploadPic.htm");

			HttpPost httppost = new HttpPost(uri);
			MultipartEntity entity = new MultipartEntity();
			StringBody token = new StringBody(UserInfoBean.token);
			StringBody userId = new StringBody(UserInfoBean.uid);
			StringBody leixing =new StringBody(this.leixing);
			FileBody fileToUpload = new FileBody(file);
			entity.addPart("token", token);
			entity.addPart("uid", userId);
			entity.addPart("type", leixing);
			entity.addPart("pic", fileToUpload);
			httppost.setEntity(entity);
			// Blocks for up to the connect and socket timeouts set above.
			HttpResponse result = httpClient.execute(httppost);
			int code = result.getStatusLine().getStatusCode();

			HttpEntity entity2 = result.getEntity();

			Log.i(UPLOAD_FILE_TAG, String.valueOf(code));

			if (code == HttpStatus.SC_OK) {
				// getContentLength gives -1 when the length is unknown, and 4096 is then used as
				// the starting capacity; CharArrayBuffer grows as chars are appended.
				int len = (int) entity2.getContentLength();
				if (len < 0) {
					len = 4096;
				}
				Reader r = new InputStreamReader(entity2.getContent());
				CharArrayBuffer buf = new CharArrayBuffer(len);

				char[] bt = new char[1024];

				int bufLen = -1;

				// Reads in 1024-char chunks until the stream reports end with -1.
				while ((bufLen = r.read(bt)) != -1) {
					buf.append(bt, 0, bufLen);
				}

				Log.e(UPLOAD_FILE_TAG, "content:" + buf.toString());

				doWorkResult(buf.toString(), true);
			} else {
				// Any status other than 200 reports failure without reading the body.
				doWorkResult(null, false);
			}

		} catch (Exception e) {

			Log.e("my ecception............", e.toString());
			// URI, network and read errors also reach the listener as a failure with null url and
			// id.
			doWorkResult(null, false);

		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 请求结果
	 * 
	 * @param result
	 *            json result;
	 * @param isUploadSuccess
	 *            上传成功 / 上传失败
	 */
	private void doWorkResult(String result, boolean isUploadSuccess) {
		// Both stay null when the upload failed, so the listener receives null for url and id.
		String picUrl = null;
		String picId = null;

		try {

			if (isUploadSuccess) {
				// Expects {"data":{"picUrl":...,"picId":...}}. A missing key throws JSONException,
				// which reports failure to the listener.
				JSONObject object = new JSONObject(result);
				JSONObject data = object.getJSONObject("data");
				picUrl = data.getString("picUrl");
				picId = data.getString("picId");
			}

			// The listener is read at call time, so calling removeListener before the reply
			// arrives silences the result.
			if (null != listener) {
				listener.onResultListener(isUploadSuccess, picUrl, picId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			if (null != listener) {
				listener.onResultListener(false, null, null);
			}
		}
	}

	/**
	 * 设置结果监听器
	 * 
	 * @param listener
	 */
	public void setListener(OnUploadFileForResultListener listener) {
		// Replaces any earlier listener; only one is held at a time.
		this.listener = listener;
	}

	/** 移除监听. */
	public void removeListener() {
		this.listener = null;
	}

	public interface OnUploadFileForResultListener {

		/**
		 * 上传结果监听
		 * 
		 * @param isUploadSuccess
		 *            上传结果
		 * @param url
		 *            url 访问地址
		 */
		public void onResultListener(boolean isUploadSuccess, String url,
				String picId);

	}
}
