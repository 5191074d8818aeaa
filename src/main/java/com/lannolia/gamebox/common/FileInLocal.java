package com.lannolia.gamebox.common;

import java.io.File;

public class FileInLocal {

	/**
	 * True for directories as well as files; a null path throws.
	 */
	public static boolean isExists(String path) {
		return new File(path).exists();
	}
}
