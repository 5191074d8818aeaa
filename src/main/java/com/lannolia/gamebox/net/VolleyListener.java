package com.lannolia.gamebox.net;

import com.lannolia.gamebox.exception.AuthException;

import org.json.JSONObject;

public interface VolleyListener {

	/**
	 * onComplete may throw anything; onError only AuthException.
	 */
	void onComplete(JSONObject object) throws Exception;

	void onError(JSONObject object) throws AuthException;
}
