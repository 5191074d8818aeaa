package com.lannolia.gamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannolia.gamebox.R;
import com.lannolia.gamebox.common.VolleyUtils;
import com.lannolia.gamebox.entity.Game;

import java.util.List;

/**
 * 游戏格子：图标和名称，按下时图标变暗.
 */
public class GameListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Game> games;
	/**
	 * The icon dimmed by the latest press; only one is remembered, so a second press replaces the
	 * first before clearColorFilter() runs.
	 */
	private NetworkImageView pressedIcon = null;

	public GameListAdapter(Context context, List<Game> games) {
		this.context = context;
		this.games = games;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_game, parent, false);
		}
		// Looked up on every bind because convertView may be a recycled cell that last showed
		// another position.
		final NetworkImageView icon = (NetworkImageView) convertView.findViewById(R.id.iv_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		Game game = games.get(position);
		// Set before the URL so a recycled cell shows the default image while this game's icon
		// loads.
		icon.setDefaultImageResId(R.drawable.icon_default);
		icon.setImageUrl(game.getIcon(), VolleyUtils.getImageLoader(context));
		name.setText(game.getName());
		// A new listener per bind so it captures this cell's icon; returning false leaves the
		// event to normal click handling.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pressedIcon = icon;
					// ARGB colour with alpha 0x66 of 0xFF, about 40% black over the icon.
					icon.setColorFilter(0x66000000);
				}
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Does nothing when no icon is pressed; otherwise undoes one dimming and forgets it.
	 */
	public void clearColorFilter() {
		if (pressedIcon != null) {
			pressedIcon.clearColorFilter();
			pressedIcon = null;
		}
	}
}
