/*
 * Builds a comment editor in a Dialog anchored to the bottom of the screen, with an optional emoji
 * panel, a length counter shown against 140 and a draft kept in preferences. createCommentDialog
 * must run before show() and setReplyName, since it creates the dialog and editText they use. Each
 * text change saves the draft under "cashdata" plus keyid, and the next createCommentDialog
 * reloads it. The emoji panel is built lazily through SelectFaceHelper, and its callbacks insert
 * or remove emoji tokens in editText.
 */
package com.miledex.sixteenhourapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.emoji.ParseEmojiMsgUtil;
import com.miledex.sixteenhourapp.emoji.SelectFaceHelper;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class CommentDialog {

	private Dialog dialog;
	private ImageView imgEmoji;
	private Activity activity;
	private EditText editText;
	private boolean showEmoji = true;
	private OnCommentClickListener mClickListener;
	private SelectFaceHelper mFaceHelper;
	private TextView textShowNumber;
	/**
	 * source is handed back unchanged in onSend; keyid is the suffix of the draft key, and with
	 * the three-argument constructor it stays null, so the key becomes "cashdatanull".
	 */
	private String source,keyid;
	
	public CommentDialog(Activity activity,boolean showEmoji, String source) {
		super();
		this.activity = activity;
		this.showEmoji = showEmoji;
		this.source = source;
	}
	public CommentDialog(Activity activity,boolean showEmoji, String source,String keyid) {
		super();
		this.activity = activity;
		this.showEmoji = showEmoji;
		this.source = source;
		this.keyid=keyid;
	}
	private View addFaceToolView;
	/**
	 * Tracks whether the emoji panel is open; it is reset to false and the panel hidden on every
	 * createCommentDialog call.
	 */
	private boolean isVisbilityFace;
	public void createCommentDialog() {
		View mView = activity.getLayoutInflater().inflate(R.layout.comment_dialog_view, null);
		addFaceToolView=mView.findViewById(R.id.add_tool);
		isVisbilityFace=false;
		addFaceToolView.setVisibility(View.GONE);
		editText = (EditText) mView.findViewById(R.id.editContent);
		imgEmoji=(ImageView) mView.findViewById(R.id.imgEmoji);
		if (showEmoji) {
			imgEmoji.setVisibility(View.VISIBLE);
		}else {
			imgEmoji.setVisibility(View.GONE);
		}
		textShowNumber=(TextView) mView.findViewById(R.id.textShowNumber);
		TextView textCancel = (TextView) mView.findViewById(R.id.textCancel);
		TextView textDetermine = (TextView) mView.findViewById(R.id.textDetermine);
		dialog = new Dialog(activity, R.style.setting_dialog);
		// 哪里点击都可以取消
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(mView);
		// Restores any unsent draft for this keyid, or an empty string when none is saved.
		String cashdata=PreferenceUtils.getPrefString(activity, "cashdata"+keyid, "");
		editText.setText(cashdata);
		// The counter shows the string length, so a restored draft "abc" reads "3/140".
		textShowNumber.setText(cashdata.length()+"/140");
		editText.requestFocus();
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textShowNumber.setText(s.toString().length()+"/140");
				// The draft is saved on every change, so text survives a cancel or an
				// outside-touch dismissal.
				PreferenceUtils.setPrefString(activity, "cashdata"+keyid, s.toString()); 
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the text field closes an open emoji panel so the user is back to plain
				// typing.
				if (isVisbilityFace) {
					isVisbilityFace=false;
					addFaceToolView.setVisibility(View.GONE);
				}
			}
		});
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					// Cancel reports the current text but leaves the saved draft in place.
					mClickListener.onCancel(editText.getText().toString());
				}
				dialog.dismiss();
			}
		});
		imgEmoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The helper is created on the first emoji tap and reused after that, with the
				// face listener attached once.
				if (mFaceHelper == null) {
					mFaceHelper = new SelectFaceHelper(activity,addFaceToolView);
					mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
				}
				if (isVisbilityFace) {
					isVisbilityFace=false;
					addFaceToolView.setVisibility(View.GONE);
				}else {
					isVisbilityFace=true;
					addFaceToolView.setVisibility(View.VISIBLE);
					// The soft keyboard is hidden when the panel opens so the two do not compete
					// for the space below the field.
					Utils.hideInput(activity, editText);
				}
			}
		});
		textDetermine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mClickListener != null) {
					// The dialog is dismissed before the listener runs; the text goes through
					// ParseEmojiMsgUtil.convertToMsg before being sent.
					mClickListener.onSend(ParseEmojiMsgUtil.convertToMsg(editText.getText(), activity), source);
					// The draft is cleared only when a listener received the text; with no
					// listener the dialog closes and the draft stays.
					PreferenceUtils.setPrefString(activity, "cashdata"+keyid, "");
				}
			}
		});
	}

	public void show() {
		// Requires createCommentDialog to have run, otherwise dialog is null; the window is
		// stretched to full width and sized to its content.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(p);
		Window window = dialog.getWindow();
		window.getAttributes();
		// 设置显示位置
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
		// After a 200 ms delay the keyboard is shown for editText; the task cancels its Timer so
		// the timer thread ends after this single run.
		final Timer timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				Utils.keyboardShow(editText);
			}
		}, 200l);
	}

	public interface OnCommentClickListener {
		public void onCancel(String text);
		public void onSend(String text, String source);
	}

	public void setOnCommentClickListener(OnCommentClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	public void setReplyName(String name) {
		// Only sets the hint; like show(), it needs createCommentDialog to have created editText
		// first.
		editText.setHint(name);
	}

	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				editText.append(spanEmojiStr);
			}
		}
		@Override
		public void onFaceDeleted() {
			// Deletes one character before the cursor, or a whole bracketed emoji token when the
			// cursor is at the end and the last character is "]". For "hi[smile]" with the cursor
			// at 9, substring(8) is "]", so the range from lastIndexOf("[") = 2 to 9 is removed,
			// leaving "hi". With the cursor mid-text, substring covers more than one character and
			// a single character is deleted.
			int selection = editText.getSelectionStart();
			String text = editText.getText().toString();
			// At position 0 there is nothing before the cursor, so nothing is deleted.
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
					int start = text.lastIndexOf("[");
					int end = selection;
					editText.getText().delete(start, end);
				} else {
					editText.getText().delete(selection - 1, selection);
				}
			}

		}
	};
}
