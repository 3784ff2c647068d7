/*
 * Decodes an image file at reduced size for upload, and supplies the app's picture folder on
 * external storage.
 */
package com.obbero.iEnjoy.uitl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class PictureUtil {

	/** 按上传尺寸 (480x800) 缩小解码 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills in only the width and height, without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int size = 1;
		// Doubles the power-of-two sample size while the halved image still reaches 480x800; e.g.
		// 2000x3000 stops at 2, because 3000/4 = 750 is under 800.
		while (options.outWidth / (size * 2) >= 480 && options.outHeight / (size * 2) >= 800) {
			size *= 2;
		}
		options.inSampleSize = size;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 应用的图片目录, 不存在时创建 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "iEnjoy/Pictures");
		dir.mkdirs();
		return dir;
	}
}
