package com.lannolia.gamebox.common;

import android.content.Context;

import com.lannolia.gamebox.entity.AccessToken;
import com.lannolia.gamebox.entity.Banner;
import com.lannolia.gamebox.entity.Game;
import com.lannolia.gamebox.entity.GamePageDetail;
import com.lannolia.gamebox.entity.WiFiPreload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口返回的JSON.
 */
public class JsonUtils {

	/**
	 * Each parser throws JSONException on a missing key rather than returning partial data.
	 */
	public static AccessToken parse2Token(JSONObject object) throws JSONException {
		return new AccessToken(object.getString("access_token"));
	}

	/**
	 * @return true-应用审核中
	 */
	public static boolean parse2VerifyStatus(JSONObject object) throws JSONException {
		return object.getBoolean("review");
	}

	public static WiFiPreload parse2WiFiPreload(JSONObject object) throws JSONException {
		// All three arrays are required; one missing throws and no WiFiPreload is built.
		return new WiFiPreload(parse2Strings(object.getJSONArray("games")),
				parse2Strings(object.getJSONArray("images")),
				parse2Strings(object.getJSONArray("links")));
	}

	public static List<Banner> parse2Banners(JSONObject object) throws JSONException {
		// Banners keep the order of the "data" array; an empty array gives an empty list.
		JSONArray array = object.getJSONArray("data");
		List<Banner> banners = new ArrayList<Banner>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject banner = array.getJSONObject(i);
			banners.add(new Banner(banner.getString("title"), banner.getString("image")));
		}
		return banners;
	}

	public static GamePageDetail parse2GamePageDetail(Context context, JSONObject object) throws JSONException {
		// current_page and last_page must be present and numeric, or the whole page fails.
		return new GamePageDetail(parse2Games(context, object.getJSONArray("data")),
				object.getInt("current_page"), object.getInt("last_page"));
	}

	public static List<Game> parse2Games(Context context, JSONArray array) throws JSONException {
		List<Game> games = new ArrayList<Game>();
		for (int i = 0; i < array.length(); i++) {
			games.add(parse2Game(context, array.getJSONObject(i)));
		}
		return games;
	}

	public static Game parse2Game(Context context, JSONObject object) throws JSONException {
		// getString coerces, so a numeric id such as 12 becomes "12"; PlayedService compares ids
		// as strings.
		return new Game(object.getString("id"), object.getString("name"),
				object.getString("icon"), object.getString("url"));
	}

	/**
	 * Element order is kept; an empty array gives an empty list.
	 */
	private static List<String> parse2Strings(JSONArray array) throws JSONException {
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			strings.add(array.getString(i));
		}
		return strings;
	}
}
