/*
 * Groups a gallery's title, its praise and comment counts (kept as text) and its list of
 * ImageGatherItem entries. The accessors store and return values unchanged.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

/**
 * 图集：标题、赞数、评论数与图片列表，由 JsonParse.parseImageGather 填充。
 */
public class ImageGather {

	private String Title;
	private String PraiseNum;
	private String CommentNum;
	/**
	 * Held by reference, and the getter returns that same list, so a caller that modifies it
	 * changes this gallery.
	 */
	private List<ImageGatherItem> mGatherItems;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPraiseNum() {
		return PraiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		PraiseNum = praiseNum;
	}

	public String getCommentNum() {
		return CommentNum;
	}

	public void setCommentNum(String commentNum) {
		CommentNum = commentNum;
	}

	public List<ImageGatherItem> getmGatherItems() {
		return mGatherItems;
	}

	public void setmGatherItems(List<ImageGatherItem> mGatherItems) {
		this.mGatherItems = mGatherItems;
	}
}
