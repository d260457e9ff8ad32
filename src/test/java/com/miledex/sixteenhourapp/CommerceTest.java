package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.fragment.FuliFragment;
import com.miledex.sixteenhourapp.view.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.Backend;
import standin.backend.Store;

/** Issue 8: stores, offers, flash sale, points mall, coupons, orders, membership fee. */
@RunWith(RobolectricTestRunner.class)
public class CommerceTest {

	private Backend backend;

	@Before
	public void start() {
		backend = AppRun.backend();
	}

	@Test
	public void storesArePagedSearchedAndTheirActivityJoined() {
		JSONObject user = user("13915000101", 0);
		login(user);
		MainActivity main = home();
		final FuliFragment fuli = tab(main, "福利", FuliFragment.class);
		final ListView list = (ListView) fuli.getView().findViewById(R.id.news_listview);
		awaitText(fuli.getView(), "川味小馆");
		assertEquals(20, list.getAdapter().getCount());

		EditText search = (EditText) fuli.getView().findViewById(R.id.mall_search);
		search.setText("火锅");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.await("search result", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1 && AppRun.texts(fuli.getView()).contains("老街火锅");
			}
		});

		click(fuli.getView(), "老街火锅");
		Activity page = AppRun.follow(AppRun.awaitNextStarted(main));
		assertEquals(FuliDetailActivity.class, page.getClass());
		WebView web = (WebView) page.findViewById(R.id.quick_description_webview);
		assertEquals("http://service.nestly.example/welfare/welfare.html?ID=502", shadowOf(web).getLastLoadedUrl());
		pageSays(web, "12", "{\"ActivityId\":\"902\"}");
		awaitDialog("恭喜您获取成功");
		List<JSONObject> coupons = rows("ActivityRecords", "UserId", user.getString("UserID"));
		assertEquals(1, coupons.size());
		assertEquals("老街火锅", coupons.get(0).getString("StoreName"));
	}

	// ---- helpers ----

	/** A user of the backend stand-in with the given points (added once). */
	private JSONObject user(String phone, int points) {
		Store s = backend.store;
		synchronized (s) {
			JSONObject u = s.userByPhone(phone);
			if (u == null) {
				u = new JSONObject(true);
				u.put("UserID", phone.substring(5));
				u.put("TelePhone", phone);
				u.put("UserName", "用户" + phone.substring(7));
				u.put("RealName", "用户" + phone.substring(7));
				u.put("Password", "123456");
				u.put("UserType", 0);
				u.put("HeadUrl", "");
				u.put("IsCashier", 0);
				u.put("AddTime", Store.now());
				s.list("Users").add(u);
				if (points != 0) {
					JSONObject l = new JSONObject(true);
					l.put("TelePhone", phone);
					l.put("Name", "注册赠送");
					l.put("Delta", points);
					l.put("AddTime", "2025-01-01 10:00:00");
					s.list("IntegralLog").add(l);
				}
			}
			return u;
		}
	}

	/** Logs in through LoginActivity as a user does. */
	private static void login(JSONObject user) {
		final Activity login = AppRun.launch(LoginActivity.class, new Intent(AppRun.context(), LoginActivity.class));
		((EditText) login.findViewById(R.id.editPhone)).setText(user.getString("TelePhone"));
		((EditText) login.findViewById(R.id.editPassword)).setText(user.getString("Password"));
		login.findViewById(R.id.btnLogin).performClick();
		AppRun.await("login", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	private static MainActivity home() {
		final MainActivity main = AppRun.launch(MainActivity.class, new Intent(AppRun.context(), MainActivity.class));
		awaitText(main.getWindow().getDecorView(), "福利");
		return main;
	}

	/** Taps the home tab of that name and returns its fragment. */
	private static <T extends Fragment> T tab(MainActivity main, String name, final Class<T> type) {
		click(main.findViewById(R.id.main_activity_indicator), name);
		final MainActivity m = main;
		final Object[] found = new Object[1];
		AppRun.await(name + " tab", new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : m.getSupportFragmentManager().getFragments()) {
					if (type.isInstance(f) && f.getView() != null) {
						found[0] = f;
					}
				}
				return found[0] != null;
			}
		});
		return type.cast(found[0]);
	}

	/** The page in a MyWebView calls the app through its bridge, as the page's script does. */
	private static void pageSays(WebView web, String type, String json) {
		MyWebView.JsBridge bridge = (MyWebView.JsBridge) shadowOf(web).getJavascriptInterface(MyWebView.JS_NAME);
		bridge.htmlToAppAction(type, json);
	}

	private static void awaitText(final View root, final String text) {
		AppRun.await("\"" + text + "\" shown", new Callable<Boolean>() {
			public Boolean call() {
				return AppRun.texts(root).contains(text);
			}
		});
	}

	private static void awaitDialog(final String text) {
		AppRun.await("dialog \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && String.valueOf(AppRun.texts(d.getWindow().getDecorView())).contains(text);
			}
		});
	}

	/** Taps the clickable view holding that visible text. */
	private static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + AppRun.texts(root));
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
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

	/** Rows of a store list whose field equals value. */
	private List<JSONObject> rows(String list, String field, String value) {
		List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		synchronized (backend.store) {
			for (Object o : backend.store.list(list)) {
				if (value.equals(((JSONObject) o).getString(field))) {
					out.add((JSONObject) o);
				}
			}
		}
		return out;
	}
}
