package com.lannolia.gamebox.entity;

import java.util.List;

/**
 * 游戏列表的一页.
 */
public class GamePageDetail {
	private final List<Game> games;
	/**
	 * Names match the JSON keys they are read from.
	 */
	private final int current_page;
	private final int last_page;

	public GamePageDetail(List<Game> games, int current_page, int last_page) {
		this.games = games;
		this.current_page = current_page;
		this.last_page = last_page;
	}

	public List<Game> getGames() {
		return games;
	}

	/**
	 * GameListService keeps this as the last loaded page and asks for the one after.
	 */
	public int getCurrent_page() {
		return current_page;
	}

	public int getLast_page() {
		return last_page;
	}
}
