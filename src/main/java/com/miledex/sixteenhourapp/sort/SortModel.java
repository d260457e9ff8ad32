/*
 * Plain holder for one list row: its raw name and the sort key that SortAdapter and
 * PinyinComparator2 read.
 */
package com.miledex.sixteenhourapp.sort;

/**
 * 按首字母排序的列表项：name为"显示名|值"，sortLetters为大写首字母（非字母为"111"）
 */
public class SortModel {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
