package com.miledex.sixteenhourapp.interfaces;

import android.view.View;

/**
 * fragment的onCreateView方法里面的方法进行结构优化
 * @Description 
 * 只需要在
 * onCreateView
 * initViews(rootView);
 * initViewListener();
 * return rootView
 * 这样就行
 *
 */

public interface OnCreateFragmentViewLietener {
	/**
	 * view is the inflated root that onCreateView returns afterwards.
	 */
	public void initViews(View view);
	public void initViewListener();
}
