/*
 * Tests a single post's page and the report screen. The page is reached from the 爆料 feed, from my
 * posts, or by launching it with a keyId extra, and its news_listview holds both the post row and
 * its comments. Each test acts as a user would (tap, long-press, type into the comment dialog and
 * send) and then polls the backend store through PostTest.find, awaitStore and lastReport, because
 * the app's network calls finish asynchronously. PostSportTest reuses send, popup, awaitToast,
 * awaitStore and lastReport.
 */
package com.miledex.sixteenhourapp;

import static com.miledex.sixteenhourapp.PostMineTest.awaitGone;
import static com.miledex.sixteenhourapp.PostMineTest.awaitRow;
import static com.miledex.sixteenhourapp.PostMineTest.confirm;
import static com.miledex.sixteenhourapp.PostTest.awaitDialog;
import static com.miledex.sixteenhourapp.PostTest.awaitView;
import static com.miledex.sixteenhourapp.PostTest.find;
import static com.miledex.sixteenhourapp.PostTest.row;
import static com.miledex.sixteenhourapp.PostTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.entity.CommentList;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.backend.Store;

/** A 爆料's page (comments, likes, share) and reports. */
@RunWith(RobolectricTestRunner.class)
public class PostPageTest extends AppRunTestBase {

	@Before
	public void backend() {
		AppRun.backend();
		PostTest.vsync();
	}

	/**
	 * Opening the 春熙路 post from the feed shows its author, the reward note, an existing comment
	 * and two pictures. A new comment is stored against post 50001 under the commenter's phone,
	 * and after the page loads the post again it must still show two pictures.
	 */
	@Test
	public void aPostPageFromTheFeedShowsThePostAndTakesAComment() {
		MainActivity main = PostMineTest.login("13900006103");
		ListView feed = (ListView) PostTest.exposureTab(main).findViewById(R.id.news_listview);
		feed.performItemClick(null, row(feed, "春熙路地铁站B口"), 0);
		Activity page = AppRun.follow(started(main, ShowMakeBrokeNewsDetailActivity.class).intent);
		ListView list = comments(page);
		View post = awaitRow(list, "春熙路地铁站B口电梯停运检修，出行请绕行C口。");
		assertTrue(AppRun.texts(post).contains("小明"));
		assertTrue(AppRun.texts(post).contains("已获现金打赏"));
		awaitRow(list, "谢谢提醒，明天早上要坐地铁。");
		ViewGroup pictures = (ViewGroup) page.findViewById(R.id.pic_content_layout);
		assertEquals(2, pictures.getChildCount());

		// The hit count before commenting; a later rise in Hits is taken as the post having been
		// loaded again.
		final int hits = find("Exclusives", "KeyID", "50001").getIntValue("Hits");
		page.findViewById(R.id.comment_content).performClick();
		send("C口人很多，建议早点出门");
		awaitRow(list, "C口人很多，建议早点出门");
		AppRun.await("the post shown again", new Callable<Boolean>() {
			private int rounds;

			@Override
			public Boolean call() {
				// The && stops ++rounds from counting until Hits has risen, so the wait ends only
				// on the eleventh poll after the rise. If the rise is first seen on poll 3, rounds
				// becomes 1 there and the wait ends on poll 13, which gives the reloaded page time
				// to redraw.
				return find("Exclusives", "KeyID", "50001").getIntValue("Hits") > hits && ++rounds > 10;
			}
		});
		// Checking the picture count again after the reload means a reload that added the pictures
		// a second time would fail here.
		assertEquals(2, pictures.getChildCount());
		JSONObject c = find("PostComments", "Content", "C口人很多，建议早点出门");
		assertEquals("50001", c.getString("NewsID"));
		assertEquals("13900006103", c.getString("TelePhone"));
	}

