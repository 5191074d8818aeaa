package com.lannolia.gamebox.entity;

import java.io.Serializable;

/**
 * H5游戏，经Intent的"game"参数传给GameRunActivity.
 */
public class Game implements Serializable {
	/**
	 * All fields are Strings, so serializing it into an Intent extra needs nothing else.
	 */
	private final String id;
	private final String name;
	private final String icon;
	private final String url;

	/**
	 * id decides duplicates in the played list.
	 */
	public Game(String id, String name, String icon, String url) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}
}
