/*
 * Drives the my-posts screen end to end under Robolectric. Each test logs in through AppRun and
 * opens the screen from the home drawer. It then switches between the list's sport, published and
 * draft views, acts on rows, and checks both the rows shown and the backend records read with
 * PostTest.find. The static helpers here are imported by the other Post* tests: awaitRow and
 * awaitGone poll through AppRun.await until a row is on screen or has left both the adapter and
 * the screen, and saveDraft and confirm answer the compose screen's dialogs.
 */
package com.miledex.sixteenhourapp;

import static com.miledex.sixteenhourapp.PostTest.awaitDialog;
import static com.miledex.sixteenhourapp.PostTest.awaitFinished;
import static com.miledex.sixteenhourapp.PostTest.find;
import static com.miledex.sixteenhourapp.PostTest.row;
import static com.miledex.sixteenhourapp.PostTest.started;
import static com.miledex.sixteenhourapp.PostTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.DraftEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** 我的发布: online posts with their review state, drafts and sport posts. */
@RunWith(RobolectricTestRunner.class)
public class PostMineTest extends AppRunTestBase {

	/**
	 * Runs before each test: AppRun.backend() makes the store that find reads available before any
	 * screen opens, and vsync paces frames so the looper can go idle while the tests wait.
	 */
	@Before
	public void backend() {
		AppRun.backend();
		PostTest.vsync();
	}

