package com.lannolia.gamebox.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 运行H5游戏页面的WebView：开启JavaScript和本地存储，页面内跳转不离开应用.
 */
public class MyWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public MyWebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		// Lets pages use localStorage.
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view.
		setWebViewClient(new WebViewClient());
	}
}
