/*
 * Converts text to pinyin one character at a time through pinyin4j, using one shared output format
 * set up once in the private constructor; characters that have no reading pass through unchanged.
 */
package com.miledex.sixteenhourapp.sort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音：汉字转为小写无声调拼音，其他字符（字母、数字等）原样保留
 */
public class CharacterParser {

	private static CharacterParser instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	/**
	 * Created lazily on the first call; synchronized keeps two concurrent first callers from each
	 * creating an instance.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		// Lowercase, no tone marks, and ü written as v, so 女 becomes "nv".
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 整个字符串转为拼音，多音字取第一个读音
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			char ch = chs.charAt(i);
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (Exception e) {
				pinyin = null;
			}
			// Non-Chinese characters yield null, and a failed conversion is treated the same way,
			// so "北京a1" becomes "beijinga1".
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0]);
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
