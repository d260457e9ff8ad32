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
		scrollToEnd(list);
		AppRun.await("page 2", () -> list.getAdapter().getCount() == 22);

		EditText search = (EditText) fuli.getView().findViewById(R.id.mall_search);
		search.setText("火锅");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.await("search result", () -> list.getAdapter().getCount() == 1 && AppRun.texts(fuli.getView()).contains("老街火锅"));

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

	@Test
	public void offersAreListedClaimedAndOpenedForUse() {
		JSONObject user = user("13915000201", 0);
		login(user);
		Activity offers = AppRun.launch(TehuiActivity.class, new Intent(AppRun.context(), TehuiActivity.class));
		final ListView list = (ListView) offers.findViewById(R.id.news_listview);
		awaitText(list, "城南羽毛球馆");
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
		scrollToEnd(list);
		AppRun.await("page 2", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 12);

		clickRow(list, "星光游泳馆");
		Intent next = AppRun.awaitNextStarted(offers);
		assertEquals("8002", next.getStringExtra("keyID"));
		Activity detail = AppRun.follow(next);
		View head = detail.findViewById(R.id.th_detail_join);
		awaitText(head, "领取优惠");
		awaitText(detail.getWindow().getDecorView(), "优惠：单次票立减20元");
		head.performClick();
		awaitDialog("领取成功");
		awaitText(detail.findViewById(R.id.th_detail_people), "4");
		List<JSONObject> mine = rows("PavilionUsers", "TelePhone", user.getString("TelePhone"));
		assertEquals(1, mine.size());

		head.performClick();
		Intent use = AppRun.awaitNextStarted(detail);
		assertEquals(VerificationDetailActivity.class.getName(), use.getComponent().getClassName());
		assertEquals(mine.get(0).getString("KeyID"), use.getStringExtra("verification_detail_id"));
		assertEquals("0", use.getStringExtra("verification_detail_status"));
	}

	@Test
	public void offerCommentsAreWrittenRepliedLikedDeletedAndShared() {
		JSONObject user = user("13915000202", 0);
		JSONObject other;
		synchronized (backend.store) {
			other = new JSONObject(true);
			other.put("KeyID", String.valueOf(backend.store.nextId("Comments", "KeyID")));
			other.put("NewsID", "8003");
			other.put("NewsType", "2");
			other.put("TelePhone", "13915000299");
			other.put("RealName", "张三");
			other.put("HeadUrl", "");
			other.put("Content", "教练很专业");
			other.put("ParentID", "");
			other.put("ParentName", "");
			other.put("PraiseNum", 0);
			other.put("IsDelete", 0);
			other.put("AddTimeStr", "2025-05-01 10:00:00");
			other.put("AddTimeStamp", 1746064800000L);
			backend.store.list("Comments").add(other);
		}
		login(user);
		Activity detail = AppRun.follow(new Intent(AppRun.context(), TehuiDetailActivity.class).putExtra("keyID", "8003"));
		final View root = detail.getWindow().getDecorView();
		awaitText(root, "教练很专业");

		detail.findViewById(R.id.comment_content).performClick();
		say("周末一起去");
		awaitText(root, "周末一起去");
		JSONObject mine = rows("Comments", "Content", "周末一起去").get(0);
		assertEquals(user.getString("TelePhone"), mine.getString("TelePhone"));

		View row = rowOf(root, "教练很专业");
		row.findViewById(R.id.comment_layout).performClick();
		AppRun.await("like stored", () -> other.getIntValue("PraiseNum") == 1);
		row.findViewById(R.id.share_comment_adapter_reply).performClick();
		say("同意");
		AppRun.await("reply stored", () -> rows("Comments", "ParentID", other.getString("KeyID")).size() == 1);

		rowOf(root, "周末一起去").findViewById(R.id.share_comment_layout).performLongClick();
		click(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
		confirm("删除该条回复?");
		AppRun.await("comment deleted", () -> mine.getIntValue("IsDelete") == 1);

		detail.findViewById(R.id.rippleViewIcon2).performClick();
		android.app.AlertDialog board = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		board.getListView().performItemClick(null, 0, 0);
		AppRun.await("forward stored", () -> rows("Forwards", "KeyID", "8003").size() == 1);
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
				JSONObject signIns = new JSONObject(true);
				signIns.put("TelePhone", phone);
				signIns.put("Days", new com.alibaba.fastjson.JSONArray());
				signIns.put("TotalIntegral", points);
				s.list("SignIns").add(signIns);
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

	/** Types the text into the comment dialog and sends it. */
	private static void say(String text) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editContent)).setText(text);
		d.findViewById(R.id.textDetermine).performClick();
	}

	/** Presses the confirm button of the app's dialog showing that text. */
	private static void confirm(String text) {
		awaitDialog(text);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_sure).performClick();
	}

	/** The list row (a direct child of a ListView) showing that text. */
	private static View rowOf(View root, String text) {
		View v = find(root, text);
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the list row showing that text. */
	private static void clickRow(ListView list, String text) {
		View row = find(list, text);
		for (int i = 0; row == null && i < list.getCount(); i++) {
			list.setSelection(i);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			row = find(list, text);
		}
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its last row and lets go, as a pull-up does. */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		android.widget.AbsListView.OnScrollListener l = org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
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
