package com.lannolia.gamebox.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannolia.gamebox.entity.AccessToken;

/**
 * 保存访问令牌，下次请求时直接使用.
 */
public class AccessTokenKeeper {
	/**
	 * The file name and the key are the same string but name different things.
	 */
	private static final String PREFERENCES_NAME = "access_token";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	public static void writeAccessToken(Context context, AccessToken token) {
		// commit() writes synchronously, so the token is stored when this returns.
		getPreferences(context).edit().putString(KEY_ACCESS_TOKEN, token.getAccessToken()).commit();
	}

	public static AccessToken readAccessToken(Context context) {
		// Always returns an AccessToken, never null; with nothing saved it wraps the default given
		// here.
		return new AccessToken(getPreferences(context).getString(KEY_ACCESS_TOKEN, ""));
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
