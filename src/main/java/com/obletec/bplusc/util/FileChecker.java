/*
 * Checks whether a file exists, either at a full path or under the app's fixed bak_image data
 * folder.
 */
package com.obletec.bplusc.util;

import java.io.File;

/**
 * 跟文件存在有关的方法.
 * 
 */
public class FileChecker {

	public static boolean fileExists(String fileFullPath) {
		File file = new File(fileFullPath);

		return file.exists();
	}

	public static boolean bakImageExists(String fileFullPath) {
		// A null name gives false here, while fileExists would throw, since the File constructor
		// rejects a null path.
		if (null == fileFullPath) {
			return false;
		}

		String path = "/data/data/com.zensario.client/bak_image/" + fileFullPath;
		File file = new File(path);
		return file.exists();
	}

	public static boolean exists(String fileFullPath) {
		return fileExists(fileFullPath);
	}
}
