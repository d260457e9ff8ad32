package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.fragment.BuyHouseFragment;
import com.miledex.sixteenhourapp.view.ClearEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The house plate: building list and filters, map, building pages, commercial projects, news, schools, shuttle, leads. */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {

	@Before
	public void backend() {
		AppRun.backend();
	}

	@Test
	public void buildingListFiltersSearchesAndOpensBuildings() {
		final Activity houses = AppRun.follow(tile(R.id.maifang_img1));
		assertEquals("新房", ((TextView) houses.findViewById(R.id.title)).getText().toString());
		final ListView list = (ListView) houses.findViewById(R.id.listview);
		awaitRows(list, "[天府南城壹号, 锦江悦府, 高新天誉, 南湖别墅, 武侯新城]");

		houses.findViewById(R.id.textArge).performClick();
		tap("高新区");
		awaitRows(list, "[高新天誉, 南湖别墅]");
		houses.findViewById(R.id.textPrice).performClick();
		tap("8000-12000元");
		awaitRows(list, "[高新天誉]");
		assertEquals("8000-12000元", ((TextView) houses.findViewById(R.id.textPrice)).getText().toString());

		ClearEditText search = (ClearEditText) houses.findViewById(R.id.filter_edit_list);
		search.setText("地铁");
		awaitShown("the label suggestion", "地铁盘");
		tap("地铁盘");
		awaitRows(list, "[天府南城壹号, 高新天誉]");
		assertEquals("区域", ((TextView) houses.findViewById(R.id.textArge)).getText().toString());

		list.performItemClick(list, 0, 0);
		Intent page = AppRun.awaitNextStarted(houses);
		assertEquals(HousesDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("天府南城壹号", ((PropertyList) page.getSerializableExtra("hoursedetail")).getPropertyName());
	}

	// ---- helpers ----

	/** The names of the buildings a list holds. */
	static String names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof PropertyList) {
				names.add(((PropertyList) list.getItemAtPosition(i)).getPropertyName());
			}
		}
		return names.toString();
	}

	static void awaitRows(final ListView list, final String names) {
		AppRun.await("rows " + names + " (shown: " + names(list) + ")", () -> names.equals(names(list)) && list.getVisibility() == View.VISIBLE);
	}

	/** Opens the home, turns to the 买房 tab and taps one of its tiles; returns the Intent the tile sends. */
	static Intent tile(int id) {
		final MainActivity main = AppRun.launch(MainActivity.class, new Intent(AppRun.context(), MainActivity.class));
		AppRun.await("the home's plates", () -> AppRun.texts(main.getWindow().getDecorView()).contains("买房"));
		final ViewPager pager = (ViewPager) main.findViewById(R.id.main_activity_pager);
		AppRun.await("the 买房 tab", () -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof BuyHouseFragment && f.getView() != null && f.isResumed()) {
					return true;
				}
			}
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount(), false);
			return false;
		});
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof BuyHouseFragment && f.getView() != null) {
				f.getView().findViewById(id).performClick();
			}
		}
		return AppRun.awaitNextStarted(main);
	}

	/** The root views of every window on screen: activities, dialogs and popups, newest last. */
	@SuppressWarnings("unchecked")
	static List<View> roots() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			return new ArrayList<View>((List<View>) views.get(instance));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Texts visible in every window. */
	static List<String> shown() {
		List<String> all = new ArrayList<String>();
		for (View root : roots()) {
			all.addAll(AppRun.texts(root));
		}
		return all;
	}

	static void awaitShown(String what, final String text) {
		AppRun.await(what, () -> shown().contains(text));
	}

	static void awaitGone(String what, final String text) {
		AppRun.await(what, () -> !shown().contains(text));
	}

	/** Taps the newest visible text (in any window) as a finger would: its nearest clickable ancestor. */
	static void tap(final String text) {
		awaitShown(text, text);
		List<View> roots = roots();
		for (int k = roots.size() - 1; k >= 0; k--) {
			View v = find(roots.get(k), text);
			while (v != null && !v.hasOnClickListeners()) {
				v = v.getParent() instanceof View ? (View) v.getParent() : null;
			}
			if (v != null) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("nothing to tap on " + text);
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = find(((ViewGroup) v).getChildAt(i), text);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}
}
