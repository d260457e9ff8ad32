/*
 * Orders SortModel items by their sortLetters string and pushes every "111" item to the end.
 */
package com.miledex.sixteenhourapp.sort;

import java.util.Comparator;

/**
 * 按首字母排序SortModel，非字母("111")排在最后；同一字母保持原有顺序
 */
public class PinyinComparator2 implements Comparator<SortModel> {

	private static final String OTHER = "111";

	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = OTHER.equals(o1.getSortLetters());
		boolean other2 = OTHER.equals(o2.getSortLetters());
		if (other1 || other2) {
			// Two "111" items compare equal; if only one of them is "111", it sorts after the
			// other.
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
