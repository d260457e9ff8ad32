/*
 * Pairs a rule name with its point text, both strings. Serializable lets instances be put into
 * Intent extras or bundles.
 */
package com.miledex.sixteenhourapp.entity;

import java.io.Serializable;

/**
 * 积分规则一项：名称与加分，如 "签到" / "+5"。
 */
public class ScoreEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Name;
	private String Content;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
