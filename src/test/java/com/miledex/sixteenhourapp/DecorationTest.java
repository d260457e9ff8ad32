package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miledex.sixteenhourapp.decoration.DesignerListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DecorationTest {

	@Before
	public void backend() {
		AppRun.backend();
	}

	@Test
	public void designersFromTheHouseholdTab() {
		final MainActivity main = AppRun.launch(MainActivity.class, new Intent(AppRun.context(), MainActivity.class));
		awaitText(main, "家居");
		click(find(root(main), "家居"));
		awaitText(main, "林设计");
		click(main.findViewById(R.id.designer_layout));
		Activity list = AppRun.follow(AppRun.awaitNextStarted(main));
		assertEquals(DesignerListActivity.class, list.getClass());
		ListView rows = (ListView) list.findViewById(R.id.designer_listview);
		awaitRows(rows, 20);
		assertEquals(Arrays.asList("林设计", "8从业时间", "共2套装修方案", "260元/㎡", "蓝山装饰"), row(rows, 0));
		scrollToEnd(rows);
		awaitRows(rows, 23);

		EditText search = (EditText) list.findViewById(R.id.designer_search);
		search.setText("保利");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		awaitRows(rows, 1);
		assertEquals("林设计", row(rows, 0).get(0));
		search.setText("");
		awaitRows(rows, 20);

		click(list.findViewById(R.id.designer_style));
		choose("新中式");
		awaitRows(rows, 7);
		assertEquals("周设计", row(rows, 0).get(0));
		click(list.findViewById(R.id.designer_order));
		choose("价格最低");
		awaitRowText(rows, "张设计");
		click(list.findViewById(R.id.designer_cost));
		choose("300元/㎡以上");
		awaitRows(rows, 4);
		click(list.findViewById(R.id.designer_years));
		choose("10年以上");
		awaitRows(rows, 2);
		assertEquals("10年以上", ((TextView) list.findViewById(R.id.designer_years)).getText().toString());
	}

	// ---- helpers ----

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static void awaitText(final Activity a, final String text) {
		AppRun.await("\"" + text + "\" on " + a.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(root(a), text) != null;
			}
		});
	}

	/** The first visible TextView whose text contains text. */
	static TextView find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static void awaitRows(final AdapterView<?> list, final int count) {
		AppRun.await(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
	}

	static void awaitRowText(final AdapterView<?> list, final String first) {
		AppRun.await("first row " + first, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0 && row(list, 0).contains(first);
			}
		});
	}

	/** Scrolls the list to its last row and lets it come to rest, which asks its PullToRefreshView for more. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.getAdapter().getCount() - 1, list.getLastVisiblePosition());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The texts a row shows. */
	static List<String> row(AdapterView<?> list, int position) {
		return AppRun.texts(((Adapter) list.getAdapter()).getView(position, null, list));
	}

	/** Taps an option of the open DesignerDialog dropdown. */
	static void choose(String option) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView options = (ListView) pop.getContentView().findViewById(R.id.listview);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (option.equals(options.getAdapter().getItem(i))) {
				click(options.getAdapter().getView(i, null, options).findViewById(R.id.textName));
				assertFalse(pop.isShowing());
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	static void click(View v) {
		assertTrue("clickable " + v, v.performClick());
	}
}
