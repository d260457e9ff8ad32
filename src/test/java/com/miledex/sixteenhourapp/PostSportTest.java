/*
 * Tests the sport feed and its detail page, the sign-in and points screen, and a plate's reading
 * list, each started with intent extras. As in the other Post* tests, the real screens are driven
 * and then the backend store is checked. The checks cover likes and comments on sport post 60001,
 * a report on 60002, a new sport post composed from the feed, and points spent or refused on
 * redemption. Every screen here uses the news_listview id, which the local list helper relies on.
 */
package com.miledex.sixteenhourapp;

import static com.miledex.sixteenhourapp.PostMineTest.awaitRow;
import static com.miledex.sixteenhourapp.PostMineTest.confirm;
import static com.miledex.sixteenhourapp.PostPageTest.awaitStore;
import static com.miledex.sixteenhourapp.PostPageTest.awaitToast;
import static com.miledex.sixteenhourapp.PostPageTest.lastReport;
import static com.miledex.sixteenhourapp.PostPageTest.popup;
import static com.miledex.sixteenhourapp.PostPageTest.send;
import static com.miledex.sixteenhourapp.PostTest.awaitDialog;
import static com.miledex.sixteenhourapp.PostTest.awaitFinished;
import static com.miledex.sixteenhourapp.PostTest.find;
import static com.miledex.sixteenhourapp.PostTest.row;
import static com.miledex.sixteenhourapp.PostTest.started;
import static com.miledex.sixteenhourapp.PostTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sport posts (运动咖), the daily sign-in and the reading list: screens the old sport tab starts. */
@RunWith(RobolectricTestRunner.class)
public class PostSportTest extends AppRunTestBase {

	@Before
	public void backend() {
		AppRun.backend();
		PostTest.vsync();
	}

	/**
	 * Tapping post 60001 in the feed opens the detail screen with its id and plate 13. The
	 * location shows, a like raises PraiseNum to 3, and a comment is added and then deleted, after
	 * which the existing comment is listed exactly once.
	 */
	@Test
	public void aSportPostFromTheFeedIsLikedAndCommented() {
		AppRun.logIn("13900006105", "123456");
		Activity feed = sportFeed();
		ListView list = list(feed);
		awaitRow(list, "今天环城绿道跑了21公里");
		list.performItemClick(null, row(list, "今天环城绿道跑了21公里"), 0);
		Intent open = started(feed, SportKaDetailActivity.class).intent;
		assertEquals("60001", open.getStringExtra("sport_ka_id"));
		assertEquals("13", open.getStringExtra("bankuai_id"));
		Activity detail = AppRun.follow(open);
		ListView comments = list(detail);
		assertTrue(AppRun.texts(awaitRow(comments, "今天环城绿道跑了21公里，配速5分半！")).contains("成都市·锦城公园"));
		detail.findViewById(R.id.imagePraise_layout).performClick();
		awaitStore("the like", "60001", 3);

		detail.findViewById(R.id.comment_content).performClick();
		send("老王带带我");
		awaitRow(comments, "老王带带我");
		assertEquals("60001", find("PostComments", "Content", "老王带带我").getString("NewsID"));
		awaitRow(comments, "老王带带我").findViewById(R.id.share_comment_layout).performLongClick();
		popup().getContentView().findViewById(R.id.comment_dialog_layout_reply).performClick();
		confirm("删除该条回复?");
		PostMineTest.awaitGone(comments, "老王带带我");
		awaitRow(comments, "太强了，求带跑！");
		// rows counts across the whole adapter, so this fails if a reload lists the earlier
		// comment twice.
		assertEquals(1, rows(comments, "太强了，求带跑！"));
	}

	/**
	 * A sport post is reported through its row's report button and the popup; the saved report has
	 * type SportsMan, target 60002 and the advertisement reason text.
	 */
	@Test
	public void aSportPostIsReported() {
		AppRun.logIn("13900006101", "123456");
		Intent open = new Intent(AppRun.context(), SportKaDetailActivity.class).putExtra("sport_ka_id", "60002");
		Activity detail = AppRun.launch(SportKaDetailActivity.class, open);
		awaitRow(list(detail), "第一次去攀岩馆").findViewById(R.id.sport_ka_report).performClick();
		popup().getContentView().findViewById(R.id.comment_dialog_layout_report).performClick();
		Activity report = AppRun.follow(started(detail, ReportActivity.class).intent);
		assertTrue(AppRun.texts(report.getWindow().getDecorView()).contains("的动态:"));
		report.findViewById(R.id.report_checkbox_advertisement).performClick();
		report.findViewById(R.id.report_submit).performClick();
		awaitToast("感谢您的提交,谢谢！");
		JSONObject r = lastReport();
		assertEquals("SportsMan", r.getString("Type"));
		assertEquals("60002", r.getString("TargetID"));
		assertEquals("广告", r.getString("Content"));
	}

