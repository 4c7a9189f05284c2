package com.draritix.android.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the single private preference file "com.paoqian.client"; favourites are
 * stored under FAVORITES as one comma-terminated string, e.g. "a,b,".
 */
public class MySharePreference {

	public static final String FAVORITES = "myverbs";

	/**
	 * Writes synchronously with commit(), so the value is on disk before this returns.
	 */
	public static void savePreference(Context context, // 保存数据
			String key, String value) {
		SharedPreferences.Editor settings = context.getSharedPreferences(
				"com.paoqian.client", Context.MODE_PRIVATE).edit();
		settings.putString(key, value);
		settings.commit();
	}

	public static String getPreference(Context context, String key, // 查询数据
			String defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"com.paoqian.client", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defaultValue);
	}

	public static String getFavorites(Context context) {
		return getPreference(context, FAVORITES, "");
	}

	/**
	 * An empty store splits to one empty token, so only an empty favorite would match it.
	 */
	public static boolean favoriteIsExist(String favorite, Context context) {
		boolean res = false;
		String favorites = getPreference(context, FAVORITES, "");
		String[] temp = favorites.split(",");
		for (int i = 0; i < temp.length; i++) {
			if (temp[i].equals(favorite)) {
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * Rebuilds the list without every copy of favorite, keeping the trailing comma after each
	 * kept entry.
	 */
	public static void delFavorite(String favorite, Context context) {
		String favorites = getPreference(context, FAVORITES, "");
		String[] temp = favorites.split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < temp.length; i++) {
			if (!temp[i].equals(favorite)) {
				sb.append(temp[i]);
				sb.append(",");
			}
		}
		savePreference(context, FAVORITES, sb.toString());
	}

	/**
	 * Returns a user-facing message rather than a flag; callers show the string as is.
	 */
	public static String addFavorite(String favorite, Context context) {
		String favorites = getPreference(context, FAVORITES, "");
		String res = "";

		String[] temp = favorites.split(",");
		// The limit is checked on token count: with 50 stored favourites the split gives 50
		// tokens, and no 51st is added.
		if (temp.length >= 50) {
			return "收藏最大个数不能超过【50】个！";
		}
		for (int i = 0; i < temp.length; i++) {
			if (temp[i].equals(favorite)) {
				res = "已经在收藏列表中了！";
				break;
			}
		}

		// Appends only when no duplicate was found; the trailing comma keeps the "item," format
		// that split and delFavorite rely on.
		if (res == null || res.equals(""))// 不存在才添加
		{
			StringBuffer sb = new StringBuffer();
			sb.append(favorites);
			sb.append(favorite);
			sb.append(",");
			savePreference(context, FAVORITES, sb.toString());
			return "收藏成功！";
		}

		return res;
	}

	public static String getCustNoPreference(Context context, String key,
			String defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"com.paoqian.client", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defaultValue);
	}

	public static int getUIDPreference(Context context, String key,
			int defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"com.paoqian.client", Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, defaultValue);
	}

	public static void saveCustNoPreference(Context context, String key,
			String value) {
		SharedPreferences.Editor settings = context.getSharedPreferences(
				"com.paoqian.client", Context.MODE_PRIVATE).edit();
		settings.putString(key, value);
		settings.commit();
	}

	public static void saveUIDPreference(Context context, String key, int value) {
		SharedPreferences.Editor settings = context.getSharedPreferences(
				"com.paoqian.client", Context.MODE_PRIVATE).edit();
		settings.putInt(key, value);
		settings.commit();
	}

	/**
	 * Clears every key in the file, not only the favourites.
	 */
	public static void clear(Context context) {
		SharedPreferences.Editor settings = context.getSharedPreferences(
				"com.paoqian.client", Context.MODE_PRIVATE).edit();
		settings.clear();
		settings.commit();
	}

}
