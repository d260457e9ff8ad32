/*
 * Robolectric tests drive the news detail screen against the backend and check each effect twice:
 * in the views, and in the JSON lists of the backend's store. Each test opens an item through
 * open(), which acts like a tap on a home row and follows the screen that tap starts. Comment rows
 * appear only after finishLoading has reported the web page as loaded. The helpers read and seed
 * the store while holding a lock on the store object, find comment rows by their content text, and
 * poll with AppRun.await until the asynchronous UI catches up. The dialog and popup helpers act on
 * the latest one shown, so each must run right after the action that opens it.
 */
package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import com.miledex.sixteenhourapp.fragment.RecommendFragment;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.miledex.sixteenhourapp.view.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.Callable;

/** The news page: article, like, favourite, comments (write, refuse, reply, like, delete). */
@RunWith(RobolectricTestRunner.class)
public class NewsPageTest extends AppRunTestBase {

	@Before
	public void backend() {
		// Robolectric's own view-animation runner can spin without end on the comment ticker's animations;
		// the window's drawn animations are used, and a test ends the one it waits for (endAnimation).
		ShadowView.setUseRealViewAnimations(true);
		// Runs before every test, after the animation switch above; NewsTest calls it again after
		// Backend.stop() to bring the backend back, and the store the helpers below use comes from
		// it.
		AppRun.backend();
	}

	@Test
	public void articleLoadsWithItsCommentsAndIsLikedAndFavourited() {
		// Logging in first puts the reader's phone parameter into the loaded URL and lets the like
		// and favourite reach the store under this reader.
		NewsTest.login("13900000101", "读者甲");
		final NewsDetailWebActivity page = open("1002");
		MyWebView web = web(page);
		// Only the fixed prefix with the item's ID and the phone suffix are checked; the AddTime
		// value between them varies from run to run, so it is left unchecked.
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://news.app.example/newDetail.html?ID=1002&AddTime="));
		assertTrue(url, url.endsWith("&TelePhone=1t9ooooo1o1"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.title_bar).getVisibility());
		// The comment text awaited next appears only after the page reports that it has loaded,
		// and Robolectric never reports that by itself.
		finishLoading(page);
		awaitText(page, "终于等到新线了，上班方便多了");

		// The count is read before the tap so the store check can compare against it, e.g. 5
		// stored likes must become 6.
		final int likes = praiseNum("1002");
		page.findViewById(R.id.imagePraise_layout).performClick();
		AppRun.await("like stored", () -> praiseNum("1002") == likes + 1);
		// The shown count is awaited only after the like animation has been played to its end.
		endAnimation(page.findViewById(R.id.imagePraiseAnim));
		AppRun.await("like shown", () -> String.valueOf(likes + 1).equals(text(page, R.id.textHits)));

		page.findViewById(R.id.rippleEnshrine).performClick();
		// get(0) relies on this being the only favourite in the test's database, so the first row
		// is the one just stored.
		assertEquals("1002", new DBManage(page).queryCollect().get(0).getKeyID());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A second tap on the same button undoes the favourite, and the list becomes empty again.
		page.findViewById(R.id.rippleEnshrine).performClick();
		assertTrue(new DBManage(page).queryCollect().isEmpty());
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

		// A related article opened from this page, then back here: the favourite is still this article.
		MyWebView.JsBridge app = (MyWebView.JsBridge) shadowOf(web(page)).getJavascriptInterface(MyWebView.JS_NAME);
		// Action code "5" with a related item starts another detail screen; the favourite tap
		// after it must still store 1002, not 1006.
		app.htmlToAppAction("5", "{\"KeyID\":\"1006\",\"Title\":\"本周天气以晴好为主\",\"NewsType\":\"3\",\"LinkUrl\":\"\"}");
		AppRun.awaitNextStarted(page);
		page.findViewById(R.id.rippleEnshrine).performClick();
		assertEquals("1002", new DBManage(page).queryCollect().get(0).getKeyID());
	}

