package com.ixsara.util.cache;

/**
 * A url stored in the cache folder.
 */
public class CacheInfo {
	/** absolute path of the cached file */
	public String mFileName = null;
}
