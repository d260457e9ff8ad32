/*
 * Holds one building label as a key ID and a label name, both Strings stored unchanged through
 * plain accessors.
 */
package com.miledex.sixteenhourapp.entity;

public class BuildingLabels {

    private String KeyID;

    private String LabelName;

	public String getKeyID() {
		return KeyID;
	}

	public void setKeyID(String keyID) {
		KeyID = keyID;
	}

	public String getLabelName() {
		return LabelName;
	}

	public void setLabelName(String labelName) {
		LabelName = labelName;
	}
    
}
