/*
 * Groups date parts, a sign-in count, home pictures, two MNewsInfo lists, and lists of
 * SportPerferentialEntity and SportZoneEntity into one object read and written through plain
 * accessors, with every list held and returned as the instance given.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动馆列表整体实体
 */
public class SportListEntity {

	/**
	 * DateDay, DateMonth and SignInNum are primitive ints, so an unset value reads as 0 rather
	 * than null; DateWeek is a String and stays null until set.
	 */
	private int DateDay;      //今天日
	private int DateMonth;    //今天月
	private String DateWeek;  //今天周
	/**
	 * Typed as ArrayList, so setHomePic accepts only that class.
	 */
	private ArrayList<String> HomePic;
	private int SignInNum;    //签到人数
	/**
	 * NewsList and ShufflePicNews share the element type MNewsInfo but are separate fields, and
	 * setting one leaves the other unchanged.
	 */
	private List<MNewsInfo> NewsList;//最新动态列表
	private List<MNewsInfo> ShufflePicNews;//轮播图
	//特惠天天抢
	private List<SportPerferentialEntity>  mSportPerferentialEntity;
	//分区
	private List<SportZoneEntity> mSportZoneEntity;

	public int getDateDay() {
		return DateDay;
	}

	public void setDateDay(int dateDay) {
		DateDay = dateDay;
	}

	public int getDateMonth() {
		return DateMonth;
	}

	public void setDateMonth(int dateMonth) {
		DateMonth = dateMonth;
	}

	public String getDateWeek() {
		return DateWeek;
	}

	public void setDateWeek(String dateWeek) {
		DateWeek = dateWeek;
	}

	public ArrayList<String> getHomePic() {
		return HomePic;
	}

	public void setHomePic(ArrayList<String> homePic) {
		HomePic = homePic;
	}

	public int getSignInNum() {
		return SignInNum;
	}

	public void setSignInNum(int signInNum) {
		SignInNum = signInNum;
	}

	public List<MNewsInfo> getNewsList() {
		return NewsList;
	}

	public void setNewsList(List<MNewsInfo> newsList) {
		NewsList = newsList;
	}

	public List<SportPerferentialEntity> getmSportPerferentialEntity() {
		return mSportPerferentialEntity;
	}

	public void setmSportPerferentialEntity(
			List<SportPerferentialEntity> mSportPerferentialEntity) {
		this.mSportPerferentialEntity = mSportPerferentialEntity;
	}

	public List<SportZoneEntity> getmSportZoneEntity() {
		return mSportZoneEntity;
	}

	public void setmSportZoneEntity(List<SportZoneEntity> mSportZoneEntity) {
		this.mSportZoneEntity = mSportZoneEntity;
	}

	public List<MNewsInfo> getShufflePicNews() {
		return ShufflePicNews;
	}

	public void setShufflePicNews(List<MNewsInfo> shufflePicNews) {
		ShufflePicNews = shufflePicNews;
	}
}
