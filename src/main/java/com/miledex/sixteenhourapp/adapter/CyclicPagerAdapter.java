/*
 * Loops a ViewPager over a fixed list of page views by reporting maxValue as the page count and
 * mapping each position to a view by position modulo the list size. With one view or none, the
 * real size is returned, so nothing loops. destroyItem removes nothing; instead, instantiateItem
 * detaches a view before re-adding it once the pager holds as many children as the list has views.
 */
package com.miledex.sixteenhourapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * CyclicPagerAdapter用来适配ViewPager，实现循环功能
 *
 */
public class CyclicPagerAdapter extends PagerAdapter {
	private List<View> picList;
	private int maxValue;

	public CyclicPagerAdapter(List<View> picList, int maxValue) {
		this.picList = picList;
		this.maxValue = maxValue;
	}

	@Override
	public int getCount() {
		return picList.size() <= 1 ? picList.size() : maxValue;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try{
			if(((ViewPager) container).getChildCount() == picList.size()){
				((ViewPager)container).removeView((View)picList.get(position % picList.size()));
			}
	    	((ViewPager)container).addView((View)picList.get(position % picList.size()), 0);
		}catch(Exception e){}
	    return picList.get(position % picList.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

}
