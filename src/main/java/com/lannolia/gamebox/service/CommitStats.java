package com.lannolia.gamebox.service;

import android.content.Context;

import com.lannolia.gamebox.exception.AuthException;
import com.lannolia.gamebox.net.JsonDataService;
import com.lannolia.gamebox.net.VolleyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计上报.
 */
public class CommitStats {

	/**
	 * @param gameId 打开的游戏，"0"为游戏中心
	 */
	public static void commit_2(final Context context, final String gameId) {
		// Fire-and-forget: both listener methods ignore the reply and errors are only printed,
		// never retried.
		VerifyStatus.requestAccessToken(context, new VerifyStatus.CallBackSelf() {

			@Override
			public void onComplete(String access_token) {
				// A new map per report, so overlapping reports share nothing.
				Map<String, String> params = new HashMap<String, String>();
				params.put("access_token", access_token);
				params.put("game_id", gameId);
				try {
					new JsonDataService(context).putStats(params, new VolleyListener() {

						@Override
						public void onError(JSONObject object) throws AuthException {
						}

						@Override
						public void onComplete(JSONObject object) throws Exception {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
