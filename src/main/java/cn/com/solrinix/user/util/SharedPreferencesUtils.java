package cn.com.solrinix.user.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取本地配置，按值（或默认值）的类型：String、Boolean、Long
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "solrinix_user";

	public static void setParam(Context ctx, String key, Object object) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		}
		editor.commit();
	}

	public static Object getParam(Context ctx, String key, Object defaultObject) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}
}
