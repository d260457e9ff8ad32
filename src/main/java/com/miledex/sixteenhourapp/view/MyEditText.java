/*
 * An EditText for use inside a scrolling parent. While its own text can still scroll up or down,
 * it asks the parent not to intercept touches, so drags move the text rather than the page.
 */
package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 放在ScrollView里的多行输入框：内容超出时由输入框自己上下滚动
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the text itself can scroll, the parent may not take the gesture.
		if (getParent() != null && (canScrollVertically(1) || canScrollVertically(-1))) {
			int action = event.getActionMasked();
			// Up and cancel release the claim, which hands the next gesture back to the parent;
			// every other action keeps it.
			getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}
}
