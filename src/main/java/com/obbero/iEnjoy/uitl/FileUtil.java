/*
 * Reads and writes whole UTF-8 text files in the app's private files directory.
 */
package com.obbero.iEnjoy.uitl;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** 应用内部文件的读写 */
public class FileUtil {

	/** 文件不存在时返回 "" */
	public static String read(Context context, String fileName) {
		try {
			FileInputStream in = context.openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void write(Context context, String content, String fileName) {
		try {
			// MODE_PRIVATE replaces any existing content; errors are printed, not thrown.
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
