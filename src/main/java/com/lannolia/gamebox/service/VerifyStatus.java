package com.lannolia.gamebox.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lannolia.gamebox.common.AccessTokenKeeper;
import com.lannolia.gamebox.common.JsonUtils;
import com.lannolia.gamebox.entity.AccessToken;
import com.lannolia.gamebox.exception.AuthException;
import com.lannolia.gamebox.net.JsonDataService;
import com.lannolia.gamebox.net.VolleyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyStatus {
	private static ApplicationInfo applicationInfo = null;
	
	public interface CallBack{
		void onComplete(boolean status);
	}
	
	public interface  CallBackSelf{
		void onComplete(String accessToken);
	}
	
	public static void requestAccessToken(final Context context, final CallBackSelf callBackSelf){
		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String access_token = AccessTokenKeeper.readAccessToken(context).getAccessToken();
		if("".equals(access_token)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("client_id",applicationInfo.metaData.getString("CLIENT_ID"));
			params.put("client_secret",applicationInfo.metaData.getString("CLIENT_SECRET"));
			params.put("grant_type",applicationInfo.metaData.getString("GRANT_TYPE"));
			try {
				new JsonDataService(context).getToken(params, new VolleyListener() {
					
					@Override
					public void onError(JSONObject object) throws AuthException {
						callBackSelf.onComplete("");
					}
					
					@Override
					public void onComplete(JSONObject object) throws Exception {
						AccessToken accessToken =  JsonUtils.parse2Token(object);
						AccessTokenKeeper.writeAccessToken(context, accessToken);
						callBackSelf.onComplete(accessToken.getAccessToken());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			callBackSelf.onComplete(access_token);
		}
	}
	
	public static void requestVerifyStatus(final Context context, final CallBack callBack){
		requestAccessToken(context, new CallBackSelf() {
			
			@Override
			public void onComplete(String access_token) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("access_token",access_token);
				try {
					new JsonDataService(context).getVerifyStatus(params, new VolleyListener() {
						
						@Override
						public void onError(JSONObject object) throws AuthException {
							callBack.onComplete(true);// 请求失败时默认返回true
						}
						
						@Override
						public void onComplete(JSONObject object) throws Exception {
							callBack.onComplete(!JsonUtils.parse2VerifyStatus(object));// 审核状态取反
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
