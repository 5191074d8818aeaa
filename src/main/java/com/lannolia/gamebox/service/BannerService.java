package com.lannolia.gamebox.service;

import android.content.Context;

import com.lannolia.gamebox.common.JsonUtils;
import com.lannolia.gamebox.net.JsonDataService;
import com.lannolia.gamebox.net.VolleyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BannerService extends BaseService {

	public BannerService(Context context, CallBack callBack) {
		super(context, callBack);
	}

	/**
	 * @param refresh 下拉刷新时界面已置为加载中，仍然请求
	 */
	public void getData(boolean refresh) {
		// A request already in flight makes this a no-op, unless refresh.
		if (isLoading() && !refresh) {
			return;
		}
		// request() adds access_token to this otherwise empty map.
		request(new HashMap<String, String>());
	}

	@Override
	protected void send(JsonDataService service, Map<String, String> params, VolleyListener listener)
			throws Exception {
		service.getBanners(params, listener);
	}

	@Override
	protected Object parse(JSONObject object) throws Exception {
		// onUI receives a List<Banner>.
		return JsonUtils.parse2Banners(object);
	}
}
