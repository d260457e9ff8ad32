/*
 * Holds one gallery image. The caption and image path have getters, while the two ID fields have
 * setters only.
 */
package com.miledex.sixteenhourapp.entity;

/**
 * 图集中的一张图：说明文字与相对路径。
 */
public class ImageGatherItem {

	private String KeyID;
	private String ContentID;
	private String Content;
	/**
	 * Stored as received; nothing here adds a base address to it.
	 */
	private String ImagePath;

	public void setKeyID(String keyID) {
		KeyID = keyID;
	}

	public void setContentID(String contentID) {
		ContentID = contentID;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}
}
