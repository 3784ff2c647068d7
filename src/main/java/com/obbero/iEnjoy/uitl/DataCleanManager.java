/*
 * Deletes everything under the app cache directory but keeps the directory itself.
 */
package com.obbero.iEnjoy.uitl;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

	/** 清空 /data/data/<包名>/cache 下的内容 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children are deleted first because File.delete fails on a non-empty directory.
				// Failed deletes are ignored.
				deleteContents(f);
			}
			f.delete();
		}
	}
}
