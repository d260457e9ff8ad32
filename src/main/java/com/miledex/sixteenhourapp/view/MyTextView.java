/*
 * A TextView that draws a horizontal line through its vertical middle and then draws its text on
 * top. setStrikethrough switches the line's paint between red and transparent and redraws.
 */
package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miledex.sixteenhourapp.utils.DisplayUtil;

/**
 * 可显示删除横线的TextView
 */

public class MyTextView extends TextView {
	
	private Paint mPaint;
	private boolean strikethrough = false;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}
	
	private void init() {
		mPaint = new Paint();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Sets the line thickness using DisplayUtil.dip2px with the value 1.
		mPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 1));
		mPaint.setColor(Color.RED);
		
	}
	
	/**
	 * true显示横线,false隐藏横线
	 * @param strikethrough
	 */
	public void setStrikethrough(boolean strikethrough) {
		this.strikethrough = strikethrough;
		if (strikethrough) {
			mPaint.setColor(Color.RED);
		}else{
			mPaint.setColor(Color.TRANSPARENT);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Both branches draw the same line, so whether it shows depends only on the paint colour
		// that setStrikethrough set.
		if (strikethrough) {
			canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, mPaint);
		}else{
			canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, mPaint);
		}
		
		// Calling super after the line means the text is painted over the line.
		super.onDraw(canvas);
	}

}
