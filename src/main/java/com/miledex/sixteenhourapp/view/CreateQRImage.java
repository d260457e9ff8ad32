package com.miledex.sixteenhourapp.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片并显示到给定的ImageView，中间可放一个logo
 */
public class CreateQRImage {

	private final ImageView imageView;

	public CreateQRImage(ImageView imageView) {
		this.imageView = imageView;
	}

	/**
	 * Encodes content as a width x height QR code, draws logo (may be null) in the centre at a
	 * fifth of the size, shows it in the ImageView and returns it.
	 */
	public Bitmap createQRImage(String content, int width, int height, Bitmap logo) throws WriterException {
		if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// High error correction keeps the code readable under the centre logo.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
			int logoW = width / 5;
			int logoH = height / 5;
			int left = (width - logoW) / 2;
			int top = (height - logoH) / 2;
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(logo, null, new Rect(left, top, left + logoW, top + logoH), null);
		}
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
		return bitmap;
	}
}
