package com.lannolia.gamebox.service;

import android.content.Context;

import com.lannolia.gamebox.common.JsonUtils;
import com.lannolia.gamebox.entity.GamePageDetail;
import com.lannolia.gamebox.net.JsonDataService;
import com.lannolia.gamebox.net.VolleyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分页加载游戏列表.
 */
public class GameListService extends BaseService {
	/**
	 * Last page the server reported as loaded; 0 before any response.
	 */
	private int page = 0;
	/**
	 * Whether the request in flight appends or replaces; the UI reads it in onUI.
	 */
	private boolean loadMore = false;

	public GameListService(Context context, CallBack callBack) {
		super(context, callBack);
	}

	/**
	 * 加载第一页.
	 * @param refresh 下拉刷新时界面已置为加载中，仍然请求
	 */
	public void getData(boolean refresh) {
		load(refresh, false, 1);
	}

	/**
	 * 加载下一页.
	 */
	public void loadMore(boolean refresh) {
		// After page 2 has loaded this asks for 3; before any response it asks for 1.
		load(refresh, true, page + 1);
	}

	public boolean isLoadMore() {
		return loadMore;
	}

	/**
	 * page here is the requested page and shadows the field.
	 */
	private void load(boolean refresh, boolean more, int page) {
		if (isLoading() && !refresh) {
			return;
		}
		// Set before sending so the reply can be told apart as append or replace.
		loadMore = more;
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		request(params);
	}

	@Override
	protected void send(JsonDataService service, Map<String, String> params, VolleyListener listener)
			throws Exception {
		service.getGames(params, listener);
	}

	@Override
	protected Object parse(JSONObject object) throws Exception {
		GamePageDetail pageDetail = JsonUtils.parse2GamePageDetail(context, object);
		// Taken from the reply, so a failed request leaves page unchanged.
		page = pageDetail.getCurrent_page();
		return pageDetail;
	}
}
