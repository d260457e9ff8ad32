/*
 * Emoji handling on the input side. faceSpannable puts a code into the text box under a FaceSpan
 * that draws the emoji. convertToMsg writes each span's code back into plain text for sending.
 * getExpressionString enlarges emoji in text that EmojiParser has already turned into characters.
 * The FACES table is shared with the face panel.
 */
package com.miledex.sixteenhourapp.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 表情与消息文字的互相转换。
 * 消息中的表情以代码"[e+十六进制码位]"保存（如"[e1f600]"）；输入框中该代码上覆盖FaceSpan，显示为表情。
 */
public class ParseEmojiMsgUtil {

	/** 表情面板中的表情（Unicode码位） */
	static final int[] FACES = new int[56];

	static {
		// 56 consecutive code points, from U+1F600 to U+1F637.
		for (int i = 0; i < FACES.length; i++) {
			FACES[i] = 0x1F600 + i;
		}
	}

	static String toCode(int codePoint) {
		// toHexString gives lower case with no padding: 0x1F600 becomes "[e1f600]", five digits,
		// which EmojiParser's pattern accepts.
		return "[e" + Integer.toHexString(codePoint) + "]";
	}

	static boolean isFace(int codePoint) {
		// A range test is enough only because FACES is filled with consecutive values.
		return codePoint >= FACES[0] && codePoint <= FACES[FACES.length - 1];
	}

	/** 输入框用：文字为表情代码，显示为表情 */
	static SpannableString faceSpannable(int codePoint) {
		String code = toCode(codePoint);
		SpannableString span = new SpannableString(code);
		// The span covers the whole code text, so the field's real text is the code and
		// convertToMsg can find the span by its range.
		span.setSpan(new FaceSpan(code, new String(Character.toChars(codePoint))), 0, code.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 把已转成Unicode的消息文字（见EmojiParser.parseEmoji）中的表情稍放大显示
	 */
	public static SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str == null ? "" : str);
		String text = spannable.toString();
		int i = 0;
		while (i < text.length()) {
			// The text is walked by code point because these emoji lie outside the BMP and each
			// takes two chars.
			int cp = text.codePointAt(i);
			int len = Character.charCount(cp);
			if (isFace(cp)) {
				spannable.setSpan(new RelativeSizeSpan(1.2f), i, i + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += len;
		}
		return spannable;
	}

	/**
	 * 输入框内容转为要发送的消息文字：表情替换为其代码
	 */
	public static String convertToMsg(CharSequence cs, Context context) {
		if (cs == null) {
			return "";
		}
		// Replacing from the end, as sorted below, keeps earlier start and end offsets valid.
		StringBuilder sb = new StringBuilder(cs.toString());
		if (cs instanceof Spanned) {
			final Spanned spanned = (Spanned) cs;
			FaceSpan[] spans = spanned.getSpans(0, cs.length(), FaceSpan.class);
			// 从后往前替换，前面的位置不受影响
			Arrays.sort(spans, new Comparator<FaceSpan>() {
				@Override
				public int compare(FaceSpan a, FaceSpan b) {
					return spanned.getSpanStart(b) - spanned.getSpanStart(a);
				}
			});
			for (FaceSpan span : spans) {
				int start = spanned.getSpanStart(span);
				int end = spanned.getSpanEnd(span);
				// A span's start is -1 when it is no longer attached, so it is skipped.
				if (start >= 0 && end >= start) {
					sb.replace(start, end, span.code);
				}
			}
		}
		return sb.toString();
	}

	/** 用表情字符代替所覆盖的代码文字进行绘制 */
	static class FaceSpan extends ReplacementSpan {
		/**
		 * Kept so convertToMsg can write the code back in place of whatever the span covers.
		 */
		final String code;
		private final String face;

		FaceSpan(String code, String face) {
			this.code = code;
			this.face = face;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			if (fm != null) {
				// Copying the paint's metrics keeps the line height the same as plain text.
				paint.getFontMetricsInt(fm);
			}
			// The width is measured from the emoji, not the longer code text it hides.
			return (int) Math.ceil(paint.measureText(face));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
				int y, int bottom, Paint paint) {
			canvas.drawText(face, x, y, paint);
		}
	}
}
