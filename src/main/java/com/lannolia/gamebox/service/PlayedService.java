package com.lannolia.gamebox.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannolia.gamebox.common.JsonUtils;
import com.lannolia.gamebox.entity.Game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的玩过的游戏，最近玩的在前，不重复.
 */
public class PlayedService extends BaseService {
	private static final String KEY_PLAYED = "played";

	public PlayedService(Context context, CallBack callBack) {
		super(context, callBack);
	}

	public void getDataFromLocal() {
		// Reading is local and synchronous, so nothing stays loading.
		setLoading(false);
		try {
			callBack.onUI(JsonUtils.parse2Games(context, readPlayed(context)));
		} catch (JSONException e) {
			// Unreadable stored JSON reaches onError with null.
			callBack.onError(null);
		}
	}

	/**
	 * The game goes first and older entries with its id are dropped: stored [B, A], playing A
	 * gives [A, B]. The list has no size limit.
	 */
	public static void addPlayed(Context context, Game game) throws JSONException {
		JSONArray played = readPlayed(context);
		JSONArray newPlayed = new JSONArray();
		newPlayed.put(new JSONObject().put("id", game.getId()).put("name", game.getName())
				.put("icon", game.getIcon()).put("url", game.getUrl()));
		for (int i = 0; i < played.length(); i++) {
			// Throws if a stored entry has no "id".
			if (!game.getId().equals(played.getJSONObject(i).getString("id"))) {
				newPlayed.put(played.get(i));
			}
		}
		getPreferences(context).edit().putString(KEY_PLAYED, newPlayed.toString()).commit();
	}

	private static JSONArray readPlayed(Context context) throws JSONException {
		// "[]" default: never played gives an empty list.
		return new JSONArray(getPreferences(context).getString(KEY_PLAYED, "[]"));
	}

	private static SharedPreferences getPreferences(Context context) {
		// A different preferences file from the access token's.
		return context.getSharedPreferences("gameBox", Context.MODE_PRIVATE);
	}
}
