/*
 * A RelativeLayout that draws a fading ripple over its children on each click. onTouchEvent
 * records where the finger lifted, and performClick starts the ripple from there, or from the
 * centre. dispatchDraw then repaints each frame from the elapsed time until the delayed finish
 * runnable stops it and calls the completion listener. Colour, alpha, timing, shape, padding and
 * an optional zoom come from the RippleView styleable attributes.
 */
package com.talterio.imagebrowse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.talterio.imagebrowse.R;

/**
 * 带水波纹点击效果的布局。点击照常走 performClick → OnClickListener，
 * 同时从触点（或中心）画出波纹，波纹结束后回调 OnRippleCompleteListener。
 * 属性见 R.styleable.RippleView：rv_type 0 单圈、1 双圈、2 矩形。
 */
public class RippleView extends RelativeLayout {

	public interface OnRippleCompleteListener {
		void onComplete(RippleView rippleView);
	}

	/**
	 * Any value other than these two, including the default 0, draws a single circle.
	 */
	private static final int TYPE_DOUBLE = 1;
	private static final int TYPE_RECTANGLE = 2;

	/**
	 * Despite the name, this is a delay in milliseconds between redraws, not frames per second.
	 */
	private int frameRate;
	private int rippleDuration;
	private int rippleAlpha;
	private int rippleType;
	private int ripplePadding;
	private boolean centered;
	private boolean hasZoom;
	private float zoomScale;
	private int zoomDuration;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * -1 means no touch point is known, and the ripple then starts from the centre.
	 */
	private float touchX = -1, touchY = -1;
	private float centerX, centerY;
	private long startTime;
	private boolean running;
	private OnRippleCompleteListener onCompletionListener;

	/**
	 * Ends the ripple after rippleDuration. The final invalidate clears the last frame before the
	 * listener runs.
	 */
	private final Runnable finish = new Runnable() {
		@Override
		public void run() {
			running = false;
			invalidate();
			if (onCompletionListener != null) {
				onCompletionListener.onComplete(RippleView.this);
			}
		}
	};

	public RippleView(Context context) {
		this(context, null);
	}

	public RippleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RippleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
		int color = a.getColor(R.styleable.RippleView_rv_color, Color.WHITE);
		// Peak alpha out of 255; it fades linearly to 0 over rippleDuration.
		rippleAlpha = a.getInteger(R.styleable.RippleView_rv_alpha, 90);
		frameRate = a.getInteger(R.styleable.RippleView_rv_framerate, 10);
		rippleDuration = a.getInteger(R.styleable.RippleView_rv_rippleDuration, 400);
		rippleType = a.getInt(R.styleable.RippleView_rv_type, 0);
		centered = a.getBoolean(R.styleable.RippleView_rv_centered, false);
		ripplePadding = a.getDimensionPixelSize(R.styleable.RippleView_rv_ripplePadding, 0);
		hasZoom = a.getBoolean(R.styleable.RippleView_rv_zoom, false);
		zoomScale = a.getFloat(R.styleable.RippleView_rv_zoomScale, 1.03f);
		zoomDuration = a.getInteger(R.styleable.RippleView_rv_zoomDuration, 200);
		a.recycle();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		setClickable(true);
		// ViewGroups skip drawing by default; this lets dispatchDraw paint the ripple.
		setWillNotDraw(false);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		onCompletionListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// Only the lift point is kept, since it is where a tap's click fires.
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		startRipple();
		// The click is always passed on, even if a running ripple means no new one is started.
		return super.performClick();
	}

	private void startRipple() {
		// A click during a ripple neither restarts it nor moves its centre.
		if (running) {
			return;
		}
		// A performClick called from code, with no touch before it, falls back to the centre.
		if (centered || touchX < 0) {
			centerX = getWidth() / 2f;
			centerY = getHeight() / 2f;
		} else {
			centerX = touchX;
			centerY = touchY;
		}
		// Cleared so the next click does not reuse an old touch point.
		touchX = touchY = -1;
		running = true;
		startTime = SystemClock.uptimeMillis();
		if (hasZoom) {
			ScaleAnimation zoom = new ScaleAnimation(1f, zoomScale, 1f, zoomScale,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			zoom.setDuration(zoomDuration);
			// One reversed repeat grows the view to zoomScale and back, taking twice zoomDuration
			// in total.
			zoom.setRepeatMode(Animation.REVERSE);
			zoom.setRepeatCount(1);
			startAnimation(zoom);
		}
		postDelayed(finish, rippleDuration);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!running) {
			return;
		}
		// Capped at 1 because a frame can be drawn after the duration but before finish runs.
		// Example: 100 ms into 400 gives 0.25.
		float progress = Math.min(1f,
				(SystemClock.uptimeMillis() - startTime) / (float) rippleDuration);
		// At progress 0.25 and alpha 90, the ripple is drawn at 67.
		int alpha = (int) (rippleAlpha * (1f - progress));
		paint.setAlpha(alpha);
		int w = getWidth(), h = getHeight();
		if (rippleType == TYPE_RECTANGLE) {
			canvas.drawRect(ripplePadding, ripplePadding, w - ripplePadding, h - ripplePadding, paint);
		} else {
			// The distance to the farthest corner, less the padding. Example: 200x100 with a touch
			// at (50, 20) gives hypot(150, 80) = 170, so the circle covers the view by the end.
			float maxRadius = (float) Math.hypot(Math.max(centerX, w - centerX),
					Math.max(centerY, h - centerY)) - ripplePadding;
			float radius = maxRadius * progress;
			canvas.save();
			// Keeps the circle inside the padded area while its radius grows past the edges.
			canvas.clipRect(ripplePadding, ripplePadding, w - ripplePadding, h - ripplePadding);
			canvas.drawCircle(centerX, centerY, radius, paint);
			// The inner ring is drawn at 60% of the radius and half the alpha.
			if (rippleType == TYPE_DOUBLE && radius > 0) {
				paint.setAlpha(alpha / 2);
				canvas.drawCircle(centerX, centerY, radius * 0.6f, paint);
			}
			canvas.restore();
		}
		// Schedules the next frame; once finish sets running to false, dispatchDraw returns early
		// and the loop stops.
		postInvalidateDelayed(frameRate);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending finish means the completion listener is never called after
		// detaching.
		removeCallbacks(finish);
		running = false;
		super.onDetachedFromWindow();
	}
}
