package com.lannolia.gamebox.service;

import android.content.Context;

import com.lannolia.gamebox.exception.AuthException;
import com.lannolia.gamebox.net.JsonDataService;
import com.lannolia.gamebox.net.VolleyListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 带访问令牌请求接口，解析后把结果交给界面；请求未返回时isLoading()为true.
 */
public class BaseService {

	/**
	 * onUI gets whatever parse() returned; onError may get null, as PlayedService passes.
	 */
	public interface CallBack {
		void onUI(Object object);

		void onError(JSONObject jsonObject);
	}

	protected final Context context;
	protected final CallBack callBack;
	private boolean loading = false;

	public BaseService(Context context, CallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isLoading() {
		return loading;
	}

	protected void request(final Map<String, String> params) {
		// Set before the token call, so a second getData during token fetch is ignored.
		setLoading(true);
		VerifyStatus.requestAccessToken(context, new VerifyStatus.CallBackSelf() {

			@Override
			public void onComplete(String access_token) {
				// params is changed here; callers pass a new map each time.
				params.put("access_token", access_token);
				try {
					send(new JsonDataService(context), params, new VolleyListener() {

						@Override
						public void onError(JSONObject object) throws AuthException {
							// Cleared before the callback so the UI can start the next request
							// from inside it.
							setLoading(false);
							callBack.onError(object);
						}

						@Override
						public void onComplete(JSONObject object) throws Exception {
							setLoading(false);
							// If parse throws, loading is already false and onUI is not called.
							callBack.onUI(parse(object));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends nothing; subclasses override to choose the endpoint.
	 */
	protected void send(JsonDataService service, Map<String, String> params, VolleyListener listener)
			throws Exception {
	}

	/**
	 * Passes the raw JSON to onUI unless overridden.
	 */
	protected Object parse(JSONObject object) throws Exception {
		return object;
	}
}
