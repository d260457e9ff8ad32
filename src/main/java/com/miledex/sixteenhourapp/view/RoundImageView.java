/*
 * An ImageView that ignores the usual drawable drawing and instead paints its drawable, scaled to
 * cover and centred, as a circle whose diameter is the shorter side of the padded area. Any
 * drawable that is not a BitmapDrawable is first rendered into a new bitmap by toBitmap.
 */
package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画成圆
 */
public class RoundImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The content area inside the padding; both the circle and the scaling are based on it.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		Bitmap bitmap = toBitmap(getDrawable(), w, h);
		// w and h are checked as well because toBitmap can still return a bitmap from the
		// intrinsic size when the view has no room.
		if (bitmap == null || w <= 0 || h <= 0) {
			return;
		}
		float size = Math.min(w, h);
		// Centre crop: the shorter side of the picture fills the circle.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// Example: a 100x100 area and a 200x400 bitmap give scale max(0.5, 0.25) = 0.5, so the
		// bitmap becomes 100x200. It is then moved up by 50 so its middle sits in the circle.
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP repeats the edge pixels, which matters only where the scaled bitmap fails to reach
		// the circle's edge.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// Only the circle is filled, so corners outside it stay transparent whatever the picture
		// holds.
		canvas.drawCircle(cx, cy, size / 2f, paint);
	}

	/**
	 * Returns the drawable's own bitmap when it has one; otherwise it draws into a new ARGB_8888
	 * bitmap on every call.
	 */
	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as plain colours, fall back to the view's
		// content size.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		// Returns null when neither source gives a positive size, and onDraw then draws nothing.
		if (bw <= 0 || bh <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
