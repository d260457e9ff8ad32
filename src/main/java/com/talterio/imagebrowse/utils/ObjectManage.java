/*
 * Defines string codes for object types; ImageHelper saves to the storage root for "1".
 */
package com.talterio.imagebrowse.utils;

public class ObjectManage {

	// 16小时
	public final static String OBJECT_TYPE_16HOUR = "1";
	// 家政
	public final static String OBJECT_TYPE_HOUSE_KEEPER = "2";
}
