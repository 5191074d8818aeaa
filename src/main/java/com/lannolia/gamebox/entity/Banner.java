package com.lannolia.gamebox.entity;

/**
 * title becomes the image's content description in BannerView; image is its URL.
 */
public class Banner {
	private final String title;
	private final String image;

	public Banner(String title, String image) {
		this.title = title;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}
}
