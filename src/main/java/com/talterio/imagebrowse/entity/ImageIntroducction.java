package com.talterio.imagebrowse.entity;

import java.io.Serializable;

/**
 * 图片说明：str1 为标题（户型名），str2、str3 为两行补充文字（户型、面积）。
 */
public class ImageIntroducction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String str1;
	private String str2;
	private String str3;

	public String getStr1() {
		return str1;
	}

	public void setStr1(String str1) {
		this.str1 = str1;
	}

	public String getStr2() {
		return str2;
	}

	public void setStr2(String str2) {
		this.str2 = str2;
	}

	public String getStr3() {
		return str3;
	}

	public void setStr3(String str3) {
		this.str3 = str3;
	}
}
