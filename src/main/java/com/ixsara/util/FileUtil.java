package com.ixsara.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

	/**
	 * Deletes every file and sub-folder under path; the folder itself is kept.
	 */
	public static void deleteDirs(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				deleteDirs(files[i].getAbsolutePath());
			}
			files[i].delete();
		}
	}
}
