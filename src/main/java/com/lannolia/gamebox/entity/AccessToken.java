package com.lannolia.gamebox.entity;

/**
 * Immutable holder of the token string.
 */
public class AccessToken {
	private final String accessToken;

	public AccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
