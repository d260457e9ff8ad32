/*
 * Groups the data for one points-store screen: an explanation text, two lists of
 * IntegralStoreNewEntity items and an int points value, each read and written through plain
 * accessors.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

/**
 * 积分商城全部数据
 * @ClassName AllIntegralStoreNewsEntity
 */
public class AllIntegralStoreNewsEntity {
    
	private String IntegralExplain;
	/**
	 * 轮播数据
	 */
	private List<IntegralStoreNewEntity> lunboList;
	/**
	 * Second item list, kept apart from lunboList though it holds the same element type.
	 */
	private List<IntegralStoreNewEntity> tabList;
	
	/**
	 * Primitive int, so it reads 0 rather than null until set.
	 */
	private int Integral;
	
	public String getIntegralExplain() {
		return IntegralExplain;
	}
	public void setIntegralExplain(String integralExplain) {
		IntegralExplain = integralExplain;
	}
	public List<IntegralStoreNewEntity> getLunboList() {
		return lunboList;
	}
	public void setLunboList(List<IntegralStoreNewEntity> lunboList) {
		this.lunboList = lunboList;
	}
	public List<IntegralStoreNewEntity> getTabList() {
		return tabList;
	}
	public void setTabList(List<IntegralStoreNewEntity> tabList) {
		this.tabList = tabList;
	}
	public int getIntegral() {
		return Integral;
	}
	public void setIntegral(int integral) {
		Integral = integral;
	}
	

}
