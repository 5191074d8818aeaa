package com.lannolia.gamebox.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolia.gamebox.common.DisplayUtils;

/**
 * 标题栏：返回(id 1)、标题、个人中心(id 2)、排行榜(id 3).
 */
public class TitleView extends LinearLayout {
	/**
	 * Also used by BaseActivity.getTitleViewHeight.
	 */
	public static final int HEIGHT_DP = 48;
	/** 游戏中心：显示全部三个按钮 */
	public static final int TYPE_GAME_CENTER = 4;

	private final TextView title;
	private final Button back;
	private final Button personal;
	private final Button ranking;

	public TitleView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xFF1E88E5);
		// Ids 1, 2 and 3 let one listener tell the buttons apart.
		back = addButton(1, "返回");
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 gives the title all space left between the buttons.
		addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		personal = addButton(2, "个人中心");
		ranking = addButton(3, "排行榜");
	}

	private Button addButton(int id, String text) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		addView(button);
		return button;
	}

	/**
	 * @param type 标题栏类型，TYPE_GAME_CENTER时显示个人中心和排行榜
	 */
	public void setParams(int type, String text, View.OnClickListener listener) {
		// getLayoutParams() is null until this view is added to a parent, so call after adding.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = DisplayUtils.dp2px(HEIGHT_DP);
		setLayoutParams(params);
		title.setText(text);
		int visibility = type == TYPE_GAME_CENTER ? View.VISIBLE : View.GONE;
		personal.setVisibility(visibility);
		ranking.setVisibility(visibility);
		// One listener for all three; it must switch on the view id.
		back.setOnClickListener(listener);
		personal.setOnClickListener(listener);
		ranking.setOnClickListener(listener);
	}
}
