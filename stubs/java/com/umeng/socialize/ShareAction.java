// Stand-in for the Umeng share SDK: open() shows the given platforms in a plain chooser; share() has no
// platform app to hand over to, so it reports the share as done (or as failed without a platform) through
// the UMShareListener. The last board opened and the last share sent stay readable for tests.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * The builder setters only store their arguments, and withMedia's content is kept just for
 * getMedia and reaches no platform. onCancel is never called here. In the SDK, the media goes to
 * the chosen platform's app, and a cancel made there is reported.
 */
public class ShareAction {
	private static ShareAction lastOpened;
	private static ShareAction lastShared;

	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private ShareBoardlistener boardListener;
	private UMShareListener callback;
	private SHARE_MEDIA platform;
	private Object media;
	private AlertDialog board;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		media = web;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		media = image;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	public void open() {
		lastOpened = this;
		String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++)
			names[i] = displayList[i].getShowWord();
		board = new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SHARE_MEDIA chosen = displayList[which];
						if (boardListener != null) {
							boardListener.onclick(new SnsPlatform(chosen), chosen);
						} else {
							setPlatform(chosen);
							share();
						}
					}
				}).show();
	}

	public void close() {
		if (board != null && board.isShowing())
			board.dismiss();
	}

	public void share() {
		lastShared = this;
		if (callback == null)
			return;
		final UMShareListener listener = callback;
		final SHARE_MEDIA target = platform;
		if (target == null) {
			listener.onError(null, new IllegalStateException("no share platform set"));
			return;
		}
		listener.onStart(target);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(target);
			}
		});
	}

	public static ShareAction getLastOpened() {
		return lastOpened;
	}

	public static ShareAction getLastShared() {
		return lastShared;
	}

	public SHARE_MEDIA[] getDisplayList() {
		return displayList;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public Object getMedia() {
		return media;
	}
}