	@Test
	public void aFavouriteOfAnyKindIsListedInMyFavourites() {
		NewsTest.login("13900000101", "读者甲");
		// the home carousel's first item, of a kind the favourites list has no row layout for
		NewsDetailWebActivity page = open("1101");
		page.findViewById(R.id.rippleEnshrine).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		MyEnshrineActivity favourites = AppRun.launch(MyEnshrineActivity.class, new Intent(AppRun.context(), MyEnshrineActivity.class));
		ListView list = (ListView) favourites.findViewById(R.id.news_listview);
		java.util.List<MNewsInfo> kept = new DBManage(favourites).queryCollect();
		assertTrue(kept.toString(), kept.stream().anyMatch(n -> "1101".equals(n.getKeyID())));
		// The list's item rows (its headers and footers subtracted) must match the stored
		// favourites one for one.
		assertEquals(kept.size(), list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(View.GONE, favourites.findViewById(R.id.has_no_data_layout).getVisibility());
	}

	@Test
	public void commentsAreWrittenRefusedRepliedLikedAndDeleted() {
		// No one is logged in yet, so sending a comment must lead to LoginActivity instead of
		// storing anything.
		final NewsDetailWebActivity page = open("1006");
		finishLoading(page);
		page.findViewById(R.id.comment_content).performClick();
		send("写一条评论");
		assertEquals(LoginActivity.class.getName(), AppRun.awaitNextStarted(page).getComponent().getClassName());

		final String me = NewsTest.login("13900000102", "读者乙");
		page.findViewById(R.id.comment_content).performClick();
		// Empty text is turned away in the app with a toast, before any request is sent.
		send("");
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.comment_content).performClick();
		send("这里有赌博广告");
		AppRun.await("refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("包含违规内容"));
		// The refused comment must leave no live comment in the store.
		assertTrue(comments("1006").isEmpty());

		// A comment by another reader is seeded first, so it is index 0 and this reader's own
		// comment becomes index 1.
		final JSONObject other = comment("1006", "13800000002", "周末去爬山");
		page.findViewById(R.id.comment_content).performClick();
		send("今天天气真好");
		row(page, "今天天气真好");
		JSONObject mine = comments("1006").get(1);
		assertEquals(me, mine.getString("TelePhone"));
		row(page, "周末去爬山").findViewById(R.id.share_comment_adapter_reply).performClick();
		send("同去");
		// The reply is the third live comment, and its ParentID is the seeded comment's KeyID.
		AppRun.await("reply stored", () -> comments("1006").size() == 3);
		assertEquals(other.getString("KeyID"), comments("1006").get(2).getString("ParentID"));
		// The reply shows beneath its parent comment as the replier's name, a colon, and the text.
		AppRun.await("\"读者乙:同去\" under its comment", () -> {
			View parent = shownRow(page, "周末去爬山");
			return parent != null && AppRun.texts(parent).contains("读者乙:同去");
		});

		row(page, "周末去爬山").findViewById(R.id.comment_layout).performClick();
		// other is the very object added to the store's list, so this await passes once the
		// backend sets PraiseNum to 1 on that object.
		AppRun.await("comment like stored", () -> other.getIntValue("PraiseNum") == 1);
		AppRun.await("comment like shown", () -> "1".equals(((TextView) row(page, "周末去爬山").findViewById(R.id.comment_num)).getText().toString()));

		// A long press on one's own comment opens the popup menu; the entry under this id leads to
		// the confirmation dialog, and confirming removes the comment.
		row(page, "今天天气真好").findViewById(R.id.share_comment_layout).performLongClick();
		popupEntry(R.id.comment_dialog_layout_reply).performClick();
		confirm();
		AppRun.await("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The comment stays in the store with IsDelete set to 1, which is why comments() no longer
		// lists it.
		assertEquals(1, mine.getIntValue("IsDelete"));
	}

	@Test
	public void aCommentIsReportedAndCopiedAndTheTickerToggles() {
		final String me = NewsTest.login("13900000103", "读者丙");
		final NewsDetailWebActivity page = open("1002");
		finishLoading(page);
		// The copy entry must put the comment's exact text on the system clipboard as the first
		// item of the primary clip.
		row(page, "终于等到新线了，上班方便多了").findViewById(R.id.share_comment_layout).performLongClick();
		popupEntry(R.id.comment_dialog_layout_copy).performClick();
		android.content.ClipboardManager cm = (android.content.ClipboardManager) page.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("终于等到新线了，上班方便多了", cm.getPrimaryClip().getItemAt(0).getText().toString());

		row(page, "终于等到新线了，上班方便多了").findViewById(R.id.share_comment_layout).performLongClick();
		popupEntry(R.id.comment_dialog_layout_report).performClick();
		// The report entry starts a report screen, which follow builds so that its views can be
		// tapped.
		final Activity report = AppRun.follow(AppRun.awaitNextStarted(page));
		assertTrue(AppRun.texts(report.getWindow().getDecorView()).contains("王小明"));
		report.findViewById(R.id.report_checkbox_advertisement).performClick();
		report.findViewById(R.id.report_submit).performClick();
		AppRun.await("thanks", () -> "感谢您的提交,谢谢！".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject filed = last("Reports");
		// The filed report records the reported comment's ID "1" and the phone of the reader who
		// filed it.
		assertEquals("1", filed.getString("CommentID"));
		assertEquals(me, filed.getString("TelePhone"));

		final View ticker = page.findViewById(R.id.danmu_layout);
		// Either seeded comment may be the one on screen when the check runs, so the test accepts
		// either text.
		AppRun.await("comments scroll over the page", () -> AppRun.texts(ticker).contains("沿线房价会涨吗")
				|| AppRun.texts(ticker).contains("终于等到新线了，上班方便多了"));
		// Each tap on this button flips the comment ticker between GONE and VISIBLE.
		page.findViewById(R.id.rippleDanMu).performClick();
		assertEquals(View.GONE, ticker.getVisibility());
		page.findViewById(R.id.rippleDanMu).performClick();
		assertEquals(View.VISIBLE, ticker.getVisibility());
	}

	@Test
	public void pageCodesOpenScreensShareAndTheLikeReachesTheHomeList() {
		MainActivity main = NewsTest.home();
		RecommendFragment tab = NewsTest.fragment(main, RecommendFragment.class);
		ListView list = (ListView) tab.getView().findViewById(R.id.news_listview);
		NewsTest.awaitRows(list, 20);
		int row = NewsTest.rowOf(list, "1002");
		// The detail screen is opened from a real home row here, so the like sent by the page can
		// be checked in that same row.
		list.performItemClick(list, row, 0);
		final NewsDetailWebActivity page = (NewsDetailWebActivity) AppRun.follow(AppRun.awaitNextStarted(main));
		MyWebView.JsBridge app = (MyWebView.JsBridge) shadowOf(web(page)).getJavascriptInterface(MyWebView.JS_NAME);

		// Action code "4" carries a like count from the page, and the home list's item for this
		// row must take on that count.
		app.htmlToAppAction("4", "{\"praiseNum\":\"99\"}");
		AppRun.await("like count in the home list", () -> "99".equals(((MNewsInfo) list.getItemAtPosition(row)).getPraiseNum()));

		// Action code "7" opens the image browser with both URLs, starting at the one at index 1.
		app.htmlToAppAction("7", "{\"index\":1,\"imageArray\":[\"http://static.newsapp.example/a.jpg\",\"http://static.newsapp.example/b.jpg\"]}");
		Intent images = AppRun.awaitNextStarted(page);
		assertEquals(ImageBrowseActivity.class.getName(), images.getComponent().getClassName());
		assertEquals(2, images.getStringArrayListExtra("imageList").size());
		assertEquals(1, images.getIntExtra("selectPager", 0));

		// A related item opened from the page gets NewsKeyId and an is_out_url flag of "no", just
		// as a home row does.
		app.htmlToAppAction("5", "{\"KeyID\":\"1006\",\"Title\":\"本周天气以晴好为主\",\"NewsType\":\"3\",\"Source\":\"本地新闻\",\"LinkUrl\":\"\"}");
		Intent related = AppRun.awaitNextStarted(page);
		assertEquals("1006", related.getStringExtra("NewsKeyId"));
		assertEquals("no", related.getStringExtra("is_out_url"));

		// Action code "8" with a link URL opens AdvertDetailActivity.
		app.htmlToAppAction("8", "{\"LinkUrl\":\"http://service.example/special.html?ID=9001\",\"Title\":\"周末看房团免费报名\",\"BuildId\":\"\"}");
		assertEquals(AdvertDetailActivity.class.getName(), AppRun.awaitNextStarted(page).getComponent().getClassName());

		final int shares = forwards("1002");
		// Action code "2" shares to the circle platform and adds one Forwards entry for this item.
		app.htmlToAppAction("2", "{\"articleUrl\":\"http://service.newsapp.example/shared.html?ID=1002\",\"title\":\"t\",\"digest\":\"d\"}");
		AppRun.await("share counted", () -> forwards("1002") == shares + 1);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.getLastShared().getPlatform());

		page.findViewById(R.id.rippleViewIcon2).performClick();
		// The share button's dialog offers a list of platforms; item 0 shares to the chat platform
		// and adds a second Forwards entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppRun.await("board share counted", () -> forwards("1002") == shares + 2);
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShared().getPlatform());
	}

	// ---- helpers ----

	static int forwards(String keyId) {
		// Counts the Forwards entries whose KeyID matches; e.g. two shares of 1002 and one of 1006
		// give 2 for "1002".
		int n = 0;
		synchronized (NewsTest.store()) {
			for (Object o : NewsTest.store().list("Forwards")) {
				n += keyId.equals(((JSONObject) o).getString("KeyID")) ? 1 : 0;
			}
		}
		return n;
	}

	static JSONObject last(String list) {
		synchronized (NewsTest.store()) {
			com.alibaba.fastjson.JSONArray a = NewsTest.store().list(list);
			// The last entry is the most recently added one; an empty list makes the index -1, and
			// the lookup fails.
			return a.getJSONObject(a.size() - 1);
		}
	}

	/** The live comments of an item in the backend, oldest first. */
	static java.util.List<JSONObject> comments(String newsId) {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		synchronized (NewsTest.store()) {
			for (Object o : NewsTest.store().list("Comments")) {
				JSONObject c = (JSONObject) o;
				// fastjson's getIntValue reads a missing IsDelete as 0, so such a comment counts
				// as live.
				if (newsId.equals(c.getString("NewsID")) && c.getIntValue("IsDelete") == 0) {
					out.add(c);
				}
			}
		}
		return out;
	}

	/** A comment another reader left earlier. */
	static JSONObject comment(String newsId, String phone, String text) {
		// JSONObject(true) keeps its keys in insertion order; the object returned is the one
		// placed in the store, so tests see later changes made to it there.
		JSONObject c = new JSONObject(true);
		synchronized (NewsTest.store()) {
			// The KeyID comes from the store's next free Comments ID, so it never clashes with the
			// seeded comments.
			c.put("KeyID", String.valueOf(NewsTest.store().nextId("Comments", "KeyID")));
			c.put("NewsID", newsId);
			c.put("NewsType", "1");
			c.put("TelePhone", phone);
			c.put("RealName", "李四");
			c.put("HeadUrl", "");
			c.put("Content", text);
			c.put("ParentID", "");
			c.put("ParentName", "");
			c.put("PraiseNum", 0);
			c.put("IsDelete", 0);
			c.put("AddTimeStr", "2025-05-01 10:00:00");
			c.put("AddTimeStamp", 1746064800000L);
			NewsTest.store().list("Comments").add(c);
		}
		return c;
	}

	/** The shown comment row whose text is the given one. */
	static View row(final Activity page, final String text) {
		// The one-element array lets the lambda pass the found row back out, because a local
		// variable captured by a lambda cannot be reassigned.
		final View[] found = new View[1];
		AppRun.await("row " + text, () -> (found[0] = shownRow(page, text)) != null);
		return found[0];
	}

	/**
	 * The row of that comment, scrolled into view as a reader would (images that load late can push it below
	 * the screen), or null.
	 */
	static View shownRow(Activity page, String text) {
		// The whole window is searched first; only when no row is found there does the list get
		// scrolled.
		View found = rowOrNull(page.getWindow().getDecorView(), text);
		View list = page.getWindow().getDecorView().findViewById(R.id.news_listview);
		// The list is stepped one position at a time, and the main looper is idled each time so
		// the rows get laid out before searching; the loop stops at the first match and returns
		// null if none matches.
		for (int i = 0; found == null && list instanceof ListView && i < ((ListView) list).getCount(); i++) {
			((ListView) list).setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			found = rowOrNull(list, text);
		}
		return found;
	}

	private static View rowOrNull(View v, String text) {
		// Only a shown content view with exactly this text matches, and its parent is returned as
		// the comment row, so views inside that row can then be looked up by ID.
		if (v.getId() == R.id.share_comment_adapter_content && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return (View) v.getParent();
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			// Depth-first search, child by child; the first matching row wins.
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = rowOrNull(g.getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** An entry of the comment's long-press menu. */
	static View popupEntry(int id) {
		// This is the most recent popup window of the whole application, so it must be read right
		// after the long press that opens it.
		android.widget.PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView().findViewById(id);
	}

	// ---- helpers ----

	/** The news item as the lists hold it (MNewsInfo from the backend's item). */
	static MNewsInfo item(String keyId) {
		synchronized (NewsTest.store()) {
			// The store's News entry is serialized and parsed into MNewsInfo, giving the same
			// field mapping the app's lists use.
			return JSON.parseObject(NewsTest.store().find("News", "KeyID", keyId).toJSONString(), MNewsInfo.class);
		}
	}

	/** Opens the item as a home row does: the row is remembered, then BaseActivity.intentNext starts its screen. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(String keyId) {
		// A bare, fully set-up Activity serves as the starting screen, so the intent that
		// intentNext starts can be read back from it.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		MNewsInfo item = item(keyId);
		BaseActivity.intentNext(item, from, "1");
		// The item is remembered before follow builds the detail screen from the started intent.
		UserRole.mNewsInfo = item;
		return (T) AppRun.follow(shadowOf(from).getNextStartedActivity());
	}

	static MyWebView web(Activity page) {
		return (MyWebView) find(page, R.id.webview);
	}

	/** A view of the screen, list headers included (they join the window at the first layout). */
	static View find(final Activity page, final int id) {
		// Polls until the view is in the window, because list headers arrive only after the first
		// layout.
		AppRun.await("view " + id, () -> page.getWindow().getDecorView().findViewById(id) != null);
		return page.getWindow().getDecorView().findViewById(id);
	}

	/** The web engine (which Robolectric leaves out) reports the page it was given as loaded. */
	static void finishLoading(Activity page) {
		MyWebView web = web(page);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page client gets started and then finished for the URL that was last loaded, in the
		// order a real engine would report them.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static void awaitText(final Activity page, final String text) {
		AppRun.await("\"" + text + "\" shown", () -> AppRun.texts(page.getWindow().getDecorView()).contains(text));
	}


	static int praiseNum(String keyId) {
		synchronized (NewsTest.store()) {
			return NewsTest.store().find("News", "KeyID", keyId).getIntValue("PraiseNum");
		}
	}

	/** The view's animation plays out as drawn frames would run it (Robolectric draws none). */
	static void endAnimation(final View v) {
		// The test must wait until the like handler has set an animation on the view, because
		// there is nothing to end before that.
		AppRun.await("animation started", () -> v.getAnimation() != null);
		android.view.animation.Animation a = v.getAnimation();
		long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
		// The first call, made with the current time, sets the animation's start time; the second
		// call, made just past its duration, ends it and runs its end listener.
		a.getTransformation(now, new android.view.animation.Transformation());
		a.getTransformation(now + a.getDuration() + 1, new android.view.animation.Transformation());
	}

	/** Taps the sure button of the confirmation dialog once it shows. */
	static void confirm() {
		// Waits until a dialog is showing and holds the sure button, so the tap lands on the
		// confirmation dialog and not on an older one.
		AppRun.await("confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_sure) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_sure).performClick();
	}

	/** Types text into the open comment dialog and sends it. */
	static void send(String text) {
		// Waits until the comment dialog with its input field is the latest dialog showing;
		// setText goes straight to the field, with no typing events.
		AppRun.await("comment box", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.editContent) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editContent)).setText(text);
		d.findViewById(R.id.textDetermine).performClick();
	}
}
