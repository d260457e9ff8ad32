/*
 * Describes one news item as filled from JSON. Most text fields and two of the counts are strings;
 * NewsType, CommentNum and ShowMode are ints; picture addresses are lists; and TopicNews is a
 * nested MTopicNews. Accessors store and return values as given, without copying lists or checking
 * ranges. AtlasPicses is the only field with a setter but no getter.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

/**
 * 新闻条目。fastjson 按 KeyID、NewsType 等键填充，收藏表也由它存取。
 */
public class MNewsInfo {

	private String KeyID;
	/**
	 * An int, so a missing key leaves it at 0 rather than null, and code that branches on it sees
	 * 0 for an item that was never set.
	 */
	private int NewsType;
	private String Title;
	private String PicUrl;
	private String LinkUrl;
	private String Digest;
	private String AddTime;
	private String Source;
	private String Labels;
	private String BuildId;
	private String TencentVideoUrl;
	private String TencentVideoCoverUrl;
	/**
	 * Hits and PraiseNum are strings while CommentNum is an int. Arithmetic on the first two needs
	 * parsing first, and an absent comment count reads as 0.
	 */
	private String Hits;
	private String PraiseNum;
	private int CommentNum;
	/**
	 * Both picture lists are held by reference and stay null when never set; the getters hand back
	 * the same instance.
	 */
	private List<String> NewPicUrls;
	private List<String> ContentPics;
	/**
	 * Also an int, defaulting to 0 when never set.
	 */
	private int ShowMode;
	private String Tag;
	private String Category;
	private String City;
	private String Content;
	/**
	 * The element type is Object, so entries keep whatever shape the parser produced.
	 */
	private List<Object> AtlasPicses;
	/**
	 * Stays null unless set.
	 */
	private MTopicNews TopicNews;

	public String getKeyID() {
		return KeyID;
	}

	public void setKeyID(String keyID) {
		KeyID = keyID;
	}

	public int getNewsType() {
		return NewsType;
	}

	public void setNewsType(int newsType) {
		NewsType = newsType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public String getDigest() {
		return Digest;
	}

	public void setDigest(String digest) {
		Digest = digest;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getLabels() {
		return Labels;
	}

	public void setLabels(String labels) {
		Labels = labels;
	}

	public String getBuildId() {
		return BuildId;
	}

	public void setBuildId(String buildId) {
		BuildId = buildId;
	}

	public String getTencentVideoUrl() {
		return TencentVideoUrl;
	}

	public void setTencentVideoUrl(String tencentVideoUrl) {
		TencentVideoUrl = tencentVideoUrl;
	}

	public String getTencentVideoCoverUrl() {
		return TencentVideoCoverUrl;
	}

	public void setTencentVideoCoverUrl(String tencentVideoCoverUrl) {
		TencentVideoCoverUrl = tencentVideoCoverUrl;
	}

	public String getHits() {
		return Hits;
	}

	public void setHits(String hits) {
		Hits = hits;
	}

	public String getPraiseNum() {
		return PraiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		PraiseNum = praiseNum;
	}

	public int getCommentNum() {
		return CommentNum;
	}

	public void setCommentNum(int commentNum) {
		CommentNum = commentNum;
	}

	public List<String> getNewPicUrls() {
		return NewPicUrls;
	}

	public void setNewPicUrls(List<String> newPicUrls) {
		NewPicUrls = newPicUrls;
	}

	public List<String> getContentPics() {
		return ContentPics;
	}

	public void setContentPics(List<String> contentPics) {
		ContentPics = contentPics;
	}

	public int getShowMode() {
		return ShowMode;
	}

	public void setShowMode(int showMode) {
		ShowMode = showMode;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setAtlasPicses(List<Object> atlasPicses) {
		AtlasPicses = atlasPicses;
	}

	public MTopicNews getTopicNews() {
		return TopicNews;
	}

	public void setTopicNews(MTopicNews topicNews) {
		TopicNews = topicNews;
	}
}