	/**
	 * A refused post shows its review note and an edit button. Editing it through the compose
	 * screen rewrites the same record (KeyID 50004), sets PushStatus back to 0 and keeps its
	 * single picture. Once the result is handed back, the row no longer shows the note.
	 */
	@Test
	public void aRefusedPostIsEditedAndSentForReviewAgain() {
		MainActivity main = login("13900006101");
		MyPublishActivity mine = myPosts(main);
		mine.findViewById(R.id.publish_done).performClick();
		ListView list = list(mine);
		View refused = awaitRow(list, "小区门口的路灯坏了一周还没修。");
		// AppRun.texts returns a list of whole texts, so containsAll needs the note and the button
		// label each as one exact text, not as substrings.
		assertTrue(AppRun.texts(refused).containsAll(Arrays.asList("请补充具体位置", "编辑")));
		// On a refused row, publish_release opens the compose screen for a result instead of
		// publishing directly.
		refused.findViewById(R.id.publish_release).performClick();
		ShadowActivity.IntentForResult edit = started(mine, MakeBrokeNewsActivity.class);
		MakeBrokeNewsActivity compose = (MakeBrokeNewsActivity) AppRun.follow(edit.intent);
		text(compose, R.id.editText_write_something, "小区门口的路灯坏了一周还没修（玉林路12号）");
		compose.findViewById(R.id.rippleViewIcon2).performClick();
		awaitFinished(compose);
		JSONObject post = find("Exclusives", "KeyID", "50004");
		assertEquals("小区门口的路灯坏了一周还没修（玉林路12号）", post.getString("Content"));
		assertEquals(0, post.getIntValue("PushStatus"));
		assertEquals(Arrays.asList("/posts/50004-1.jpg"), post.getJSONArray("PicUrls"));
		// The compose screen's result code and intent are handed to the list screen with
		// receiveResult; the edited row is checked only after this.
		shadowOf(mine).receiveResult(edit.intent, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
		// The added address alone is enough to find the edited row, whose texts must no longer
		// include the review note.
		assertFalse(AppRun.texts(awaitRow(list, "（玉林路12号）")).contains("请补充具体位置"));
	}

	/**
	 * Two drafts saved from the compose screen appear in the draft view. Publishing the first from
	 * its row shows the review dialog and removes only that row and its local draft. It also
	 * creates a backend post stored under the logged-in phone.
	 */
	@Test
	public void publishingADraftFromTheListRemovesThatDraftOnly() {
		MainActivity main = login("13900006103");
		PostTest.exposureTab(main).findViewById(R.id.rippleWriteExposure).performClick();
		saveDraft(AppRun.follow(started(main, MakeBrokeNewsActivity.class).intent), "草稿一：公园南门在修路");
		PostTest.exposureTab(main).findViewById(R.id.rippleWriteExposure).performClick();
		saveDraft(AppRun.follow(started(main, MakeBrokeNewsActivity.class).intent), "草稿二：菜市场周日休市");
		MyPublishActivity mine = myPosts(main);
		mine.findViewById(R.id.publish_draft).performClick();
		ListView list = list(mine);
		// Waiting for the second draft first proves both drafts are listed before one is
		// published; its button is only looked up, not pressed.
		awaitRow(list, "草稿二").findViewById(R.id.publish_release);
		awaitRow(list, "草稿一").findViewById(R.id.publish_release).performClick();
		awaitDialog("发布成功！请耐心等待审核");
		// row searches the whole adapter, so -1 means the draft is gone from the data, not merely
		// scrolled off screen.
		assertEquals(-1, row(list, "草稿一"));
		assertTrue(row(list, "草稿二") >= 0);
		assertEquals("13900006103", find("Exclusives", "Content", "草稿一：公园南门在修路").getString("TelePhone"));
		// drafts reads the local database, so this checks what is stored, not just what the list
		// shows.
		assertEquals(Arrays.asList("草稿二：菜市场周日休市"), drafts(mine));
	}

	/**
	 * A news draft and a sport draft are each opened for editing with request code 124, sent, and
	 * handed back. Each row must vanish, no local draft may remain, and each post lands in its own
	 * backend list: Exclusives for news, SportsMen for sport.
	 */
	@Test
	public void draftsEditedAndPublishedAreGone() {
		MainActivity main = login("13900006106");
		PostTest.exposureTab(main).findViewById(R.id.rippleWriteExposure).performClick();
		saveDraft(AppRun.follow(started(main, MakeBrokeNewsActivity.class).intent), "新闻草稿：河边新开了步道");
		// The sport draft comes from a compose screen launched with broke_source set to sport, not
		// from the feed's write button.
		Intent sport = new Intent(main, MakeBrokeNewsActivity.class).putExtra("broke_source", "sport");
		saveDraft(AppRun.launch(MakeBrokeNewsActivity.class, sport), "运动草稿：周末约球");
		MyPublishActivity mine = myPosts(main);
		mine.findViewById(R.id.publish_draft).performClick();
		ListView list = list(mine);
		for (String draft : new String[] {"新闻草稿", "运动草稿"}) {
			awaitRow(list, draft).findViewById(R.id.publish_edit).performClick();
			ShadowActivity.IntentForResult edit = started(mine, MakeBrokeNewsActivity.class);
			assertEquals(124, edit.requestCode);
			MakeBrokeNewsActivity compose = (MakeBrokeNewsActivity) AppRun.follow(edit.intent);
			compose.findViewById(R.id.rippleViewIcon2).performClick();
			awaitFinished(compose);
			shadowOf(mine).receiveResult(edit.intent, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
			// The row must be gone from both the adapter and the screen before the next draft is
			// edited.
			awaitGone(list, draft);
		}
		assertEquals(0, drafts(mine).size());
		assertNotNull(find("Exclusives", "Content", "新闻草稿：河边新开了步道"));
		assertNotNull(find("SportsMen", "Content", "运动草稿：周末约球"));
	}

	/**
	 * The list opens on sport posts. Day 9 is on the first page while day 1 is not, and day 1 only
	 * appears after a scroll to the end comes to rest. Deleting it after confirming removes
	 * backend record 59001, and the same delete works on a published news post after switching
	 * views.
	 */
	@Test
	public void sportPostsPageByEightAndPostsAreDeleted() throws Exception {
		MyPublishActivity mine = myPosts(login("13900006104"));
		ListView list = list(mine);
		awaitRow(list, "晨跑打卡第9天");
		// Day 1 is absent from the adapter itself, so it has to arrive with the next page rather
		// than by scrolling.
		assertEquals(-1, row(list, "晨跑打卡第1天"));
		loadMore(list);
		awaitRow(list, "晨跑打卡第1天").findViewById(R.id.publish_del).performClick();
		confirm("删除该条内容?");
		awaitGone(list, "晨跑打卡第1天");
		assertNull(find("SportsMen", "KeyID", "59001"));

		// publish_done switches the same list view to published news posts, so the list reference
		// taken earlier stays valid.
		mine.findViewById(R.id.publish_done).performClick();
		awaitRow(list, "充电桩").findViewById(R.id.publish_del).performClick();
		confirm("删除该条内容?");
		awaitGone(list, "充电桩");
		assertNull(find("Exclusives", "KeyID", "50005"));
	}

	// ---- helpers ----

	static MainActivity login(String phone) {
		// Logs in with the shared test password, then returns the home screen once its tab label
		// shows, through PostTest.home.
		AppRun.logIn(phone, "123456");
		return PostTest.home();
	}

	/** The drawer's 我的发布 entry. */
	static MyPublishActivity myPosts(MainActivity main) {
		// center_news starts the my-posts screen for a result; follow then creates that screen
		// from the captured intent.
		main.findViewById(R.id.center_news).performClick();
		return (MyPublishActivity) AppRun.follow(started(main, MyPublishActivity.class).intent);
	}

	static ListView list(Activity a) {
		// The my-posts list uses publish_list, while the post page and the sport screens use
		// news_listview.
		return (ListView) a.findViewById(R.id.publish_list);
	}

	/** Types the text, cancels and confirms the 保存至草稿 dialog. */
	static void saveDraft(Activity compose, String content) {
		text(compose, R.id.editText_write_something, content);
		// rippleViewIcon1 is the compose screen's cancel button. With text typed, it asks whether
		// to save a draft, and confirming finishes the screen with result code 321.
		compose.findViewById(R.id.rippleViewIcon1).performClick();
		confirm("保存至草稿");
		assertEquals(321, shadowOf(compose).getResultCode());
	}

	static void confirm(String title) {
		// awaitDialog finds any shown dialog containing the title, not only the latest, and its
		// custom_chat_sure button is pressed.
		awaitDialog(title).findViewById(R.id.custom_chat_sure).performClick();
	}

	static java.util.List<String> drafts(Activity a) {
		// Reads drafts straight from the app's local database in queryDraft's order, keeping only
		// their text.
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (DraftEntity d : new DBManage(a).queryDraft()) {
			texts.add(d.getTextContent());
		}
		return texts;
	}

	/** Waits for a row showing text (and the others), scrolls it on screen and returns it (its buttons act on it). */
	static View awaitRow(final ListView list, final String text, final String... also) {
		// A one-element array lets the polling callback pass the matched view out of the anonymous
		// class.
		final View[] found = new View[1];
		try {
			AppRun.await("a row \"" + text + "\" on screen", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					found[0] = onScreen(list, text, also);
					// If the row is in the adapter but not among the laid-out children,
					// setSelection scrolls it into view and the next poll looks again. A row
					// missing from the adapter just keeps the wait going.
					if (found[0] == null && row(list, text) >= 0) {
						list.setSelection(row(list, text));
					}
					return found[0] != null;
				}
			});
		} catch (AssertionError e) {
			// On timeout the message is extended with the visible texts and the adapter count, so
			// the failure shows what the list did hold.
			throw new AssertionError(e.getMessage() + "; on screen: " + AppRun.texts(list) + " of " + list.getCount(), e);
		}
		return found[0];
	}

