/*
 * Horizontal bar showing progress out of a fixed 100: the reached segment, then the percentage
 * text, then the unreached segment, laid out left to right inside the padding. setProgress clamps
 * the value, redraws and notifies the listener. onDraw derives every position from the current
 * progress and the measured text width.
 */
package com.miledex.sixteenhourapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的水平进度条：已完成部分、百分比文字、未完成部分
 */
public class NumberProgressBar extends View {

	private final int mMax = 100;
	private int mProgress = 0;
	private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBarHeight;
	private final float mTextOffset;
	private OnProgressBarListener mListener;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Bar thickness 2dp and text gap 3dp, converted once using the screen density.
		mBarHeight = 2 * density;
		mTextOffset = 3 * density;
		mReachedPaint.setColor(Color.rgb(66, 145, 241));
		mUnreachedPaint.setColor(Color.rgb(204, 204, 204));
		mTextPaint.setColor(Color.rgb(66, 145, 241));
		mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
		// Height is the taller of the text and the bar plus vertical padding: 16px text, a 4px bar
		// and 5px padding top and bottom give 26.
		int height = Math.max(textHeight, (int) mBarHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		String text = mProgress * 100 / mMax + "%";
		float textWidth = mTextPaint.measureText(text);
		// Bar length left after reserving room for the text and a gap on each side. Example: width
		// 300, no padding, text 30 and gap 6 give 258, so progress 50 ends the reached bar at 129
		// and starts the text at 135.
		float usable = right - left - textWidth - 2 * mTextOffset;
		float reachedEnd = left + usable * mProgress / mMax;
		if (mProgress > 0) {
			canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
		}
		float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
		float textY = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(text, textStart, textY, mTextPaint);
		float unreachedStart = textStart + textWidth + mTextOffset;
		// At 100 this start lands exactly on right, so no unreached bar is drawn.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
		}
	}

	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > mMax) {
			progress = mMax;
		}
		mProgress = progress;
		invalidate();
		if (mListener != null) {
			// Called on every setProgress with the clamped value, even when the value did not
			// change.
			mListener.onProgressChange(mProgress, mMax);
		}
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		mListener = listener;
	}
}
