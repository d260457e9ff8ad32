package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.view.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The news page: article, like, favourite, comments (write, refuse, reply, like, delete). */
@RunWith(RobolectricTestRunner.class)
public class NewsPageTest {

	@Before
	public void backend() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppRun.backend();
	}

	@Test
	public void articleLoadsWithItsCommentsAndIsLikedAndFavourited() {
		NewsTest.login("13900000101", "读者甲");
		final NewsDetailWebActivity page = open("1002");
		MyWebView web = web(page);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://news.app.example/newDetail.html?ID=1002&AddTime="));
		assertTrue(url, url.endsWith("&TelePhone=1t9ooooo1o1"));
		finishLoading(page);
		awaitText(page, "终于等到新线了，上班方便多了");

		final int likes = praiseNum("1002");
		page.findViewById(R.id.imagePraise_layout).performClick();
		AppRun.await("like stored", () -> praiseNum("1002") == likes + 1);
		AppRun.await("like shown", () -> String.valueOf(likes + 1).equals(text(page, R.id.textHits)));

		page.findViewById(R.id.rippleEnshrine).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1002", new DBManage(page).queryCollect().get(0).getKeyID());
		page.findViewById(R.id.rippleEnshrine).performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(new DBManage(page).queryCollect().isEmpty());
	}

	// ---- helpers ----

	/** The news item as the lists hold it (MNewsInfo from the backend's item). */
	static MNewsInfo item(String keyId) {
		synchronized (NewsTest.store()) {
			return JSON.parseObject(NewsTest.store().find("News", "KeyID", keyId).toJSONString(), MNewsInfo.class);
		}
	}

	/** Opens the item as a home row does: the row is remembered, then BaseActivity.intentNext starts its screen. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(String keyId) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		MNewsInfo item = item(keyId);
		BaseActivity.intentNext(item, from, "1");
		UserRole.mNewsInfo = item;
		return (T) AppRun.follow(shadowOf(from).getNextStartedActivity());
	}

	static MyWebView web(Activity page) {
		return (MyWebView) find(page, R.id.webview);
	}

	/** A view of the screen, list headers included (they join the window at the first layout). */
	static View find(final Activity page, final int id) {
		AppRun.await("view " + id, () -> page.getWindow().getDecorView().findViewById(id) != null);
		return page.getWindow().getDecorView().findViewById(id);
	}

	/** The web engine finishes loading the page. */
	static void finishLoading(Activity page) {
		shadowOf(web(page)).performSuccessfulPageLoadClientCallbacks();
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static void awaitText(final Activity page, final String text) {
		try {
			AppRun.await("\"" + text + "\" shown", () -> AppRun.texts(page.getWindow().getDecorView()).contains(text));
		} catch (AssertionError e) {
			System.out.println("DBG " + AppRun.texts(page.getWindow().getDecorView()));
			ListView hot = (ListView) page.getWindow().getDecorView().findViewById(R.id.hot_comment_listview);
			System.out.println("DBG hot " + (hot == null ? null : hot.getAdapter().getCount() + " " + hot.getChildCount() + " " + hot.isShown() + " h=" + hot.getHeight()));
			throw e;
		}
	}

	static int praiseNum(String keyId) {
		synchronized (NewsTest.store()) {
			return NewsTest.store().find("News", "KeyID", keyId).getIntValue("PraiseNum");
		}
	}

	/** Types text into the open comment dialog and sends it. */
	static void send(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editContent)).setText(text);
		d.findViewById(R.id.textDetermine).performClick();
	}
}