	/**
	 * A like on comment 900001 raises its PraiseNum to 2, and a reply is stored with ParentID
	 * 900001 and shows as that comment's first sub-comment. A new comment is then deleted from the
	 * long-press menu, and its row, its store record and the success toast are checked.
	 */
	@Test
	public void commentsAreRepliedToLikedAndDeleted() {
		AppRun.logIn("13900006106", "123456");
		final Activity page = post("50001");
		final ListView list = comments(page);
		// Clicking comment_layout is checked as a like, read from the backend rather than from the
		// screen.
		awaitRow(list, "谢谢提醒，明天早上要坐地铁。").findViewById(R.id.comment_layout).performClick();
		awaitStore("the like", "900001", 2);
		awaitRow(list, "谢谢提醒，明天早上要坐地铁。").findViewById(R.id.share_comment_adapter_reply).performClick();
		AppRun.await("the reply box", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// send needs the reply dialog's edit box, so the wait is for the latest dialog to
				// contain editContent, not just for any dialog.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.editContent) != null;
			}
		});
		send("不客气");
		AppRun.await("the reply under the comment", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int at = row(list, "谢谢提醒，明天早上要坐地铁。");
				// The adapter item is cast to CommentList, so this checks that the reply sits in
				// the data under its comment, not just on screen.
				CommentList c = at < 0 ? null : (CommentList) list.getAdapter().getItem(at);
				return c != null && c.getSubComments() != null && !c.getSubComments().isEmpty()
						&& "不客气".equals(c.getSubComments().get(0).getContent());
			}
		});
		assertEquals("900001", find("PostComments", "Content", "不客气").getString("ParentID"));

		page.findViewById(R.id.comment_content).performClick();
		send("我说错了，删掉");
		awaitRow(list, "我说错了，删掉").findViewById(R.id.share_comment_layout).performLongClick();
		// In this menu comment_dialog_layout_reply leads to the delete confirmation.
		popup().getContentView().findViewById(R.id.comment_dialog_layout_reply).performClick();
		confirm("删除该条回复?");
		awaitGone(list, "我说错了，删掉");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(find("PostComments", "Content", "我说错了，删掉"));
	}

	/**
	 * A user's anonymous post, opened from my posts, is shared to the first target in the share
	 * list. After the success toast, the shared web link must name post 50002 with an empty
	 * plateID, and the post's ForwardNum must reach 1.
	 */
	@Test
	public void aPostOfMineIsSharedFromMyPosts() {
		AppRun.logIn("13900006102", "123456");
		MyPublishActivity mine = AppRun.launch(MyPublishActivity.class, new Intent(AppRun.context(), MyPublishActivity.class));
		mine.findViewById(R.id.publish_done).performClick();
		ListView list = PostMineTest.list(mine);
		awaitRow(list, "府南河边的银杏");
		list.performItemClick(null, row(list, "府南河边的银杏"), 0);
		Activity page = AppRun.follow(started(mine, ShowMakeBrokeNewsDetailActivity.class).intent);
		assertTrue(AppRun.texts(awaitRow(comments(page), "府南河边的银杏")).contains("匿名"));
		page.findViewById(R.id.rippleViewIcon2).performClick();
		// The share button opens a list dialog, and item 0 picks its first share target.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppRun.await("the share", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "分享成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// ShareAction keeps the last share made; its media is a web link whose URL carries the
		// post id.
		String url = ((UMWeb) ShareAction.getLastShared().getMedia()).toUrl();
		assertTrue(url, url.startsWith("http://service.newsapp.example/exclusive.html?ID=50002&plateID=&telephone="));
		awaitStore("the share count", "50002", 1);
	}

	@Test
	public void aPostThatIsGoneShowsPageNotFound() {
		// A keyId with no stored post, so the page must show its not-found text.
		Activity page = post("50999");
		awaitView(page, "页面不存在");
	}

	/**
	 * Submitting with no reason ticked shows a prompt. After ticking rumor, the newest PostReports
	 * entry records type Comment, target 900001, the reason text and the reporter's phone.
	 */
	@Test
	public void aCommentIsReportedWithAReason() {
		AppRun.logIn("13900006101", "123456");
		Activity page = post("50001");
		awaitRow(comments(page), "谢谢提醒，明天早上要坐地铁。").findViewById(R.id.share_comment_layout).performLongClick();
		popup().getContentView().findViewById(R.id.comment_dialog_layout_report).performClick();
		Activity report = AppRun.follow(started(page, ReportActivity.class).intent);
		assertTrue(AppRun.texts(report.getWindow().getDecorView()).contains("谢谢提醒，明天早上要坐地铁。"));
		assertTrue(AppRun.texts(report.getWindow().getDecorView()).contains("的评论:"));
		report.findViewById(R.id.report_submit).performClick();
		// dialogTitle reads the latest dialog at once, so this passes only if the prompt is shown
		// during the click.
		assertEquals("请选择举报理由", PostTest.dialogTitle());
		report.findViewById(R.id.report_checkbox_rumor).performClick();
		report.findViewById(R.id.report_submit).performClick();
		awaitToast("感谢您的提交,谢谢！");
		JSONObject r = lastReport();
		assertEquals("Comment", r.getString("Type"));
		assertEquals("900001", r.getString("TargetID"));
		assertEquals("谣言", r.getString("Content"));
		assertEquals("13900006101", r.getString("TelePhone"));
	}

	// ---- helpers ----

	/** A post's page, opened with the Intent my posts and pushes send. */
	static Activity post(String keyId) {
		// Only keyId is sent; the feed's intent also carries PlateId.
		Intent intent = new Intent(AppRun.context(), ShowMakeBrokeNewsDetailActivity.class).putExtra("keyId", keyId);
		return AppRun.launch(ShowMakeBrokeNewsDetailActivity.class, intent);
	}

	static ListView comments(Activity page) {
		return (ListView) page.findViewById(R.id.news_listview);
	}

	/** Types into the open comment box and sends. */
	static void send(String text) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editContent)).setText(text);
		// Both views are looked up on the latest dialog, so send must follow the tap that opened a
		// comment or reply box.
		ShadowDialog.getLatestDialog().findViewById(R.id.textDetermine).performClick();
	}

	static PopupWindow popup() {
		// Popup windows are tracked on the application's shadow, not the activity's, and only the
		// most recent one is returned.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void awaitToast(final String text) {
		AppRun.await("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared, so a matching toast followed by any other one
				// no longer passes.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the post or comment keyId has that many likes (comments) or shares (posts). */
	static void awaitStore(String what, final String keyId, final int count) {
		AppRun.await(what, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JSONObject c = find("PostComments", "KeyID", keyId);
				JSONObject p = find("Exclusives", "KeyID", keyId);
				JSONObject s = find("SportsMen", "KeyID", keyId);
				// The keyId is looked up in comments, then news posts, then sport posts, and the
				// first hit decides the field: PraiseNum for a comment, ForwardNum for a news
				// post, PraiseNum for a sport post. For 60001, with no comment or news post of
				// that id, the sport post's PraiseNum is compared.
				return c != null ? c.getIntValue("PraiseNum") == count
						: p != null ? p.getIntValue("ForwardNum") == count : s.getIntValue("PraiseNum") == count;
			}
		});
	}

	static JSONObject lastReport() {
		Store store = AppRun.backend().store;
		// Reads under the store's monitor, as find does, and takes the last PostReports entry as
		// the report just submitted.
		synchronized (store) {
			return store.list("PostReports").getJSONObject(store.list("PostReports").size() - 1);
		}
	}
}
