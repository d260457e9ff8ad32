// Stand-in for the JiaoZi-style video player library (com.longner.lib): a renderer without a media
// engine. A player is a plain FrameLayout that keeps its URL, screen kind, extra objects and play
// state; the static calls act on the kept current player and on a player shown full screen.
package com.longner.lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class JZVideoPlayer extends FrameLayout {
	public static final int SCREEN_LAYOUT_NORMAL = 0;
	public static final int SCREEN_LAYOUT_LIST = 1;
	public static final int SCREEN_WINDOW_FULLSCREEN = 2;

	public static final int STATE_NORMAL = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSE = 2;

	/** The player that is playing or paused, if any. */
	private static JZVideoPlayer current;
	/** The player laid over an activity by startFullscreen, if any. */
	private static JZVideoPlayer fullscreen;

	public String url;
	protected int currentScreen = SCREEN_LAYOUT_NORMAL;
	public int currentState = STATE_NORMAL;
	protected Object[] objects = new Object[0];

	public JZVideoPlayer(Context context) {
		super(context);
		init(context);
	}

	public JZVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** Builds the player's own views; the base player has none. */
	protected void init(Context context) {
	}

	public void setUp(String url, int screen, Object... objects) {
		if (this == current && url != null && !url.equals(this.url)) {
			releaseAllVideos();
		}
		this.url = url;
		this.currentScreen = screen;
		this.objects = objects == null ? new Object[0] : objects;
		onStateChanged();
	}

	/** Starts playing this player's URL; the player playing before stops. */
	public void startVideo() {
		if (url == null || url.length() == 0) return;
		if (current != null && current != this) {
			current.reset();
		}
		current = this;
		currentState = STATE_PLAYING;
		onStateChanged();
	}

	/** Pauses or resumes this player, as its start button does. */
	protected void togglePlay() {
		if (currentState == STATE_PLAYING) {
			currentState = STATE_PAUSE;
			onStateChanged();
		} else {
			startVideo();
		}
	}

	protected void onStateChanged() {
	}

	private void reset() {
		currentState = STATE_NORMAL;
		if (current == this) current = null;
		onStateChanged();
	}

	/** Leaves full screen if a player is shown there; true when it did (the back press is used up). */
	public static boolean backPress() {
		if (fullscreen == null) return false;
		JZVideoPlayer player = fullscreen;
		fullscreen = null;
		player.reset();
		if (player.getParent() instanceof ViewGroup) {
			((ViewGroup) player.getParent()).removeView(player);
		}
		return true;
	}

	public static void releaseAllVideos() {
		backPress();
		if (current != null) current.reset();
	}

	/** Lays a new player of the given class over the activity and plays url in it. */
	public static void startFullscreen(Context context, Class<? extends JZVideoPlayer> playerClass, String url,
			Object... objects) {
		Activity activity = activityOf(context);
		if (activity == null) return;
		releaseAllVideos();
		JZVideoPlayer player;
		try {
			player = playerClass.getConstructor(Context.class).newInstance(activity);
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create player " + playerClass.getName(), e);
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		fullscreen = player;
		player.setUp(url, SCREEN_WINDOW_FULLSCREEN, objects);
		player.startVideo();
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
