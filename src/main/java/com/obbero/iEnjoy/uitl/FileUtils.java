/*
 * Saves a bitmap as a PNG file in PictureUtil.getAlbumDir(), replacing any file of the same name.
 */
package com.obbero.iEnjoy.uitl;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

	/** 把图片以 PNG 保存到相册目录下的 name; bmp 为 null 时不保存 */
	public static void save(String name, Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(PictureUtil.getAlbumDir(), name));
			// PNG is lossless, so the quality value 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
