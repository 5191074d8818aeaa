package com.lannolia.gamebox.adapter;

import android.content.Context;

import com.lannolia.gamebox.entity.Game;

import java.util.List;

/**
 * 玩过的游戏一行，格子与游戏列表相同.
 */
public class GamePlayedAdapter extends GameListAdapter {

	/**
	 * Adds nothing: played games get the same cells and press dimming.
	 */
	public GamePlayedAdapter(Context context, List<Game> games) {
		super(context, games);
	}
}
