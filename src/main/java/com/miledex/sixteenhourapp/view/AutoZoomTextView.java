/*
 * Draws one line of text with its own Paint, and if the text is wider than the view it cuts
 * characters off the end and adds an ellipsis. The ellipsis is "...)" when the text contains both
 * "(" and ")", and "..." otherwise. setText caches the text's pixel width, and two places use it:
 * onMeasure for the wrap-content width, and onDraw to compare against getWidth(). The height comes
 * from the paint's ascent and descent. onDraw shortens the text field in place and puts the full
 * string back before returning.
 */
package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.utils.DisplayUtil;

/**
 * 自动处理文字太长，文字显示不全...的问题
 */

public class AutoZoomTextView extends View{
	
	private Paint mPaint;
	/**
	 * Pixel width of text as measured by mPaint; only setText updates it, so it stays 0 until the
	 * first setText call.
	 */
	private int textLength = 0;
	private String text = "";

	public AutoZoomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}
	
	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// The text size and the colour set here are also what measureHeight and measureText rely
		// on, so they must be set before any measuring.
		mPaint.setTextSize(DisplayUtil.dip2px(getContext(), 15));
		setTextColor(getContext().getResources().getColor(R.color.color_999999));
	}
	
	public void setTextColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}
	
	public void setText(String newText) {
		text = newText;
		// Measured once here, not on every draw, because both onMeasure and onDraw read this
		// cached width.
		textLength = (int) mPaint.measureText(text);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		int i;
		String fullText = this.text;
		if (this.text != null) {
			

			// Truncation only happens when the cached full width exceeds the laid-out width;
			// otherwise the string is drawn unchanged.
			if (textLength > this.getWidth()) {
				if (text.contains("(")&&text.contains(")")) {
					
					// 逐字截短，直到能放下为止，再多去掉一个字符留给省略号
					for (i = text.length(); i > 0; i--) {
						text = text.substring(0, i);
						int subTextLength = (int) mPaint.measureText(text);
						if (subTextLength >= this.getWidth()) {
							continue;
						}
						if (i >= 2) {
							text = text.substring(0, i - 1);
						}

						break;
					}
					text = text + "...)";
				
					// The baseline at -ascent puts the top of the glyphs at the top edge of the
					// view.
					canvas.drawText(this.text, 0, -mPaint.ascent(), mPaint);
				}else{
					
					for (i = text.length(); i > 0; i--) {
						text = text.substring(0, i);
						int subTextLength = (int) mPaint.measureText(text);
						if (subTextLength >= this.getWidth()) {
							continue;
						}
						if (i >= 2) {
							text = text.substring(0, i - 1);
						}

						break;
					}
					text = text + "...";
					
					canvas.drawText(this.text, 0, -mPaint.ascent(), mPaint);
				}

			} else
				canvas.drawText(this.text, 0, -mPaint.ascent(), mPaint);

		}
		// Restores the untruncated string so the next draw starts from the full text instead of
		// cutting an already shortened one.
		this.text = fullText;
		super.onDraw(canvas);
	}
	
	
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
        int width = measureWidth(widthMeasureSpec);
        
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
	}
	
	/**
	 * Takes the size as given under EXACTLY; otherwise it is the text height plus vertical
	 * padding, capped by the parent's size under AT_MOST. Example: ascent -14, descent 4, padding
	 * 2+2 gives 22.
	 */
	private int measureHeight(int heightMeasureSpec) {  
        int result = 0;  
        int mode = MeasureSpec.getMode(heightMeasureSpec);  
        int size = MeasureSpec.getSize(heightMeasureSpec);  
        int mBoundAscent = (int) mPaint.ascent();    
        if (mode == MeasureSpec.EXACTLY) {  
            result = size;  
        } else {  
            result = (int) (-mBoundAscent + mPaint.descent() + getPaddingBottom() + getPaddingTop());  
            if (mode == MeasureSpec.AT_MOST) {  
                result = Math.min(result, size);  
            }  
        }  
        return result;  
    }  
      
    /**
     * Under wrap_content the width is the cached text width plus horizontal padding, so it is only
     * padding before setText has been called.
     */
    private int measureWidth(int widthMeasureSpec) {  
        int result = 0;  
        int mode = MeasureSpec.getMode(widthMeasureSpec);  
        int size = MeasureSpec.getSize(widthMeasureSpec);  
        if (mode == MeasureSpec.EXACTLY) {  
            result = size;  
        } else {  
            result = textLength + getPaddingRight() + getPaddingLeft();  
            if (mode == MeasureSpec.AT_MOST) {  
                result = Math.min(result, size);  
            }  
        }  
        return result;  
    }  

}
