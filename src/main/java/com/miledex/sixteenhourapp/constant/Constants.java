package com.miledex.sixteenhourapp.constant;

/**
 * 全局常量
 */
public class Constants {

	/** 城市板块的板块名（首页中名称在此列表中的板块显示为城市频道） */
	public static final String[] CITY = { "成都", "长沙", "西安", "杭州" };
}
