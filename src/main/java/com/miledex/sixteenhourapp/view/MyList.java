/*
 * A plain ListView subclass that only forwards the three standard constructors, so it scrolls and
 * measures exactly like ListView.
 */
package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新控件里的列表：普通可滚动的ListView
 */
public class MyList extends ListView {

	public MyList(Context context) {
		super(context);
	}

	public MyList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
