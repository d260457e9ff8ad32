/*
 * A TextView that sets end ellipsizing in both constructors, so text cut off by a line limit ends
 * in an ellipsis.
 */
package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 多行内容文字：超过最大行数时以"..."结尾
 */
public class MyTextView2 extends TextView {

	public MyTextView2(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public MyTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