	static View onScreen(ListView list, String text, String... also) {
		// Only children currently laid out are checked, so off-screen rows never match here. text
		// and every entry of also must appear in the same child; for example, 锦城运动馆 with 已兑换
		// matches only a row showing both.
		for (int i = 0; i < list.getChildCount(); i++) {
			String shown = AppRun.texts(list.getChildAt(i)).toString();
			boolean all = shown.contains(text);
			for (String t : also) {
				all &= shown.contains(t);
			}
			if (all) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static void awaitGone(final ListView list, final String text) {
		AppRun.await("row \"" + text + "\" to go", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row must be missing from the adapter and from the laid-out children, so a
				// child still showing old text does not pass.
				return row(list, text) < 0 && onScreen(list, text) == null;
			}
		});
	}

	/** Scrolls to the last row and lets the scroll come to rest there, as a fling does. */
	static void loadMore(final ListView list) throws Exception {
		// Selecting the last adapter position moves the list to its end without a touch scroll, so
		// the list's scroll listener is never told that a scroll stopped.
		list.setSelection(list.getAdapter().getCount() - 1);
		AppRun.await("the last row on screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends once layout has put the last position on screen; the idle call
				// below would be too early before that.
				return list.getLastVisiblePosition() == list.getAdapter().getCount() - 1;
			}
		});
		// AbsListView keeps its scroll listener in a private field with no public getter, so
		// reflection reads the listener the screen installed and calls it with SCROLL_STATE_IDLE,
		// the state the test relies on to load the next page.
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
