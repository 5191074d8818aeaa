package com.lannolia.gamebox.entity;

import java.util.List;

/**
 * WiFi下预加载的游戏页面、图片和链接地址.
 */
public class WiFiPreload {
	/**
	 * Each list keeps the order of its JSON array; items are plain strings.
	 */
	private final List<String> games;
	private final List<String> images;
	private final List<String> links;

	public WiFiPreload(List<String> games, List<String> images, List<String> links) {
		this.games = games;
		this.images = images;
		this.links = links;
	}

	public List<String> getGames() {
		return games;
	}

	public List<String> getImages() {
		return images;
	}

	public List<String> getLinks() {
		return links;
	}
}
