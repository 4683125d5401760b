package com.ixsara.util;

import android.os.Environment;

/**
 * Shared paths on external storage.
 */
public class CommonDef {

	/** 网络图片和数据的缓存目录, 以 "/" 结尾; 写入前先 mkdirs. */
	public static final String PATH_CACHE = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/ixsara/zhengzhoumetro/cache/";
}
