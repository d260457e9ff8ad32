/*
 * Holds four string lists, StyleSearch, PriceSearch, EmpTime and SortSearch, stored and returned
 * by reference with no copying.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class SearchList {
	/**
	 * Public fields: direct assignment and the setters write the same storage, so a change made
	 * either way is seen by the getters.
	 */
	public List<String> StyleSearch;
	public List<String> PriceSearch;
	public List<String> EmpTime;
	public List<String> SortSearch;
	public List<String> getStyleSearch() {
		return StyleSearch;
	}
	public void setStyleSearch(List<String> styleSearch) {
		StyleSearch = styleSearch;
	}
	public List<String> getPriceSearch() {
		return PriceSearch;
	}
	public void setPriceSearch(List<String> priceSearch) {
		PriceSearch = priceSearch;
	}
	public List<String> getEmpTime() {
		return EmpTime;
	}
	public void setEmpTime(List<String> empTime) {
		EmpTime = empTime;
	}
	public List<String> getSortSearch() {
		return SortSearch;
	}
	public void setSortSearch(List<String> sortSearch) {
		SortSearch = sortSearch;
	}
	
}