	/**
	 * new_list_button opens the compose screen with the sport-post title and the visibility option
	 * GONE. Sending finishes it with result 421, and the stored record carries the poster's phone
	 * and head picture.
	 */
	@Test
	public void aNewSportPostShowsUpInTheFeed() {
		PostMineTest.login("13900006103");
		Activity feed = sportFeed();
		ListView list = list(feed);
		awaitRow(list, "今天环城绿道跑了21公里");
		feed.findViewById(R.id.new_list_button).performClick();
		Activity compose = AppRun.follow(started(feed, MakeBrokeNewsActivity.class).intent);
		assertEquals("发动态", ((TextView) compose.findViewById(R.id.textTitle)).getText().toString());
		assertEquals(View.GONE, compose.findViewById(R.id.is_look_layout).getVisibility());
		text(compose, R.id.editText_write_something, "周末骑行去青城山，有人一起吗");
		compose.findViewById(R.id.rippleViewIcon2).performClick();
		awaitFinished(compose);
		assertEquals(421, shadowOf(compose).getResultCode());
		// No result is handed back to the feed, so the new row has to come from the feed's own
		// refresh.
		awaitRow(list, "周末骑行去青城山");
		JSONObject post = find("SportsMen", "Content", "周末骑行去青城山，有人一起吗");
		assertEquals("13900006103", post.getString("TelePhone"));
		assertEquals("http://static.newsapp.example/head/60103.jpg", post.getString("HeadPic"));
	}

	/**
	 * The sign-in screen shows a 1-day streak, 3 total days and 30 points. Redeeming one reward is
	 * confirmed, the row is marked as redeemed and 20 points remain, so this reward costs 30 − 20
	 * = 10.
	 */
	@Test
	public void signingInShowsTheStreakAndARewardIsRedeemed() {
		AppRun.logIn("13900006105", "123456");
		Activity sign = AppRun.launch(IntegralActivity.class, new Intent(AppRun.context(), IntegralActivity.class));
		ListView list = list(sign);
		assertTrue(AppRun.texts(awaitRow(list, "连续打卡1天,累计打卡3天")).contains("30"));
		awaitRow(list, "锦城运动馆").findViewById(R.id.integral_adapter_exchange).performClick();
		confirm("兑换成功\n请到 个人中心-我的账户 查看");
		awaitRow(list, "锦城运动馆", "已兑换");
		// The streak row and the new total must appear in the same row.
		awaitRow(list, "连续打卡1天", "20");
		assertEquals(20, find("SignIns", "TelePhone", "13900006105").getIntValue("TotalIntegral"));
	}

	/**
	 * With 10 points the reward is refused with a dialog, the total stays 10, and no redemption
	 * record is written for that phone.
	 */
	@Test
	public void tooFewPointsAreRefused() {
		AppRun.logIn("13900006106", "123456");
		Activity sign = AppRun.launch(IntegralActivity.class, new Intent(AppRun.context(), IntegralActivity.class));
		ListView list = list(sign);
		awaitRow(list, "连续打卡1天,累计打卡1天");
		awaitRow(list, "天府健身").findViewById(R.id.integral_adapter_exchange).performClick();
		awaitDialog("积分不足\n请持续签到赚取积分吧!");
		assertEquals(10, find("SignIns", "TelePhone", "13900006106").getIntValue("TotalIntegral"));
		assertEquals(null, find("IntegralRedeems", "TelePhone", "13900006106"));
	}

	@Test
	public void theReadingListShowsThePlatesNewsAndOpensOne() {
		// The keyid extra 13 picks the plate; tapping a news item passes that item's own key,
		// 1301, to the web detail screen.
		Activity read = AppRun.launch(ReadActivity.class, new Intent(AppRun.context(), ReadActivity.class).putExtra("keyid", "13"));
		ListView list = list(read);
		awaitRow(list, "社区球场免费开放时间表");
		list.performItemClick(null, row(list, "城市马拉松报名开启"), 0);
		Intent next = started(read, NewsDetailWebActivity.class).intent;
		assertEquals("1301", next.getStringExtra("NewsKeyId"));
	}

	// ---- helpers ----

	/** 运动咖, as the sport tab opens it ({bankuai_id}), over the home screen. */
	static Activity sportFeed() {
		// The feed is launched with plate 13, and the detail test checks that the same value is
		// passed on.
		Intent intent = new Intent(AppRun.context(), SportKaActivity.class).putExtra("bankuai_id", "13");
		return AppRun.launch(SportKaActivity.class, intent);
	}

	static int rows(ListView list, String text) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Unlike row, which stops at the first match, this counts every adapter position whose
			// texts contain text, building each row with getView, so off-screen rows count too.
			n += AppRun.texts(list.getAdapter().getView(i, null, list)).toString().contains(text) ? 1 : 0;
		}
		return n;
	}

	static ListView list(Activity a) {
		// The sport feed, the detail, sign-in and reading screens all use news_listview, unlike my
		// posts.
		return (ListView) a.findViewById(R.id.news_listview);
	}
}
