/*
 * Robolectric tests of the home screen's news tabs run against the backend, and the static helpers
 * here are reused by the news page tests. home() returns only when the recommend tab has a view;
 * the fragment lookups count only fragments whose view exists. Rows are counted through the
 * wrapped adapter, so header and footer views don't count. A fling to the end is mimicked by
 * reporting the idle scroll state to the list's listener, a pull to refresh by dispatching touch
 * events, and login() puts a reader into the store before logging in through the app.
 */
package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.fragment.BuyHouseFragment;
import com.miledex.sixteenhourapp.fragment.CityFragment;
import com.miledex.sixteenhourapp.fragment.FoodFragment;
import com.miledex.sixteenhourapp.fragment.HouseholdFragment;
import com.miledex.sixteenhourapp.fragment.RecommendFragment;
import com.miledex.sixteenhourapp.fragment.SixteenNumFragment;
import com.miledex.sixteenhourapp.fragment.SportNewFragment;
import com.miledex.sixteenhourapp.fragment.VideoFragment;
import com.swipeRefreshLayout.refresh.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.Backend;
import standin.backend.Store;

/** Home news tabs: the plate feed with carousel, weather, paging, refresh, the offline cache and opening a row. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppRunTestBase {

	@Before
	public void backend() {
		AppRun.backend();
		ShadowView.setUseRealViewAnimations(true);
	}

	@Test
	public void recommendTabPagesRefreshesAndOpensARow() {
		MainActivity main = home();
		final RecommendFragment tab = fragment(main, RecommendFragment.class);
		final ListView list = (ListView) tab.getView().findViewById(R.id.news_listview);
		// The first page holds 20 rows, and the weather and carousel appear as list headers, not
		// as rows.
		awaitRows(list, 20);
		List<String> seen = AppRun.texts(tab.getView());
		assertTrue(seen.toString(), seen.contains("地铁新线年内开通，沿线站点公布"));
		assertTrue("weather header", seen.contains("多云"));
		assertTrue("carousel and guess-you-like headers", list.getHeaderViewsCount() >= 2);

		scrollToEnd(list);
		// Page 2 must add rows after the first 20.
		AppRun.await("page 2", () -> rows(list) > 20);

		list.setSelection(0);
		// The pull-to-refresh is tried only once the list can no longer scroll up, so the pull
		// starts at the top.
		AppRun.await("back at the top", () -> !list.canScrollVertically(-1));
		pull((PullToRefreshView) tab.getView().findViewById(R.id.news_swipe_layout));
		AppRun.await("refresh prompt", new Callable<Boolean>() {
			public Boolean call() {
				return AppRun.texts(tab.getView()).contains("DAILYNEWS为您推荐了20条内容");
			}
		});
		// a pull while the server can't be reached closes again, so the next pull can start
		final PullToRefreshView swipe = (PullToRefreshView) tab.getView().findViewById(R.id.news_swipe_layout);
		// With the backend stopped, the pull fails; the header's height must go back to 0 so that
		// the next pull can start, and the backend is started again after.
		Backend.stop();
		pull(swipe);
		AppRun.await("the failed pull closed", () -> swipe.getChildAt(0).getLayoutParams().height == 0);
		AppRun.backend();

		int row = rowOf(list, "1002");
		// rowOf returns a list position that counts the headers, so performItemClick can use it as
		// it stands.
		list.performItemClick(list, row, 0);
		Intent next = AppRun.awaitNextStarted(main);
		assertEquals(NewsDetailWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("NewsKeyId"));
		assertEquals("no", next.getStringExtra("is_out_url"));
	}

	@Test
	public void everyNewsTabShowsItsPlate() {
		final MainActivity main = home();
		// Pairs of a tab's fragment class and a KeyID that must be among that tab's rows; rowOf
		// fails the test when it is missing.
		Object[] tabs = {CityFragment.class, "2001", BuyHouseFragment.class, "3001", HouseholdFragment.class, "6001",
				FoodFragment.class, "7001", SportNewFragment.class, "1301", VideoFragment.class, "1401",
				SixteenNumFragment.class, "1501"};
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_activity_pager);
		for (int i = 0; i < tabs.length; i += 2) {
			@SuppressWarnings("unchecked")
			final Class<? extends Fragment> type = (Class<? extends Fragment>) tabs[i];
			// A tab whose fragment has no view yet is reached by moving the pager to its last
			// page, and then it is waited for.
			if (fragmentOrNull(main, type) == null) {
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				AppRun.await(type.getSimpleName(), () -> fragmentOrNull(main, type) != null);
			}
			Fragment tab = fragment(main, type);
			final ListView list = (ListView) tab.getView().findViewById(R.id.news_listview);
			AppRun.await(tab.getClass().getSimpleName() + " rows", () -> rows(list) > 0);
			rowOf(list, (String) tabs[i + 1]);
		}
		assertTrue("designers", AppRun.texts(fragment(main, HouseholdFragment.class).getView()).contains("林设计"));
	}

	@Test
	public void offlineTheCachedFirstPageIsShown() {
		// One online home visit comes first; the offline launch must then still show a full first
		// page of 20 rows.
		home().finish();
		setOnline(false);
		MainActivity main = AppRun.launch(MainActivity.class, new Intent(AppRun.context(), MainActivity.class));
		AppRun.await("cached tabs", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
		RecommendFragment tab = fragment(main, RecommendFragment.class);
		awaitRows((ListView) tab.getView().findViewById(R.id.news_listview), 20);
	}

	// ---- helpers shared by the news tests ----

	static MainActivity home() {
		final MainActivity main = AppRun.home();
		AppRun.await("home tabs", () -> fragmentOrNull(main, RecommendFragment.class) != null);
		return main;
	}

	static <T extends Fragment> T fragmentOrNull(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// A fragment with no view is passed over, so a tab that was created but never shown
			// counts as absent.
			if (type.isInstance(f) && f.getView() != null) {
				return type.cast(f);
			}
		}
		return null;
	}

	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		T f = fragmentOrNull(a, type);
		if (f == null) {
			throw new AssertionError("no " + type.getSimpleName() + " shown");
		}
		return f;
	}

	/** Rows of a list, headers and footers left out. */
	static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Header and footer views live in the outer HeaderViewListAdapter, so the wrapped adapter
		// alone gives the data rows; a list with no adapter has 0.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a == null ? 0 : a.getCount();
	}

	/** The list position of the news item KeyID. */
	static int rowOf(ListView list, String keyId) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof MNewsInfo && keyId.equals(((MNewsInfo) item).getKeyID())) {
				return i;
			}
		}
		throw new AssertionError("no row " + keyId);
	}

	static void awaitRows(final ListView list, final int n) {
		// The count must equal n exactly, so 21 rows never satisfy a wait for 20.
		AppRun.await(n + " rows", () -> rows(list) == n);
	}

	/** The user flings the list to its end and lets go. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		AppRun.await("layout", () -> true);
		// The idle state is reported straight to the list's scroll listener, the way lifting the
		// finger ends a fling.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The user pulls the view down well past its trigger and lets go. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		float x = 10;
		// Down at y 5, then moves to 200 and 600, then up at 600, spread over 150 ms, goes well
		// past the trigger distance.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 600, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 600, 0));
	}

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) AppRun.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected Wi-Fi when online; with no active network the app sees itself as offline.
		shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}

	/** A reader (made in the backend's store when new) who logs in through LoginActivity. */
	static String login(String phone, String name) {
		synchronized (store()) {
			// A reader is created only when the phone is new, so a second login with the same
			// phone reuses that reader.
			if (store().userByPhone(phone) == null) {
				JSONObject u = new JSONObject(true);
				u.put("UserID", phone);
				u.put("TelePhone", phone);
				u.put("UserName", name);
				u.put("RealName", name);
				u.put("Password", "123456");
				u.put("UserType", 0);
				u.put("HeadUrl", "/head/" + phone + ".jpg");
				u.put("IsCashier", 0);
				store().list("Users").add(u);
			}
		}
		// The password matches the one stored for newly made readers, and the phone returned lets
		// tests compare TelePhone fields.
		AppRun.logIn(phone, "123456");
		return phone;
	}

	static Store store() {
		return AppRun.backend().store;
	}
}
