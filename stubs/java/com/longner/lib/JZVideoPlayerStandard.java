// Stand-in for the video player library's standard player: the base renderer plus its cover image,
// title and start button as real views. The cover and title show until the video plays.
package com.longner.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cover, title and start button are the only views, built in code, and tapping the button only
 * flips the stored play state with no video decoded or shown, unlike the library's standard
 * player, which plays the URL.
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {
	public ImageView thumbImageView;
	public TextView titleTextView;
	public ImageView startButton;

	public JZVideoPlayerStandard(Context context) {
		super(context);
	}

	public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		thumbImageView = new ImageView(context);
		thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleTextView = new TextView(context);
		addView(titleTextView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP));
		startButton = new ImageView(context);
		startButton.setImageResource(android.R.drawable.ic_media_play);
		addView(startButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlay();
			}
		});
	}

	@Override
	public void setUp(String url, int screen, Object... objects) {
		super.setUp(url, screen, objects);
		titleTextView.setText(this.objects.length > 0 && this.objects[0] != null ? this.objects[0].toString() : "");
	}

	@Override
	protected void onStateChanged() {
		boolean playing = currentState == STATE_PLAYING;
		thumbImageView.setVisibility(playing ? View.GONE : View.VISIBLE);
		titleTextView.setVisibility(playing ? View.GONE : View.VISIBLE);
		startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}
}
