/*
 * Covers content screens reached from the home screen or by news id: the video tab and video page,
 * topics, search, photo galleries, the image browser, ad rows and the calculator web page. Pages
 * are opened through the NewsTest and NewsPageTest helpers. Each step waits with AppRun.await
 * until loaded data shows before it acts or asserts. Counters such as likes, shares and comments
 * are read from the backend before and after a tap, so the stored change is checked as well as the
 * screen.
 */
package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.longner.lib.JZVideoPlayer;
import com.longner.lib.JZVideoPlayerStandard;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.fragment.VideoFragment;
import com.miledex.sixteenhourapp.view.MyWebView;
import com.talterio.imagebrowse.image.ImageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** Video, topic, search, gallery, image browser, ad and calculator pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsMoreTest extends AppRunTestBase {

	@Before
	public void backend() {
		AppRun.backend();
		// Makes Robolectric run view animations for real in every test of this class.
		ShadowView.setUseRealViewAnimations(true);
	}

	@Test
	public void videoRowsPlayAndTheVideoPageShowsRelatedVideosAndTheAd() {
		final MainActivity main = NewsTest.home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_activity_pager);
		// The video tab is the pager's last page. Its fragment only exists after the switch, hence
		// the wait.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		AppRun.await("video tab", () -> NewsTest.fragmentOrNull(main, VideoFragment.class) != null);
		final ListView list = (ListView) NewsTest.fragment(main, VideoFragment.class).getView().findViewById(R.id.news_listview);
		final String url = "http://static.app.example/video/1401.mp4";
		// A one-element array lets the lambda passed to await hand back the row it found.
		final View[] row = new View[1];
		AppRun.await("video row", () -> (row[0] = rowWithVideo(list, url)) != null);
		JZVideoPlayerStandard player = (JZVideoPlayerStandard) row[0].findViewById(R.id.videoplayer);
		// Tapping the start button must put the row's player into the playing state at once.
		player.startButton.performClick();
		assertEquals(JZVideoPlayer.STATE_PLAYING, player.currentState);

		row[0].findViewById(R.id.video_buttom_layout).performClick();
		Intent next = AppRun.awaitNextStarted(main);
		// The video page is opened with isLeTv set to yes, and the next assertion checks it keeps
		// the video playing.
		assertEquals("yes", next.getStringExtra("isLeTv"));
		final Activity page = AppRun.follow(next);
		assertEquals(JZVideoPlayer.STATE_PLAYING, ((JZVideoPlayerStandard) page.findViewById(R.id.videoplayer)).currentState);
		NewsPageTest.awaitText(page, "视频：五分钟学会家常菜");
		NewsPageTest.awaitText(page, "周末看房团免费报名");
		// NewsPageTest.find locates the ad's background view on the page, and tapping it opens the
		// ad's own page.
		NewsPageTest.find(page, R.id.ad_bg).performClick();
		Intent ad = AppRun.awaitNextStarted(page);
		assertEquals(AdvertDetailActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://service.example/special.html?ID=9001", ad.getStringExtra("url"));
	}

	static View rowWithVideo(ListView list, String url) {
		// Only rows that are laid out are checked. Returns the row whose player has this url, or
		// null so that await keeps waiting.
		for (int i = 0; i < list.getChildCount(); i++) {
			View p = list.getChildAt(i).findViewById(R.id.videoplayer);
			if (p instanceof JZVideoPlayer && url.equals(((JZVideoPlayer) p).url)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void aTopicShowsItsHeaderAndNewsAndAMissingOneSaysSo() {
		// News 1004 is a topic, so opening it starts TopicListActivity.
		final Activity topic = NewsPageTest.open("1004");
		assertEquals(TopicListActivity.class, topic.getClass());
		NewsPageTest.awaitText(topic, "老街区的新变化");
		final ListView list = (ListView) topic.findViewById(R.id.topic_newslist);
		NewsTest.awaitRows(list, 3);
		// The list itself is passed as the clicked view, together with the position of news 2002's
		// row.
		list.performItemClick(list, NewsTest.rowOf(list, "2002"), 0);
		assertEquals("2002", AppRun.awaitNextStarted(topic).getStringExtra("NewsKeyId"));

		// A bare Activity is the starting point so the Intent built by intentNext can be read back
		// from it.
		Activity from = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		MNewsInfo gone = NewsPageTest.item("1004");
		// The item keeps the topic's fields but gets the id 1999, which the opened page then
		// reports as not existing.
		gone.setKeyID("1999");
		com.miledex.sixteenhourapp.base.BaseActivity.intentNext(gone, from, "1");
		Activity missing = AppRun.follow(org.robolectric.Shadows.shadowOf(from).getNextStartedActivity());
		NewsPageTest.awaitText(missing, "页面不存在");
	}

	@Test
	public void searchShowsRecommendationsThenBuildingsAndNewsForAKeyword() {
		MainActivity main = NewsTest.home();
		// The search icon on the home screen opens the search page.
		main.findViewById(R.id.rippleViewIcon2).performClick();
		final Activity search = AppRun.follow(AppRun.awaitNextStarted(main));
		// Before any keyword is entered, the recommendations are shown.
		NewsPageTest.awaitText(search, "视频：航拍城市夜景");

		EditText box = (EditText) search.findViewById(R.id.editSearch);
		box.setText("南城");
		// Enter is sent as a down event followed by an up event, as a hardware key would deliver
		// it.
		enter(box);
		final ListView list = (ListView) search.findViewById(R.id.listview);
		AppRun.await("results", () -> NewsTest.rows(list) >= 2);
		NewsPageTest.awaitText(search, "南城新盘开放样板间");
		// The first item past the header is a building, news type 11, titled 天府南城壹号.
		MNewsInfo first = (MNewsInfo) list.getItemAtPosition(list.getHeaderViewsCount());
		assertEquals(11, first.getNewsType());
		assertEquals("天府南城壹号", first.getTitle());
		final TextView[] title = new TextView[1];
		// Walks every view in the window for the news title, since the row can be anywhere in the
		// list.
		AppRun.await("highlighted title", () -> {
			for (View v : all(search.getWindow().getDecorView())) {
				if (v.getId() == R.id.textNewsTitle && "南城新盘开放样板间".equals(((TextView) v).getText().toString())) {
					title[0] = (TextView) v;
				}
			}
			return title[0] != null;
		});
		Spanned shown = (Spanned) title[0].getText();
		// The title must carry exactly one colour span, covering just the keyword 南城.
		assertEquals(1, shown.getSpans(0, shown.length(), ForegroundColorSpan.class).length);
		assertEquals("南城", shown.subSequence(shown.getSpanStart(shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0]),
				shown.getSpanEnd(shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0])).toString());

		// Tapping the building opens the house detail, while a news row opens with its NewsKeyId.
		list.performItemClick(list, list.getHeaderViewsCount(), 0);
		assertEquals(HousesDetailActivity.class.getName(), AppRun.awaitNextStarted(search).getComponent().getClassName());
		list.performItemClick(list, NewsTest.rowOf(list, "1001"), 0);
		assertEquals("1001", AppRun.awaitNextStarted(search).getStringExtra("NewsKeyId"));

		// An empty keyword brings the recommendations back and hides the results.
		box.setText("");
		enter(box);
		assertEquals(View.VISIBLE, search.findViewById(R.id.linearRecommend).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.mRefreshView).getVisibility());
	}

	static void enter(View v) {
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/**
	 * Returns the view and all its descendants in pre-order.
	 */
	static java.util.List<View> all(View v) {
		java.util.List<View> out = new java.util.ArrayList<View>();
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void aGalleryIsBrowsedLikedFavouritedSharedAndCommented() {
		final String me = NewsTest.login("13900000104", "读者丁");
		final ImageGatherActivity gallery = NewsPageTest.open("1003");
		NewsPageTest.awaitText(gallery, "清晨的郁金香花田");
		assertTrue(AppRun.texts(gallery.getWindow().getDecorView()).contains("图集：春日公园花海"));
		((ViewPager) gallery.findViewById(R.id.viewPager)).setCurrentItem(1);
		// Swiping to the second picture shows that picture's caption.
		NewsPageTest.awaitText(gallery, "湖边的樱花步道");

		// Likes are read from the backend before the tap; both the screen and the backend must
		// then show one more.
		final int likes = NewsPageTest.praiseNum("1003");
		gallery.findViewById(R.id.relativePraise).performClick();
		AppRun.await("like shown", () -> String.valueOf(likes + 1).equals(NewsPageTest.text(gallery, R.id.textHits)));
		assertEquals(likes + 1, NewsPageTest.praiseNum("1003"));

		gallery.findViewById(R.id.imageEnshrine).performClick();
		// The favourite is saved in the local database, and a toast confirms it.
		assertEquals("1003", new DBManage(gallery).queryCollect().get(0).getKeyID());
		assertEquals("收藏成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		final int shares = NewsPageTest.forwards("1003");
		gallery.findViewById(R.id.rippleShared).performClick();
		AppRun.await("share board", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 1 of the share board is chosen, and the backend's forward count must rise by one.
		org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppRun.await("share counted", () -> NewsPageTest.forwards("1003") == shares + 1);

		gallery.findViewById(R.id.textWriteComment).performClick();
		NewsPageTest.send("花海真美");
		AppRun.await("comment stored", () -> "花海真美".equals(NewsPageTest.last("Comments").getString("Content")));
		// The expected count is the number of comments the backend holds for 1003, which includes
		// the one just sent.
		final String count = String.valueOf(NewsPageTest.comments("1003").size());
		AppRun.await("gallery reloaded with the count", () -> count.equals(NewsPageTest.text(gallery, R.id.comment_count)));

		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
		// The pager's last page holds the grid of hot galleries; tapping its first entry opens
		// another gallery.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		final GridView hot = (GridView) NewsPageTest.find(gallery, R.id.mGridView);
		AppRun.await("hot galleries", () -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
		hot.performItemClick(hot, 0, 0);
		assertEquals(ImageGatherActivity.class.getName(), AppRun.awaitNextStarted(gallery).getComponent().getClassName());

		gallery.findViewById(R.id.rippleComment).performClick();
		final Activity comments = AppRun.follow(AppRun.awaitNextStarted(gallery));
		NewsPageTest.awaitText(comments, "花海真美");
		NewsPageTest.awaitText(comments, "花开得真好");
		comments.findViewById(R.id.share_edit_content).performClick();
		NewsPageTest.send("想去看看");
		AppRun.await("comment stored", () -> "想去看看".equals(NewsPageTest.last("Comments").getString("Content")));
		// A comment written from the gallery's comment list is stored with NewsType 1.
		assertEquals("1", NewsPageTest.last("Comments").getString("NewsType"));
		NewsPageTest.awaitText(comments, "想去看看");
	}

	@Test
	public void theImageBrowserSwipesAndSavesThePicture() throws Exception {
		final NewsDetailWebActivity page = NewsPageTest.open("1002");
		MyWebView.JsBridge app = (MyWebView.JsBridge) org.robolectric.Shadows.shadowOf(NewsPageTest.web(page))
				.getJavascriptInterface(MyWebView.JS_NAME);
		// Action 7 from the page's script opens the image browser on the given images, starting at
		// index 1, which shows as 2/2.
		app.htmlToAppAction("7", "{\"index\":1,\"imageArray\":[\"http://static.newsapp.example/news/1002a.jpg\",\"http://static.newsapp.example/news/1002b.jpg\"]}");
		final Activity browser = AppRun.follow(AppRun.awaitNextStarted(page));
		assertEquals("2/2", NewsPageTest.text(browser, R.id.dot_group));
		((ViewPager) browser.findViewById(R.id.pager)).setCurrentItem(0);
		AppRun.await("first picture", () -> "1/2".equals(NewsPageTest.text(browser, R.id.dot_group)));

		// The saved name is the image's file name with .jpg added once more. Deleting it first
		// makes the size check prove a fresh save.
		final java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "1002a.jpg.jpg");
		saved.delete();
		browser.findViewById(R.id.img_download).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.image_upload_save).performClick();
		AppRun.await("picture saved", () -> saved.length() > 0);
		byte[] bytes = java.nio.file.Files.readAllBytes(saved.toPath());
		// The bytes 0x89 and 'P' begin the PNG signature.
		assertEquals((byte) 0x89, bytes[0]);
		assertEquals('P', bytes[1]);
		// it says where the picture went, and its thread ends
		AppRun.await("the saved toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成,保存路径:"));
		// Waits until no thread's stack holds a frame from ImageHelper or any of its nested
		// classes.
		AppRun.await("the save's thread ended", () -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement call : stack) {
					if (call.getClassName().startsWith(ImageHelper.class.getName())) {
						return false;
					}
				}
			}
			return true;
		});
	}

	@Test
	public void anAdRowOpensItsLinkAndTheDrawerOpensTheCalculator() {
		MainActivity main = NewsTest.home();
		final ListView list = (ListView) NewsTest.fragment(main, com.miledex.sixteenhourapp.fragment.RecommendFragment.class)
				.getView().findViewById(R.id.news_listview);
		// Twenty rows are awaited so that news 1005's row is among those laid out.
		NewsTest.awaitRows(list, 20);
		list.performItemClick(list, NewsTest.rowOf(list, "1005"), 0);
		Activity ad = AppRun.follow(AppRun.awaitNextStarted(main));
		assertEquals(AdvertDetailActivity.class, ad.getClass());
		assertTrue(AppRun.texts(ad.getWindow().getDecorView()).contains("家电焕新季，全场满减"));
		assertEquals("http://service.example/special.html?ID=1005",
				org.robolectric.Shadows.shadowOf((android.webkit.WebView) ad.findViewById(R.id.advert_detail_web)).getLastLoadedUrl());
		// The back icon finishes the ad page.
		ad.findViewById(R.id.rippleViewIcon1).performClick();
		assertTrue(ad.isFinishing());

		main.findViewById(R.id.center_calculator).performClick();
		final Activity calc = AppRun.follow(AppRun.awaitNextStarted(main));
		assertTrue(AppRun.texts(calc.getWindow().getDecorView()).contains("购房计算器"));
		android.webkit.WebView web = (android.webkit.WebView) calc.findViewById(R.id.webView);
		assertEquals("http://www.newsportal.example/mobileapp/calculator/calculator.html",
				org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
		// Reporting a load error to the WebViewClient replaces the page with a tap-to-reload
		// message.
		org.robolectric.Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "x");
		NewsPageTest.awaitText(calc, "加载失败,点击刷新");
		calc.findViewById(R.id.has_no_data_layout).performClick();
		// One tap on the message reloads the WebView exactly once and makes it visible again.
		assertEquals(1, org.robolectric.Shadows.shadowOf(web).getReloadInvocations());
		assertEquals(View.VISIBLE, web.getVisibility());
	}
}
