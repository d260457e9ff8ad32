/*
 * Stateless singleton that replaces each "[e" + hex code point + "]" code in a string with the
 * character it names.
 */
package com.miledex.sixteenhourapp.emoji;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把消息中的表情代码"[e+十六进制码位]"转换为对应的Unicode字符
 */
public class EmojiParser {

	/**
	 * 4 to 6 hex digits, for example "[e1f600]".
	 */
	private static final Pattern CODE = Pattern.compile("\\[e([0-9a-fA-F]{4,6})\\]");
	private static EmojiParser instance;

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiParser();
		}
		return instance;
	}

	private EmojiParser() {
	}

	public String parseEmoji(String content) {
		if (content == null) {
			return "";
		}
		Matcher m = CODE.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Six hex digits stay within 0xFFFFFF, so parseInt cannot overflow. Values above
			// 0x10FFFF fail isValidCodePoint and are kept as the code text.
			int cp = Integer.parseInt(m.group(1), 16);
			String replacement = Character.isValidCodePoint(cp)
					? new String(Character.toChars(cp)) : m.group();
			// quoteReplacement makes any backslash or dollar sign in the replacement count as a
			// literal character.
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		// Copies the text after the last match.
		m.appendTail(sb);
		return sb.toString();
	}
}
