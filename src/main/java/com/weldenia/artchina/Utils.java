/*
 * Reads one string from the application's manifest meta-data. Returns null when there is no
 * meta-data, when the key is absent, or when the package lookup fails.
 */
package com.weldenia.artchina;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 描述：工具方法
 */
public class Utils {

	/**
	 * 读取 AndroidManifest.xml 中 application 的 meta-data，没有时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data entries.
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
