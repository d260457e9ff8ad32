/*
 * Groups four String values for one designer entry, KeyId, AvatarPic, DesignerName and GoodStyle,
 * each read and written through a getter and setter that store the value as given, null included.
 */
package com.miledex.sixteenhourapp.entity;

public class RecommendDesigner {
	private String KeyId;
	private String AvatarPic;
	private String DesignerName;
	private String GoodStyle;
	public String getKeyId() {
		return KeyId;
	}
	public void setKeyId(String keyId) {
		KeyId = keyId;
	}
	public String getAvatarPic() {
		return AvatarPic;
	}
	public void setAvatarPic(String avatarPic) {
		AvatarPic = avatarPic;
	}
	public String getDesignerName() {
		return DesignerName;
	}
	public void setDesignerName(String designerName) {
		DesignerName = designerName;
	}
	public String getGoodStyle() {
		return GoodStyle;
	}
	public void setGoodStyle(String goodStyle) {
		GoodStyle = goodStyle;
	}
	
}
