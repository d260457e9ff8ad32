/*
 * Holds one recommended-property message: ID, image, title, time and content. All are strings with
 * plain getters and setters and no validation.
 */
package com.miledex.sixteenhourapp.entity;

/**
 * 推荐楼盘消息，由 JsonParse.parseHouseMessageList 填充。
 */
public class RecommendList {

	private String RecommendId;
	/**
	 * Stored as received; nothing here turns it into a full address or loads it.
	 */
	private String RecommendImg;
	private String RecommendTitle;
	/**
	 * Kept as text, so ordering entries by time requires parsing this value first.
	 */
	private String RecommendTime;
	private String RecommendContent;

	public String getRecommendId() {
		return RecommendId;
	}

	public void setRecommendId(String recommendId) {
		RecommendId = recommendId;
	}

	public String getRecommendImg() {
		return RecommendImg;
	}

	public void setRecommendImg(String recommendImg) {
		RecommendImg = recommendImg;
	}

	public String getRecommendTitle() {
		return RecommendTitle;
	}

	public void setRecommendTitle(String recommendTitle) {
		RecommendTitle = recommendTitle;
	}

	public String getRecommendTime() {
		return RecommendTime;
	}

	public void setRecommendTime(String recommendTime) {
		RecommendTime = recommendTime;
	}

	public String getRecommendContent() {
		return RecommendContent;
	}

	public void setRecommendContent(String recommendContent) {
		RecommendContent = recommendContent;
	}
}
