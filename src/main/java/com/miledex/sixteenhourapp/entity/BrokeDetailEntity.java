/*
 * Pairs one MExclusiveNews with its list of ExclusiveComment entries; both are plain references
 * set and read through accessors whose names keep the m prefix, as in getmMExclusiveNews.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

/**
 * 独家爆料
 * @ClassName BrokeDetailEntity
 */
public class BrokeDetailEntity {
	
	private MExclusiveNews mMExclusiveNews;
	
	private List<ExclusiveComment> mExclusiveComment;

	public MExclusiveNews getmMExclusiveNews() {
		return mMExclusiveNews;
	}

	public void setmMExclusiveNews(MExclusiveNews mMExclusiveNews) {
		this.mMExclusiveNews = mMExclusiveNews;
	}

	public List<ExclusiveComment> getmExclusiveComment() {
		return mExclusiveComment;
	}

	public void setmExclusiveComment(List<ExclusiveComment> mExclusiveComment) {
		this.mExclusiveComment = mExclusiveComment;
	}
	
	

}
