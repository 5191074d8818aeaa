package com.lannolia.gamebox.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lannolia.gamebox.common.DisplayUtils;
import com.lannolia.gamebox.view.TitleView;

/**
 * 带自绘标题栏的Activity，子类把viewTitle加入自己的布局并在setTitleViewParams()中设置它.
 */
public abstract class BaseActivity extends Activity {
	protected TitleView viewTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate and not attached anywhere; the subclass adds it to its
		// layout.
		viewTitle = new TitleView(this);
	}

	protected abstract void setTitleViewParams();

	protected int getTitleViewHeight() {
		// The same 48dp that TitleView.setParams applies, so content can be offset by it.
		return DisplayUtils.dp2px(TitleView.HEIGHT_DP);
	}
}
