package com.ixsara.metro.datamanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixsara.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request headers NetLoader sends with every server call: install id, app version code, device
 * model and Android version.
 */
public class MakeHttpHead {

	public MakeHttpHead() {
	}

	public Map<String, String> getHeads(Context ctx) {
		Map<String, String> heads = new HashMap<String, String>();
		heads.put("appid", NetworkUtil.getAppId(ctx));
		// The version code becomes text; it is 0 when the package lookup fails.
		heads.put("versioncode", "" + getVersionCode(ctx));
		// "" + turns a null Build field into the text null rather than a null header value.
		heads.put("model", "" + Build.MODEL);
		heads.put("osversion", "" + Build.VERSION.RELEASE);
		return heads;
	}

	private int getVersionCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
			return 0;
		}
	}
}
