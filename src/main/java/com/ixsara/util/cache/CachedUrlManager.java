package com.ixsara.util.cache;

import android.content.Context;

import com.ixsara.util.CommonDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Keeps fetched url bodies as files in CommonDef.PATH_CACHE, one file per url named by the MD5
 * hex of the url.
 */
public class CachedUrlManager {

	private static CachedUrlManager instance = null;

	/**
	 * The cache folder is fixed (CommonDef.PATH_CACHE), so context is not needed.
	 */
	public static synchronized CachedUrlManager getDefault(Context context) {
		if (instance == null) {
			instance = new CachedUrlManager();
		}
		return instance;
	}

	/**
	 * Returns the cache entry of url, or null when its file is not there.
	 */
	public CacheInfo findUrl(String url) {
		File file = new File(CommonDef.PATH_CACHE + md5(url));
		if (!file.isFile()) {
			return null;
		}
		CacheInfo ci = new CacheInfo();
		ci.mFileName = file.getAbsolutePath();
		return ci;
	}

	/**
	 * Stores data as the cached body of url. Written to a temp file first, so readers never see
	 * half a file.
	 */
	public CacheInfo saveUrl(String url, byte[] data) throws IOException {
		File dir = new File(CommonDef.PATH_CACHE);
		dir.mkdirs();
		File file = new File(dir, md5(url));
		File tmp = File.createTempFile(file.getName(), ".tmp", dir);
		FileOutputStream fos = new FileOutputStream(tmp);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
		if (!tmp.renameTo(file)) {
			tmp.delete();
			throw new IOException("cannot write " + file);
		}
		CacheInfo ci = new CacheInfo();
		ci.mFileName = file.getAbsolutePath();
		return ci;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
