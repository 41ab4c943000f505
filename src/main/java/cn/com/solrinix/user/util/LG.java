package cn.com.solrinix.user.util;

import android.util.Log;

import cn.com.solrinix.user.him.BuildConfig;

/**
 * 调试日志，只在 DEBUG 包里输出
 */
public class LG {

	public static void d(Class<?> c, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(c.getSimpleName(), msg);
		}
	}
}
