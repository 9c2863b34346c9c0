/*
 * Recursive file helpers that measure and clear cache folders. clearCache empties the internal
 * cache folder, the external cache folder when storage is mounted, and the files folder, keeping
 * their subfolders. It then deletes each extra path, including the folder itself.
 */
package com.android.util.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class FileUtil {

	// - 获取文件夹大小
	public static long getFolderSize(File file) {
		long size = 0;
		// An error, such as listFiles returning null for something that is not a folder, is
		// printed, and the size counted so far is returned.
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static void clearCache(Context context, String... cachePaths) {
		// - 清除内部缓存
		clearDirectory(context.getCacheDir());
		// - 清除外部缓存
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			clearDirectory(context.getExternalCacheDir());
		}
		// - 清除根缓存
		clearDirectory(context.getFilesDir());
		// - 清除自定义缓存
		for (String path : cachePaths) {
			deleteRecursively(new File(path));
		}
	}

	/**
	 * Deletes files at every depth but leaves the folders themselves in place.
	 */
	private static void clearDirectory(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				clearDirectory(file);
			} else {
				file.delete();
			}
		}
	}

	/**
	 * Stops at the first child that fails to delete and returns false, leaving the remaining
	 * files.
	 */
	private static boolean deleteRecursively(File file) {
		if (file != null && file.isDirectory()) {
			String[] files = file.list();
			for (int i = 0; i < files.length; i++) {
				boolean success = deleteRecursively(new File(file, files[i]));
				if (!success) {
					return false;
				}
			}
		}
		return file.delete();
	}
}
