package com.lannolia.gamebox.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.lannolia.gamebox.common.JsonUtils;
import com.lannolia.gamebox.common.NetWorkHelp;
import com.lannolia.gamebox.common.VolleyUtils;
import com.lannolia.gamebox.entity.WiFiPreload;
import com.lannolia.gamebox.exception.AuthException;
import com.lannolia.gamebox.net.JsonDataService;
import com.lannolia.gamebox.net.VolleyListener;
import com.lannolia.gamebox.widget.MyWebView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class WiFiPreloadService extends Service {

	private MyWebView webView = null; 
	private ImageRequest imageRequest = null;
	private RequestQueue requestQueue = null;
	private final LinkedList<String> pages = new LinkedList<String>();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		webView = new MyWebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadNextPage();
			}
		});
		requestQueue = VolleyUtils.getQueue(this);
		this.start();
	}

	@Override
	public void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	private void start() {
		VerifyStatus.requestAccessToken(this, new VerifyStatus.CallBackSelf() {

			@Override
			public void onComplete(String access_token) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("access_token", access_token);
				try {
					new JsonDataService(WiFiPreloadService.this).getWifiPreload(params, new VolleyListener() {

						@Override
						public void onError(JSONObject object) throws AuthException {
							WiFiPreloadService.this.stopSelf();
						}

						@Override
						public void onComplete(JSONObject object) throws Exception {
							WiFiPreload wifiPreload = JsonUtils.parse2WiFiPreload(object);
							for(String url : wifiPreload.getGames()){
								preloadWebPage(url);
							}
							for(String url : wifiPreload.getImages()){
								preloadImage(url);
							}
							for(String url : wifiPreload.getLinks()){
								preloadWebPage(url);
							}
							loadNextPage();// 页面逐个加载，全部加载完再停止
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void preloadWebPage(String url){
		if(NetWorkHelp.isWifiConnected(this)){
			pages.add(url);
		}
	}

	private void loadNextPage(){
		if(pages.isEmpty()){
			stopSelf();
		}else{
			webView.loadUrl(pages.poll());
		}
	}
	
	
	private void preloadImage(String url){
		if(NetWorkHelp.isWifiConnected(this)){
			imageRequest =  new ImageRequest(url, new Response.Listener<Bitmap>(){
				@Override
				public void onResponse(Bitmap bitmap) {
					
				}
			}, 0, 0, Bitmap.Config.ARGB_4444, new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			requestQueue.add(imageRequest);
		}
	}
}
