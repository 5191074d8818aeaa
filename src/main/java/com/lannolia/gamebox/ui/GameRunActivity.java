package com.lannolia.gamebox.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lannolia.gamebox.entity.Game;
import com.lannolia.gamebox.service.CommitStats;
import com.lannolia.gamebox.service.PlayedService;
import com.lannolia.gamebox.widget.MyWebView;

import org.json.JSONException;

/**
 * 在WebView中玩游戏，并记入玩过的游戏.
 */
public class GameRunActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the "game" extra; without it the lines below fail.
		Game game = (Game) getIntent().getSerializableExtra("game");
		MyWebView webView = new MyWebView(this);
		setContentView(webView);
		webView.loadUrl(game.getUrl());
		try {
			// A JSON error only skips the history entry; the game still runs.
			PlayedService.addPlayed(this, game);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent after the local save, whether or not that save worked.
		CommitStats.commit_2(this, game.getId());
	}
}
