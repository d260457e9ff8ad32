/*
 * Orders house styles by room count, ascending. Only when both counts are -1 does it fall back to
 * sort letters, with "@" first, "#" last and other letters in String order.
 */
package com.miledex.sixteenhourapp.sort;

import com.miledex.sixteenhourapp.entity.HouseStyleInfo;

import java.util.Comparator;

/**
 * 用来进行房型按房间数排序
 *
 */
public class PinyinHourseComparator  implements Comparator<HouseStyleInfo>{

	public int compare(HouseStyleInfo o1, HouseStyleInfo o2) {
		// 按房间数做优先排序
		Integer rooms1 = o1.getRoomNumBer();
		Integer rooms2 = o2.getRoomNumBer();
		int result = 1;
		if (rooms1 == -1 && rooms2 == -1) {
			// 房间数都为-1时,按字母顺序比较
			if(o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			}
			if(o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
				return -1;
			}else if(o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
				return 1;
			}else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		} else {
			// If only one count is -1, the counts compare as numbers, so -1 sorts before any
			// larger count; for example 2 vs 3 gives -1 and 3 vs 3 gives 0.
			if (rooms1 <= rooms2) {
				result = rooms1 < rooms2 ? -1 : 0;
			} else {
				result = 1;
			}
			return result;
		}
	}

}
