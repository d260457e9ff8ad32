/*
 * Supplies an icon resource id per page index plus the page count.
 */
package com.miledex.sixteenhourapp.external.viewpagerlibrary;

public interface IconPagerAdapter {

	int getIconResId(int index);

	int getCount();
}
