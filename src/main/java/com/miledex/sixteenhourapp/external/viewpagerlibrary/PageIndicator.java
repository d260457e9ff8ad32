/*
 * Defines a page indicator bound to a ViewPager, optionally at a starting position or with a
 * Context. It receives the pager's page-change callbacks and can forward them to another listener.
 */
package com.miledex.sixteenhourapp.external.viewpagerlibrary;

import android.content.Context;
import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view, int initialPosition);

    public void setViewPager(ViewPager view, int initialPosition,
                             Context context);

    public void setViewPager(ViewPager view);

    public void setCurrentItem(int item);

    public void notifyDataSetChanged();

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
