/*
 * An ImageView that makes itself clickable in both constructors, so it takes taps and click
 * listeners without needing any XML attribute.
 */
package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 悬浮在列表上的菜单按钮
 */
public class MenuImageView extends ImageView {

	public MenuImageView(Context context) {
		super(context);
		setClickable(true);
	}

	public MenuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
