/*
 * Regroups digits in place from a TextWatcher. After each edit, spaces are stripped and
 * re-inserted after every fourth character, and the cursor is restored by its count of digits.
 */
package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 银行卡号输入框：showType为true时每4位数字后插入一个空格，如 "6222 0200 1234"
 */
public class FormatEditText extends EditText {

	/**
	 * Read only when the text changes; turning it on does not regroup existing text until the next
	 * edit.
	 */
	public boolean showType = false;
	/**
	 * s.replace re-enters afterTextChanged, and this flag makes that nested call return at once.
	 */
	private boolean formatting = false;

	public FormatEditText(Context context) {
		super(context);
		init();
	}

	public FormatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!showType || formatting) {
					return;
				}
				String raw = s.toString().replace(" ", "");
				StringBuilder grouped = new StringBuilder();
				for (int i = 0; i < raw.length(); i++) {
					if (i > 0 && i % 4 == 0) {
						grouped.append(' ');
					}
					grouped.append(raw.charAt(i));
				}
				// Replacing only on a difference also stops the watcher from reworking text that
				// is already grouped.
				if (!grouped.toString().equals(s.toString())) {
					// The cursor keeps its count of digits before it; a cursor at the end stays there.
					int end = getSelectionEnd();
					boolean atEnd = end < 0 || end >= s.length();
					int digitsBefore = atEnd ? raw.length() : s.subSequence(0, end).toString().replace(" ", "").length();
					formatting = true;
					s.replace(0, s.length(), grouped);
					formatting = false;
					// Example: a cursor after 5 digits gives 5 + (5-1)/4 = 6, just past "6222 0".
					int cursor = atEnd ? s.length() : digitsBefore + (digitsBefore > 0 ? (digitsBefore - 1) / 4 : 0);
					setSelection(Math.min(cursor, s.length()));
				}
			}
		});
	}
}
