/*
 * Integer role codes to compare against the user type stored in LoginAccount, plus global static
 * slots for a news item and two ID strings; ROLE_AUTHENTICATION and ROLE_COUNSELOR share the value
 * 2.
 */
package com.miledex.sixteenhourapp.account;

import com.miledex.sixteenhourapp.entity.MNewsInfo;

/**
 * 用户角色描述类
 * 
 */
public class UserRole {

	public static final int ROLE_BROKER = 5;
	public static final int ROLE_SERVICE = 4;
	public static final int ROLE_AUTHENTICATION = 2;
	public static final int ROLE_MASS = 0;
	public static final int ROLE_FINANCE = 7;
	public static final int ROLE_DRIVER = 1;
	public static final int ROLE_COUNSELOR = 2;
	public static final int ROLE_FOUNDATION_PERMISSION = 6;
	public static MNewsInfo mNewsInfo;
	public static String pId;
	public static String storeId;
}
