/*
 * Holds the weather header: twelve string fields and an int icon index, Img. Each of the thirteen
 * fields has a plain getter and setter, so the parser can fill it key by key and readers get the
 * values back unchanged.
 */
package com.miledex.sixteenhourapp.entity;

/**
 * 天气头部数据，由 JsonParse.parseWeather 填充。Img 为天气图标序号。
 */
public class WeatherDataEntity {

	private String Date;
	private String City_name;
	private String Week;
	/**
	 * Temperature and TemperatureFanwei are text, so units and range separators stay exactly as
	 * delivered.
	 */
	private String Temperature;
	private String TemperatureFanwei;
	private String Quality;
	/**
	 * Kept as text, so any numeric comparison needs parsing first.
	 */
	private String Pm25;
	private String Info;
	private String Direct;
	private String Power;
	private String Level;
	private String WindInfo;
	/**
	 * An int that stays 0 when never set, so an unset entity still yields index 0.
	 */
	private int Img;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getCity_name() {
		return City_name;
	}

	public void setCity_name(String city_name) {
		City_name = city_name;
	}

	public String getWeek() {
		return Week;
	}

	public void setWeek(String week) {
		Week = week;
	}

	public String getTemperature() {
		return Temperature;
	}

	public void setTemperature(String temperature) {
		Temperature = temperature;
	}

	public String getTemperatureFanwei() {
		return TemperatureFanwei;
	}

	public void setTemperatureFanwei(String temperatureFanwei) {
		TemperatureFanwei = temperatureFanwei;
	}

	public String getQuality() {
		return Quality;
	}

	public void setQuality(String quality) {
		Quality = quality;
	}

	public String getPm25() {
		return Pm25;
	}

	public void setPm25(String pm25) {
		Pm25 = pm25;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public String getDirect() {
		return Direct;
	}

	public void setDirect(String direct) {
		Direct = direct;
	}

	public String getPower() {
		return Power;
	}

	public void setPower(String power) {
		Power = power;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getWindInfo() {
		return WindInfo;
	}

	public void setWindInfo(String windInfo) {
		WindInfo = windInfo;
	}

	public int getImg() {
		return Img;
	}

	public void setImg(int img) {
		Img = img;
	}
}
