package com.lannolia.gamebox.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lannolia.gamebox.common.NetWorkHelp;
import com.lannolia.gamebox.common.VolleyUtils;
import com.lannolia.gamebox.exception.AuthException;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataService implements IJsonDataService {

	private static final String TAG = JsonDataService.class.getSimpleName();

	private Context mContext;

	private RequestQueue mQueue;

	public JsonDataService(Context context) {
		this.mContext = context;
		this.mQueue = VolleyUtils.getQueue(context);
	}

	private Response.Listener<String> newListener(final VolleyListener volleyListener) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					volleyListener.onComplete(object);
				} catch (JSONException e) {
					e.printStackTrace();
					try {
						volleyListener.onError(new JSONObject().put("code", 200).put("data", response));// 返回的不是JSON
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener newErrorListener(final VolleyListener volleyListener) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					if (error.networkResponse == null) {// 超时或连接断开，没有响应
						volleyListener.onError(new JSONObject("{code:1011,'data':网络连接失败}"));
						return;
					}
					int code = error.networkResponse.statusCode;
					String data = new String(error.networkResponse.data, "utf-8");
					JSONObject errorObj;
					try {
						errorObj = new JSONObject("{code:" + code + ",'data':" + data + "}");
					} catch (JSONException e) {
						errorObj = new JSONObject().put("code", code).put("data", data);// 正文不是JSON时原样交回
					}
					volleyListener.onError(errorObj);
					if (code==400 || code==401) {
						throw new AuthException(code);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * @param url
	 *            			访问网络的url
	 * @param params
	 *            			发送网络的参数
	 * @param listener
	 *            			Volley监听器
	 */
	@Override
	public void postRequest(String url, final Map<String, String> params,
			VolleyListener listener) throws Exception {
		if (NetWorkHelp.isNetworkConnected(mContext)) {
			StringRequest postRequest = new StringRequest(Request.Method.POST, url,
					newListener(listener), newErrorListener(listener)) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return params;
				};
			};
			postRequest.setTag(mContext);
			mQueue.add(postRequest);
		} else {
			listener.onError(new JSONObject("{code:1011,'data':网络连接失败}"));
		}
	}

	@Override
	public void getRequest(String url, Map<String, String> params,
			VolleyListener listener) throws Exception {
		if (NetWorkHelp.isNetworkConnected(mContext)) {
			String urlParam = url+"?";
			for (Map.Entry<String, String> param : params.entrySet()) {
				urlParam += param.getKey()+"="+URLEncoder.encode(param.getValue(), "utf-8")+"&";
			}
			urlParam = urlParam.substring(0, urlParam.length()-1);
			Log.d(TAG, url);
			StringRequest stringRequest = new StringRequest(urlParam,
					newListener(listener), newErrorListener(listener));
			stringRequest.setTag(mContext);
			mQueue.add(stringRequest);
		} else {
			listener.onError(new JSONObject("{code:1011,'data':网络连接失败}"));
		}
	}

	@Override
	public void getToken(Map<String, String> params, VolleyListener listener)
			throws Exception {
		postRequest("https://play.gamebox.example/oauth/access-token", params, listener);
	}

	@Override
	public void getBanners(Map<String, String> params, VolleyListener listener)
			throws Exception {
		getRequest("https://play.gamebox.example/banner", params, listener);
	}

	@Override
	public void getGames(Map<String, String> params, VolleyListener listener)
			throws Exception {
		getRequest("https://play.gamebox.example/game", params, listener);
	}

	@Override
	public void getVerifyStatus(Map<String, String> params,
			VolleyListener listener) throws Exception {
		getRequest("https://play.gamebox.example/app/review-status", params, listener);
	}

	@Override
	public void putStats(Map<String, String> params, VolleyListener listener) throws Exception {
		postRequest("https://play.gamebox.example/stats", params, listener);
		Log.i("unlock", "---canshu"+params.toString());
	}

	@Override
	public void getShare(Map<String, String> params, VolleyListener listener)
			throws Exception {
		getRequest("https://play.gamebox.example/res/share", params, listener);
	}

	@Override
	public void getWifiPreload(Map<String, String> params,
			VolleyListener listener) throws Exception {
		getRequest("https://play.gamebox.example/preload", params, listener);
	}

	@Override
	public void stopRequest() {
		if (null != mQueue) {
			mQueue.cancelAll(mContext);
		}
	}

}
