/*
 * Shows an intro in a ViewPager with a "n / total" indicator and a start button. Each page is a
 * TextView inflated from one layout and filled from PAGE_TEXTS. onPageSelected drives both the
 * indicator and the button's visibility. The start button records the launch in preferences, opens
 * MainActivity and closes this screen. Back is swallowed.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: shown by StartActivity on the first launch; the last page's button records the launch
 * and goes on to MainActivity.
 */
public class GuidanceActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Page count and order come from this array. Adding a string id here adds a page, and the last
	 * entry is the one that shows the start button.
	 */
	private static final int[] PAGE_TEXTS = { R.string.guidance_page1, R.string.guidance_page2,
			R.string.guidance_page3 };
	private ViewPager guidancePager;
	private TextView guidanceIndicator;
	private Button guidanceStart;
	/**
	 * Pages are built once and kept. The adapter adds and removes these same views rather than
	 * inflating new ones.
	 */
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		initViews();
		initViewListener();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void initViews() {
		guidancePager = (ViewPager) findViewById(R.id.guidance_pager);
		guidanceIndicator = (TextView) findViewById(R.id.guidance_indicator);
		guidanceStart = (Button) findViewById(R.id.guidance_start);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < PAGE_TEXTS.length; i++) {
			TextView page = (TextView) inflater.inflate(R.layout.activity_guidance_page, guidancePager, false);
			page.setText(PAGE_TEXTS[i]);
			pages.add(page);
		}
		guidancePager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The view object itself is the page key, which is why isViewFromObject compares
				// by identity.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Called directly because the listener is not registered yet and the pager does not report
		// its first page. For example, with three pages this sets "1 / 3" and hides the button.
		onPageSelected(0);
	}

	@Override
	public void initViewListener() {
		guidancePager.addOnPageChangeListener(this);
		guidanceStart.setOnClickListener(this);
	}

	@Override
	public void onPageSelected(int position) {
		guidanceIndicator.setText((position + 1) + " / " + pages.size());
		guidanceStart.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guidance_start:
			PreferenceUtils.recordLaunch(this);
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// StartActivity below never routes again, so Back would strand the user on the splash.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void httpReqResult(Message msg) {
	}
}
