/*
 * A TextWatcher on the view itself keeps the right-hand clear icon in step with the text, and
 * onTouchEvent turns a release over that icon into a clear. The icon drawable is taken once in
 * init, from the layout or a platform default. It is then attached or detached as the right
 * compound drawable while the other three are kept.
 */
package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除图标的搜索输入框。有文字时右侧显示清除图标，点击图标先回调del()再清空文字。
 * 文字变化时回调editChange(文字)，变为空时回调empty()。
 */
public class ClearEditText extends EditText implements TextWatcher {

	public interface OnKeyEditChangeListener {
		void editChange(String text);

		void empty();
	}

	public interface OnTextIconDelListener {
		void del();
	}

	/**
	 * Kept in its own field because the right drawable slot is set to null while the icon is
	 * hidden.
	 */
	private Drawable clearDrawable;
	private OnKeyEditChangeListener onKeyEditChangeListener;
	private OnTextIconDelListener onTextIconDelListener;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The right compound drawable from the layout is the clear icon; without one a platform
		// icon is used.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// setCompoundDrawables uses the drawable's existing bounds, so a 20dp square is set
			// here.
			int size = (int) (getResources().getDisplayMetrics().density * 20);
			clearDrawable.setBounds(0, 0, size, size);
		} else if (clearDrawable.getBounds().isEmpty()) {
			clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		}
		// Matches the icon to any text already set from the layout, before the watcher is
		// attached.
		setClearIconVisible(getText().length() > 0);
		addTextChangedListener(this);
	}

	public void setOnKeyEditChangeListener(OnKeyEditChangeListener listener) {
		onKeyEditChangeListener = listener;
	}

	public void setOnTextIconDelListener(OnTextIconDelListener listener) {
		onTextIconDelListener = listener;
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// Example: width 400, right padding 10 and total right padding 60 give a hit range of
			// x 340 to 390.
			int iconLeft = getWidth() - getTotalPaddingRight();
			if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
				// del() runs before the text is cleared, so a listener it detaches does not see
				// the clearing.
				if (onTextIconDelListener != null) {
					onTextIconDelListener.del();
				}
				// setText("") runs afterTextChanged, which hides the icon and calls empty().
				setText("");
				// Consumed here, so the release does not also reach EditText's own handling.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		setClearIconVisible(s.length() > 0);
		if (onKeyEditChangeListener == null) {
			return;
		}
		if (s.length() > 0) {
			onKeyEditChangeListener.editChange(s.toString());
		} else {
			onKeyEditChangeListener.empty();
		}
	}
}
