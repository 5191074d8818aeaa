package com.lannolia.gamebox.exception;

/**
 * 服务器拒绝授权（HTTP 400/401）.
 */
public class AuthException extends Exception {

	/**
	 * The message carries only the status code, e.g. "HTTP 401".
	 */
	public AuthException(int code) {
		super("HTTP " + code);
	}
}
