package com.miledex.sixteenhourapp.interfaces;

/**
 * activity的create方法里面的方法进行结构优化
 * @Description 
 *  使用时只需要在onCreate中，
 *  initViews();
 *  initViewListener();
 *  就行，这样结构也清晰了，如果有其他需要自己定义的，在子类中在次定义就是
 *
 */

public interface OnCreateActivityViewLietener {
	/**
	 * Called first in onCreate; initViewListener then wires up the views found here.
	 */
	public void initViews();
	public void initViewListener();
	
}
