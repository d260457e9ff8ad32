/*
 * Bundles the lists for one news response: three MNewsInfo lists and one RecommendDesigner list,
 * each stored and returned as the same reference with no copying or null checks.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

/*
 * 全部新闻返回数据
 */
public class AllNewsEntity {
	
	private List<MNewsInfo> lunboList;
	private List<MNewsInfo> tabList;
	private List<MNewsInfo> likeList;
	/**
	 * Capitalised field name, unlike its siblings; its accessors are still getDesignerList and
	 * setDesignerList.
	 */
	private List<RecommendDesigner> DesignerList;
	public List<MNewsInfo> getLunboList() {
		return lunboList;
	}
	public void setLunboList(List<MNewsInfo> lunboList) {
		this.lunboList = lunboList;
	}
	public List<MNewsInfo> getTabList() {
		return tabList;
	}
	public void setTabList(List<MNewsInfo> tabList) {
		this.tabList = tabList;
	}
	public List<MNewsInfo> getLikeList() {
		return likeList;
	}
	public void setLikeList(List<MNewsInfo> likeList) {
		this.likeList = likeList;
	}
	public List<RecommendDesigner> getDesignerList() {
		return DesignerList;
	}
	public void setDesignerList(List<RecommendDesigner> designerList) {
		DesignerList = designerList;
	}
}
