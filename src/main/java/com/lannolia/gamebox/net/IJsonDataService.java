package com.lannolia.gamebox.net;

import java.util.Map;

/**
 * Results arrive through the listener, not as return values.
 */
public interface IJsonDataService {

	/**
	 * params are sent as passed; the named calls get access_token from BaseService or CommitStats.
	 */
	void postRequest(String url, Map<String, String> params, VolleyListener listener) throws Exception;

	void getRequest(String url, Map<String, String> params, VolleyListener listener) throws Exception;

	void getToken(Map<String, String> params, VolleyListener listener) throws Exception;

	void getBanners(Map<String, String> params, VolleyListener listener) throws Exception;

	void getGames(Map<String, String> params, VolleyListener listener) throws Exception;

	void getVerifyStatus(Map<String, String> params, VolleyListener listener) throws Exception;

	void putStats(Map<String, String> params, VolleyListener listener) throws Exception;

	void getShare(Map<String, String> params, VolleyListener listener) throws Exception;

	void getWifiPreload(Map<String, String> params, VolleyListener listener) throws Exception;

	void stopRequest();
}
