package com.lannolia.gamebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.android.volley.toolbox.NetworkImageView;
import com.lannolia.gamebox.R;
import com.lannolia.gamebox.common.VolleyUtils;
import com.lannolia.gamebox.entity.Banner;

import java.util.List;

/**
 * 轮播的横幅图片.
 */
public class BannerView extends ViewFlipper {

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4000 ms between images.
		setFlipInterval(4000);
	}

	public void setBanners(List<Banner> banners) {
		// Stopped first so flipping cannot advance while the views are replaced.
		stopFlipping();
		removeAllViews();
		for (Banner banner : banners) {
			NetworkImageView image = new NetworkImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setContentDescription(banner.getTitle());
			image.setDefaultImageResId(R.drawable.icon_default);
			image.setImageUrl(banner.getImage(), VolleyUtils.getImageLoader(getContext()));
			addView(image);
		}
		// An empty list or one image does not flip.
		if (banners.size() > 1) {
			startFlipping();
		}
	}

	/**
	 * Rebuilds every view, as setBanners does.
	 */
	public void notifyDataSetChanged(List<Banner> banners) {
		setBanners(banners);
	}
}
