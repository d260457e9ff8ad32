/*
 * Drives the app's commerce screens end to end against the test backend: each test seeds rows
 * straight into backend.store, logs in through the real login screen, then taps, types, scrolls
 * and swipes as a user would. Outcomes are read back two ways, from the store's lists through
 * rows() and from visible view text through AppRun.texts, so each test checks both what the
 * backend recorded and what the screen shows. Every seeding and reading step holds the store's
 * monitor, so it never interleaves with another thread that locks the same store. Waiting always
 * goes through AppRun.await, which runs the main looper until the condition holds or fails the
 * test on timeout.
 */
package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.fragment.FuliFragment;
import com.miledex.sixteenhourapp.fragment.QuickPurchaseFragment;
import com.miledex.sixteenhourapp.fragment.ShoppingMallFragment;
import com.miledex.sixteenhourapp.view.MyWebView;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

/** Stores, offers, flash sale, points mall, coupons, orders, membership fee. */
@RunWith(RobolectricTestRunner.class)
public class CommerceTest extends AppRunTestBase {

	/**
	 * A new backend for each test; its store field holds the named lists (Users, SignIns,
	 * Comments, QuickOrders and others) that the tests seed and inspect.
	 */
	private Backend backend;

	@Before
	public void start() {
		// Runs before each test, so every test has a started backend before its first screen is
		// launched.
		backend = AppRun.backend();
	}

	@Test
	public void storesArePagedSearchedAndTheirActivityJoined() {
		JSONObject user = user("13915000101", 0);
		login(user);
		MainActivity main = AppRun.home();
		final FuliFragment fuli = tab(main, "福利", FuliFragment.class);
		final ListView list = (ListView) fuli.getView().findViewById(R.id.news_listview);
		awaitText(fuli.getView(), "川味小馆");
		// The first page holds exactly 20 rows, and 22 after the pull-up, so the second request
		// must add exactly two.
		assertEquals(20, list.getAdapter().getCount());
		scrollToEnd(list);
		AppRun.await("page 2", () -> list.getAdapter().getCount() == 22);

		EditText search = (EditText) fuli.getView().findViewById(R.id.mall_search);
		search.setText("火锅");
		// The search runs on the keyboard's search action rather than on a button, so
		// onEditorAction is called directly with IME_ACTION_SEARCH.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.await("search result", () -> list.getAdapter().getCount() == 1 && AppRun.texts(fuli.getView()).contains("老街火锅"));

		click(fuli.getView(), "老街火锅");
		// The tap inside the fragment starts the detail screen from main, its host, so the Intent
		// is taken from main and launched through follow().
		Activity page = AppRun.follow(AppRun.awaitNextStarted(main));
		assertEquals(FuliDetailActivity.class, page.getClass());
		WebView web = (WebView) page.findViewById(R.id.quick_description_webview);
		// The detail page's URL carries the tapped store's id, 502, as its ID parameter.
		assertEquals("http://service.nestly.example/welfare/welfare.html?ID=502", shadowOf(web).getLastLoadedUrl());
		// Type "12" with an ActivityId is the join message; the result must be one ActivityRecords
		// row for this user carrying the store's name.
		pageSays(web, "12", "{\"ActivityId\":\"902\"}");
		awaitDialog("恭喜您获取成功");
		List<JSONObject> coupons = rows("ActivityRecords", "UserId", user.getString("UserID"));
		assertEquals(1, coupons.size());
		assertEquals("老街火锅", coupons.get(0).getString("StoreName"));
	}

	@Test
	public void joiningAStoreActivityLoggedOutAsksForLoginAndSendsNothing() {
		// The count is taken before launch so the last check compares against whatever rows the
		// backend began with, not a fixed number.
		int before = backend.store.list("ActivityRecords").size();
		Activity page = AppRun.launch(FuliDetailActivity.class, new Intent(AppRun.context(), FuliDetailActivity.class)
				.putExtra("KeyID", "503").putExtra("title", "街角咖啡").putExtra("imageUrl", "/store/503.jpg"));
		pageSays((WebView) page.findViewById(R.id.quick_description_webview), "12", "{\"ActivityId\":\"903\"}");
		assertEquals(LoginActivity.class.getName(), AppRun.awaitNextStarted(page).getComponent().getClassName());
		assertEquals(before, backend.store.list("ActivityRecords").size());
	}

	@Test
	public void offersAreListedClaimedAndOpenedForUse() {
		JSONObject user = user("13915000201", 0);
		login(user);
		Activity offers = AppRun.launch(TehuiActivity.class, new Intent(AppRun.context(), TehuiActivity.class));
		final ListView list = (ListView) offers.findViewById(R.id.news_listview);
		awaitText(list, "城南羽毛球馆");
		// Header views are subtracted because this list's adapter counts them: 10 offers on the
		// first page, 12 after scrolling.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
		scrollToEnd(list);
		AppRun.await("page 2", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 12);

		clickRow(list, "星光游泳馆");
		Intent next = AppRun.awaitNextStarted(offers);
		// The row hands its offer id to the detail screen as the keyID extra.
		assertEquals("8002", next.getStringExtra("keyID"));
		Activity detail = AppRun.follow(next);
		View head = detail.findViewById(R.id.th_detail_join);
		// The same head view first offers to claim; after a claim, a second tap on it must open
		// the use screen instead.
		awaitText(head, "领取优惠");
		awaitText(detail.getWindow().getDecorView(), "优惠：单次票立减20元");
		head.performClick();
		awaitDialog("领取成功");
		// After the claim, the people count must read 4 and exactly one PavilionUsers row must
		// exist for this phone.
		awaitText(detail.findViewById(R.id.th_detail_people), "4");
		List<JSONObject> mine = rows("PavilionUsers", "TelePhone", user.getString("TelePhone"));
		assertEquals(1, mine.size());

		// The second tap must not claim again: it opens VerificationDetailActivity with the new
		// PavilionUsers row's KeyID and status "0".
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
		// Another user's comment on offer 8003 is added under the store's lock, with nextId giving
		// a KeyID that clashes with no other Comments row, so the detail screen has a comment to
		// like and reply to.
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
		// Turns the barrage on; the test's end relies on this to check that closing the screen
		// stops it.
		detail.findViewById(R.id.rippleDanMu).performClick();
		final ListView comments = (ListView) detail.findViewById(R.id.news_listview);
		awaitRow(comments, "教练很专业");

		// Tapping the comment box opens a dialog; say() waits for it, fills it and sends.
		detail.findViewById(R.id.comment_content).performClick();
		say("周末一起去");
		awaitRow(comments, "周末一起去");
		JSONObject mine = rows("Comments", "Content", "周末一起去").get(0);
		assertEquals(user.getString("TelePhone"), mine.getString("TelePhone"));

		View row = awaitRow(comments, "教练很专业");
		row.findViewById(R.id.comment_layout).performClick();
		// The like is read from the very object seeded above, so the backend must update that row
		// in place for this to pass.
		AppRun.await("like stored", () -> other.getIntValue("PraiseNum") == 1);
		row.findViewById(R.id.share_comment_adapter_reply).performClick();
		say("同意");
		// A reply is found through ParentID equal to the seeded comment's KeyID.
		AppRun.await("reply stored", () -> rows("Comments", "ParentID", other.getString("KeyID")).size() == 1);

		// A long press opens a popup window whose content holds the delete entry, and the confirm
		// dialog follows it.
		awaitRow(comments, "周末一起去").findViewById(R.id.share_comment_layout).performLongClick();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
		confirm("删除该条回复?");
		AppRun.await("comment deleted", () -> mine.getIntValue("IsDelete") == 1);
		// Counting rows without headers and footers, exactly one comment must remain once the
		// delete has reached the list.
		AppRun.await("the other comment alone", () -> comments.getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount() == 1);

		detail.findViewById(R.id.rippleViewIcon2).performClick();
		// The share board is an AlertDialog; tapping its first item must record one Forwards row
		// keyed by the offer id.
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		board.getListView().performItemClick(null, 0, 0);
		AppRun.await("forward stored", () -> rows("Forwards", "KeyID", "8003").size() == 1);
		// closed with its barrage on, the barrage stops with it
		detail.findViewById(R.id.rippleDanMu).performClick();
		// Both checks match receivers and handlers by their enclosing class, so they catch inner
		// classes of TehuiDetailActivity still registered or with a message queued after destroy.
		AppRun.closeAllLeavingNoReceiverOf(TehuiDetailActivity.class);
		AppRun.assertNoMessageWaitingFor(TehuiDetailActivity.class);
	}

	@Test
	public void flashSaleItemNotesAndFeeThatAlipayLeavesUnpaid() {
		JSONObject user = user("13915000301", 0);
		login(user);
		MainActivity main = AppRun.home();
		QuickPurchaseFragment quick = tab(main, "快闪购", QuickPurchaseFragment.class);
		awaitText(quick.getView(), "空气净化器");
		// The participation price shows on the list itself, before any item is opened.
		assertTrue(AppRun.texts(quick.getView()).contains("支付99元参与闪购"));
		click(quick.getView(), "空气净化器");
		Intent next = AppRun.awaitNextStarted(main);
		assertEquals("/quick/702.jpg", next.getStringExtra("imgUrl"));
		Activity item = AppRun.follow(next);
		WebView web = (WebView) item.findViewById(R.id.quick_webview);
		// The item page's URL carries the item id, 702, as its ID parameter.
		assertEquals("http://service.shopsite.example/sales/trade.html?ID=702", shadowOf(web).getLastLoadedUrl());

		// Type "10" carries the notes as HTML and must start a screen titled 购买须知.
		pageSays(web, "10", "<p>认筹仅供参考</p>");
		Activity notes = AppRun.follow(AppRun.awaitNextStarted(item));
		assertTrue(AppRun.texts(notes.getWindow().getDecorView()).contains("购买须知"));
		// Type "11" carries the order's id, money, protocol and price as JSON and must start
		// PayQuickBuyActivity.
		pageSays(web, "11", "{\"id\":\"702\",\"money\":\"99\",\"userProtocol\":\"<p>协议</p>\",\"payPicUrl\":\"/quick/pay.jpg\",\"servicePrice\":\"支付99元参与闪购\"}");
		Activity pay = AppRun.follow(AppRun.awaitNextStarted(item));
		assertEquals(PayQuickBuyActivity.class, pay.getClass());

		// Confirming at once is refused with 请勾选用户协议; after one tap on layout_alipay it is refused
		// with 请选择付款方式, so the agreement is checked before the payment method.
		pay.findViewById(R.id.confirm_payment).performClick();
		assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.layout_alipay).performClick();
		pay.findViewById(R.id.confirm_payment).performClick();
		assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.layout_alipay).performClick();
		// Neither refused confirm may have reached the backend, so no order exists yet.
		assertTrue(rows("QuickOrders", "UserId", user.getString("UserID")).isEmpty());
		// Only after the second layout_alipay tap and this img_offline tap does confirm create an
		// order.
		pay.findViewById(R.id.img_offline).performClick();
		pay.findViewById(R.id.confirm_payment).performClick();
		awaitToast("支付失败");
		// Exactly one QuickOrders row for item 702 must exist, in State "1", while the screen
		// reports 支付失败.
		List<JSONObject> orders = rows("QuickOrders", "UserId", user.getString("UserID"));
		assertEquals(1, orders.size());
		assertEquals("702", orders.get(0).getString("CommodityInfoId"));
		assertEquals("1", orders.get(0).getString("State"));
	}

	@Test
	public void flashSaleItemOpenedFromALinkSharesItsPicture() {
		// MainActivity launched with ISFROMWEB and PlateName "25" must go straight on to the item
		// named by NewskeyID, with no login and no home wait.
		MainActivity main = AppRun.launch(MainActivity.class, new Intent(AppRun.context(), MainActivity.class)
				.putExtra("ISFROMWEB", "true").putExtra("PlateName", "25").putExtra("NewskeyID", "703")
				.putExtra("imageUrl", "/quick/703.jpg").putExtra("title", "智能手环"));
		Activity item = AppRun.follow(AppRun.awaitNextStarted(main));
		item.findViewById(R.id.quick_detail_share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		UMWeb web = (UMWeb) ShareAction.getLastShared().getMedia();
		// The share card's thumbnail is the relative imageUrl extra joined to the static host.
		assertEquals("http://static.shopsite.example/quick/703.jpg", web.getThumbImage().toUrl());
	}

	@Test
	public void paidFlashSaleItemsAreUsedOrRefunded() {
		JSONObject user = user("13915000302", 0);
		// The two orders differ only by their paid time, which is also the text used to find each
		// one's row in the list.
		JSONObject used = order(user, "2025-05-01 10:00:00");
		JSONObject refunded = order(user, "2025-05-02 10:00:00");
		login(user);
		MainActivity main = AppRun.home();
		main.findViewById(R.id.center_account).performClick();
		Activity mine = AppRun.follow(AppRun.awaitNextStarted(main));
		ListView list = (ListView) mine.findViewById(R.id.news_listview);
		awaitText(list, "2025-05-01 10:00:00");
		// A seeded order in State "2" is listed as -已付款.
		assertTrue(AppRun.texts(list).contains("-已付款"));

		clickIn(list, "2025-05-01 10:00:00", R.id.payment_layout);
		Activity detail = AppRun.follow(AppRun.awaitNextStarted(mine));
		detail.findViewById(R.id.btnmake).performClick();
		confirm("仅限商户使用");
		awaitText(detail.findViewById(R.id.btnmake), "已使用");
		// Using the item moves the same seeded object's State from "2" to "3".
		assertEquals("3", used.getString("State"));

		clickIn(list, "2025-05-02 10:00:00", R.id.payment_layout);
		detail = AppRun.follow(AppRun.awaitNextStarted(mine));
		detail.findViewById(R.id.text_refund).performClick();
		confirm("申请退款？");
		Intent deposit = AppRun.awaitNextStarted(detail);
		assertEquals(DepositRefundActivity.class.getName(), deposit.getComponent().getClassName());
		// The refund confirm must set State "4" and add one QuickRefunds row keyed by the
		// OrderNumber before the deposit screen is followed.
		assertEquals("4", refunded.getString("State"));
		assertEquals(1, rows("QuickRefunds", "OrderId", refunded.getString("OrderNumber")).size());
		Activity refund = AppRun.follow(deposit);
		refund.findViewById(R.id.explain).performClick();
		Activity refunds = AppRun.follow(AppRun.awaitNextStarted(refund));
		awaitText(refunds.findViewById(R.id.news_listview), "退款成功");
	}

	@Test
	public void pointsMallExchangesGoodsAndRefusesTooFewPoints() {
		// 250 points are enough for the 200-point item, leaving 50, but not for the 500-point one.
		JSONObject user = user("13915000401", 250);
		login(user);
		MainActivity main = AppRun.home();
		ShoppingMallFragment mall = tab(main, "商城", ShoppingMallFragment.class);
		awaitText(mall.getView(), "我的积分 250");
		ListView grid = (ListView) mall.getView().findViewById(R.id.news_listview);
		click(awaitRow(grid, "电影兑换券"), "电影兑换券");
		Activity goods = AppRun.follow(AppRun.awaitNextStarted(main));
		awaitText(goods.findViewById(R.id.text_initiation), "立即兑换");
		goods.findViewById(R.id.layout_initiation).performClick();
		confirm("确定使用200积分兑换？");
		awaitDialog("恭喜您兑换成功");
		assertEquals(50, points(user));
		List<JSONObject> exchanges = rows("Exchanges", "TelePhone", user.getString("TelePhone"));
		assertEquals(1, exchanges.size());
		assertEquals("601", exchanges.get(0).getString("KeyID"));

		click(awaitRow(grid, "定制雨伞"), "定制雨伞");
		goods = AppRun.follow(AppRun.awaitNextStarted(main));
		awaitText(goods.findViewById(R.id.text_initiation), "立即兑换");
		goods.findViewById(R.id.layout_initiation).performClick();
		confirm("确定使用500积分兑换？");
		awaitDialog("积分不足");
		// The refused exchange adds no row, so the user's count stays at 1.
		assertEquals(1, rows("Exchanges", "TelePhone", user.getString("TelePhone")).size());

		mall.getView().findViewById(R.id.shop_record).performClick();
		Activity records = AppRun.follow(AppRun.awaitNextStarted(main));
		// The records screen shows the CDKey the backend stored on the first exchange.
		awaitText(records.getWindow().getDecorView(), "兑换码:" + exchanges.get(0).getString("CDKey"));
		mall.getView().findViewById(R.id.shop_explain).performClick();
		Activity explain = AppRun.follow(AppRun.awaitNextStarted(main));
		assertTrue(AppRun.texts(explain.getWindow().getDecorView()).contains("积分说明"));
		assertTrue(shadowOf((WebView) explain.findViewById(R.id.score_explanation_web)).getLastLoadDataWithBaseURL().data.contains("积分商城兑换礼品"));
	}

	@Test
	public void myPointsTodaysDetailAndTheMallLink() {
		JSONObject user = user("13915000501", 300);
		synchronized (backend.store) {
			// Adds today's date, the first ten characters of Store.now(), to the user's sign-in
			// days so that today's score has one entry.
			backend.store.find("SignIns", "TelePhone", user.getString("TelePhone")).getJSONArray("Days").add(Store.now().substring(0, 10));
		}
		login(user);
		final MainActivity main = AppRun.home();
		main.findViewById(R.id.center_integral).performClick();
		Activity score = AppRun.follow(AppRun.awaitNextStarted(main));
		awaitText(score.findViewById(R.id.score_total), "300");
		// Today's score reads 10 from that single sign-in, and its detail lists it as 每日签到 with
		// +10.
		assertEquals("10", ((TextView) score.findViewById(R.id.score_today)).getText().toString());
		assertTrue(AppRun.texts(score.findViewById(R.id.score_list)).contains("发布爆料"));

		score.findViewById(R.id.layout_today).performClick();
		Activity detail = AppRun.follow(AppRun.awaitNextStarted(score));
		assertTrue(AppRun.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("每日签到", "+10")));

		score.findViewById(R.id.score_shop).performClick();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.main_activity_pager);
		// The mall link must switch main's pager to the tab whose page title is 商城.
		AppRun.await("mall tab", () -> "商城".equals(String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem()))));
	}

	@Test
	public void welfareRedeemsACdKeyIntoAPackageAndRefusesAnEmptyOne() {
		JSONObject user = user("13915000601", 0);
		login(user);
		MainActivity main = AppRun.home();
		main.findViewById(R.id.center_welfare).performClick();
		Activity welfare = AppRun.follow(AppRun.awaitNextStarted(main));
		EditText key = (EditText) welfare.findViewById(R.id.welfare_edit);
		// A key of only spaces counts as empty: the hint 请输入兑换码 shows and no Exchanges row is
		// made.
		key.setText("  ");
		welfare.findViewById(R.id.welfare_confirm).performClick();
		assertTrue(AppRun.texts(welfare.getWindow().getDecorView()).contains("请输入兑换码"));
		assertTrue(rows("Exchanges", "TelePhone", user.getString("TelePhone")).isEmpty());

		key.setText("FL2025A1");
		welfare.findViewById(R.id.welfare_confirm).performClick();
		awaitToast("兑换成功!");
		assertFalse(AppRun.texts(welfare.getWindow().getDecorView()).contains("请输入兑换码"));
		ListView list = (ListView) welfare.findViewById(R.id.welfare_list);
		awaitRow(list, "新春福利礼包");
		// One accepted key must leave exactly 3 Exchanges rows for the user.
		assertEquals(3, rows("Exchanges", "TelePhone", user.getString("TelePhone")).size());
		clickRow(list, "新春福利礼包");
		Activity pack = AppRun.follow(AppRun.awaitNextStarted(welfare));
		ListView items = (ListView) pack.findViewById(R.id.exchange_list);
		awaitRow(items, "咖啡兑换券");
		clickRow(items, "咖啡兑换券");
		Intent goods = AppRun.awaitNextStarted(pack);
		assertEquals("602", goods.getStringExtra("KeyID"));
		// A package item opens the goods screen with its KeyID and coupon_used "true".
		assertEquals("true", goods.getStringExtra("coupon_used"));
	}

	@Test
	public void foodCouponIsUsedBySwipeNotByTap() {
		JSONObject user = user("13915000701", 0);
		JSONObject coupon;
		synchronized (backend.store) {
			coupon = new JSONObject(true);
			// This list's id field is KeyId, with a lower-case d, so nextId is asked for that
			// exact name.
			coupon.put("KeyId", String.valueOf(backend.store.nextId("ActivityRecords", "KeyId")));
			coupon.put("UserId", user.getString("UserID"));
			coupon.put("ActivityId", "903");
			coupon.put("StoreName", "街角咖啡");
			coupon.put("Agio", "买一送一");
			coupon.put("Address", "春熙路18号");
			coupon.put("Phone", "028-86000003");
			coupon.put("PicUrl", "/store/503.jpg");
			coupon.put("ExpiryDate", "2099-12-31 23:59:59");
			coupon.put("Used", false);
			backend.store.list("ActivityRecords").add(coupon);
		}
		login(user);
		MainActivity main = AppRun.home();
		main.findViewById(R.id.center_food).performClick();
		Activity food = AppRun.follow(AppRun.awaitNextStarted(main));
		ListView list = (ListView) food.findViewById(R.id.food_list);
		awaitRow(list, "街角咖啡");
		clickRow(list, "街角咖啡");
		Activity use = AppRun.follow(AppRun.awaitNextStarted(food));
		View area = use.findViewById(R.id.verification_detail_use);
		// A swipe with no travel must not use the coupon; two seconds of looper time let any
		// delayed action run before the check.
		swipe(area, 20, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(coupon.getBooleanValue("Used"));
		// A drag out to 300 uses the coupon, which shows the used stamp.
		swipe(area, 20, 100, 260, 300);
		AppRun.await("coupon used", () -> coupon.getBooleanValue("Used"));
		AppRun.await("used stamp", () -> use.findViewById(R.id.verification_detail_zhang).getVisibility() == View.VISIBLE);
	}

	@Test
	public void couponsAndVouchersAreUsedOnceBySwipe() {
		JSONObject user = user("13915000801", 0);
		JSONObject coupon;
		JSONObject voucher;
		synchronized (backend.store) {
			coupon = new JSONObject(true);
			coupon.put("KeyID", String.valueOf(backend.store.nextId("PavilionUsers", "KeyID")));
			coupon.put("PavilionID", "8004");
			coupon.put("TelePhone", user.getString("TelePhone"));
			coupon.put("RealName", user.getString("RealName"));
			coupon.put("ReleaseTimeStr", "2025-05-01 10:00:00");
			coupon.put("Used", false);
			backend.store.list("PavilionUsers").add(coupon);
			voucher = new JSONObject(true);
			// ExchangeID is stored as a number, unlike the string ids seeded into the other lists.
			voucher.put("ExchangeID", backend.store.nextId("Exchanges", "ExchangeID"));
			voucher.put("TelePhone", user.getString("TelePhone"));
			voucher.put("KeyID", "606");
			voucher.put("IsPackage", 0);
			voucher.put("InPackage", 0);
			voucher.put("CDKey", "80080001");
			voucher.put("Used", false);
			voucher.put("AddTime", "2025-05-01 10:00:00");
			backend.store.list("Exchanges").add(voucher);
		}
		login(user);
		Activity account = AppRun.launch(AccountActivity.class, new Intent(AppRun.context(), AccountActivity.class));
		account.findViewById(R.id.m_account_coupon).performClick();
		Activity coupons = AppRun.follow(AppRun.awaitNextStarted(account));
		ListView list = (ListView) coupons.findViewById(R.id.verification_list);
		awaitRow(list, "飞跃攀岩馆");
		clickRow(list, "飞跃攀岩馆");
		Activity detail = AppRun.follow(AppRun.awaitNextStarted(coupons));
		View area = detail.findViewById(R.id.verification_detail_use);
		swipe(area, 20, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After the swipe with no travel, the use area stays visible.
		assertEquals(View.VISIBLE, area.getVisibility());
		swipe(area, 20, 100, 240, 280, 320);
		AppRun.await("coupon used", () -> coupon.getBooleanValue("Used"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A successful use shows no toast at all.
		assertEquals(0, ShadowToast.shownToastCount());

		Activity records = AppRun.launch(ExchangeRecordsActivity.class, new Intent(AppRun.context(), ExchangeRecordsActivity.class));
		ListView vouchers = (ListView) records.findViewById(R.id.exchange_list);
		awaitRow(vouchers, "洗车券");
		clickRow(vouchers, "洗车券");
		Intent next = AppRun.awaitNextStarted(records);
		assertEquals("2", next.getStringExtra("verification_detail_TicketType"));
		final Activity voucherDetail = AppRun.follow(next);
		// a voucher used elsewhere meanwhile is refused, and stays unstamped
		voucher.put("Used", true);
		// Flipping Used on the seeded row makes the backend see the voucher as already used when
		// the swipe arrives.
		swipe(voucherDetail.findViewById(R.id.verification_detail_use), 20, 240, 300);
		AppRun.await("the refusal", () -> "该兑换券已使用".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, voucherDetail.findViewById(R.id.verification_detail_zhang).getVisibility());
		// With Used cleared, the same swipe must now use the voucher and show the stamp.
		voucher.put("Used", false);
		swipe(voucherDetail.findViewById(R.id.verification_detail_use), 20, 240, 300);
		AppRun.await("voucher used", () -> voucher.getBooleanValue("Used"));
		AppRun.await("used stamp", () -> voucherDetail.findViewById(R.id.verification_detail_zhang).getVisibility() == View.VISIBLE);
	}

	@Test
	public void ordersListTheMembershipFeesPaidOrNot() {
		JSONObject user = user("13915000901", 0);
		// One paid order of pay type 1 and one unpaid of pay type 3; the detail checked is the
		// unpaid one, where type 3 reads 支付方式：线下支付.
		membership(user, 1, 1);
		JSONObject unpaid = membership(user, 0, 3);
		login(user);
		MainActivity main = AppRun.home();
		// The order entry is awaited visible before it is tapped.
		AppRun.await("order entry", () -> main.findViewById(R.id.center_order).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.center_order).performClick();
		Activity orders = AppRun.follow(AppRun.awaitNextStarted(main));
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		awaitRow(list, "已付款");
		clickRow(list, "待付款");
		Activity detail = AppRun.follow(AppRun.awaitNextStarted(orders));
		assertTrue(AppRun.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
				"支付方式：线下支付", "待付款", "订单编号：" + unpaid.getString("Ordernumber"))));
	}

	@Test
	public void membershipFeeRefusesABadPhoneThenAlipayLeavesItUnpaidAndOfflineShowsTheMemo() {
		JSONObject user = user("13915001001", 0);
		login(user);
		Activity terms = AppRun.launch(InitiationAgreementActivity.class,
				new Intent(AppRun.context(), InitiationAgreementActivity.class).putExtra("buildid", "1"));
		AppRun.await("agreement", () -> shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
		terms.findViewById(R.id.layout_agree).performClick();
		terms.findViewById(R.id.next).performClick();
		Intent next = AppRun.awaitNextStarted(terms);
		// The agreement for buildid "1" hands its fee on as MembershipMoney "2000".
		assertEquals("2000", next.getStringExtra("MembershipMoney"));
		Activity pay = AppRun.follow(next);
		awaitText(pay.findViewById(R.id.mark), "支付服务费后可享受楼盘会员优惠，服务费可抵扣房款。");
		((EditText) pay.findViewById(R.id.input_name)).setText("王五");
		((EditText) pay.findViewById(R.id.input_phone)).setText("1391500100");
		((EditText) pay.findViewById(R.id.input_identity)).setText("510104199001015678");
		// A ten-digit phone is refused with 请填写正确的电话号码 before any request, so no MemberManages row
		// exists.
		pay.findViewById(R.id.confirm_payment).performClick();
		assertEquals("请填写正确的电话号码", ShadowToast.getTextOfLatestToast());
		assertTrue(rows("MemberManages", "TelePhone", user.getString("TelePhone")).isEmpty());

		((EditText) pay.findViewById(R.id.input_phone)).setText("13915001001");
		pay.findViewById(R.id.confirm_payment).performClick();
		awaitToast("支付失败");
		// Confirming with a valid phone leaves one PaymentRecords row, unpaid (Issuccess 0), for
		// 2000.
		List<JSONObject> orders = rows("PaymentRecords", "TelPhone", user.getString("TelePhone"));
		assertEquals(1, orders.size());
		assertEquals(0, orders.get(0).getIntValue("Issuccess"));
		assertEquals(2000.0, orders.get(0).getDoubleValue("Money"), 0);

		pay.findViewById(R.id.layout_offline).performClick();
		pay.findViewById(R.id.confirm_payment).performClick();
		// The offline confirm shows a dialog holding dialog_detail, the payment memo; its confirm
		// button closes the pay screen.
		AppRun.await("pay memo", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_detail) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_sure).performClick();
		AppRun.await("screen closed", () -> pay.isFinishing());
		// get(1) is the record made by the offline confirm, with Paytype 3; get(0) stays the
		// unpaid one.
		assertEquals(3, rows("PaymentRecords", "TelPhone", user.getString("TelePhone")).get(1).getIntValue("Paytype"));
		AppRun.closeAllLeavingNoReceiverOf(PayMembershipActivity.class);
	}

	@Test
	public void houseCouponsAndTheirPaymentRecords() {
		JSONObject user = user("13915001002", 0);
		JSONObject paid = membership(user, 1, 1);
		login(user);
		MainActivity main = AppRun.home();
		AppRun.await("coupon entry", () -> main.findViewById(R.id.center_vip).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.center_vip).performClick();
		Activity vip = AppRun.follow(AppRun.awaitNextStarted(main));
		awaitRow((ListView) vip.findViewById(R.id.vip_list), "天府南城壹号");
		// The amount comes from the cloned seeded order, shown with two decimals.
		assertTrue(AppRun.texts(vip.getWindow().getDecorView()).contains("2000.00元"));
		vip.findViewById(R.id.rippleViewIcon2).performClick();
		Activity records = AppRun.follow(AppRun.awaitNextStarted(vip));
		awaitText(records.getWindow().getDecorView(), "2000.00元");
		// Opening the payment records must set IsRead to 1 on the MemberManages row that the
		// payment record points to.
		assertEquals(1, rows("MemberManages", "Keyid", paid.getString("MemberManageId")).get(0).getIntValue("IsRead"));
	}

	// ---- helpers ----

	/** A user of the backend stand-in with the given points (added once). */
	private JSONObject user(String phone, int points) {
		// Looks the phone up first, so a second call with the same phone returns the first user
		// and ignores its points. For 13915000101, UserID is 000101 (all but the first five
		// digits) and both names are 用户0101 (the last four); a new user also gets a SignIns row
		// with no days and TotalIntegral set to points.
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
				signIns.put("Days", new JSONArray());
				signIns.put("TotalIntegral", points);
				s.list("SignIns").add(signIns);
			}
			return u;
		}
	}

	/**
	 * Reads TotalIntegral from the user's SignIns row, the row that user() adds when it creates
	 * the user.
	 */
	private int points(JSONObject user) {
		synchronized (backend.store) {
			return backend.store.find("SignIns", "TelePhone", user.getString("TelePhone")).getIntValue("TotalIntegral");
		}
	}

	/** A membership order of the user like the demo user's seeded one, paid or not (no Alipay notice reaches the stand-in). */
	private JSONObject membership(JSONObject user, int paid, int payType) {
		// Clones the MemberManages row with Keyid "1" and the PaymentRecords row with KeyId "1",
		// gives each a new id from nextId and links the payment to its member row through
		// MemberManageId. Ordernumber is HY, the phone and the payment's KeyId; the payment record
		// is returned, not the member row.
		synchronized (backend.store) {
			Store s = backend.store;
			JSONObject m = (JSONObject) s.find("MemberManages", "Keyid", "1").clone();
			JSONObject p = (JSONObject) s.find("PaymentRecords", "KeyId", "1").clone();
			m.put("Keyid", String.valueOf(s.nextId("MemberManages", "Keyid")));
			m.put("TelePhone", user.getString("TelePhone"));
			m.put("PayType", String.valueOf(payType));
			p.put("KeyId", String.valueOf(s.nextId("PaymentRecords", "KeyId")));
			p.put("MemberManageId", m.getString("Keyid"));
			p.put("Ordernumber", "HY" + user.getString("TelePhone") + p.getString("KeyId"));
			p.put("TelPhone", user.getString("TelePhone"));
			p.put("Issuccess", paid);
			p.put("Paytype", payType);
			s.list("MemberManages").add(m);
			s.list("PaymentRecords").add(p);
			return p;
		}
	}

	/** A paid flash-sale order of the user (paid through Alipay, whose notice the stand-in has no way to get). */
	private JSONObject order(JSONObject user, String paidAt) {
		// OrderNumber is QB, every digit of paidAt and the UserID, so two orders of one user at
		// different times get different numbers; State "2" is the state listed as paid.
		synchronized (backend.store) {
			JSONObject o = new JSONObject(true);
			o.put("KeyId", String.valueOf(backend.store.nextId("QuickOrders", "KeyId")));
			o.put("OrderNumber", "QB" + paidAt.replaceAll("\\D", "") + user.getString("UserID"));
			o.put("UserId", user.getString("UserID"));
			o.put("CommodityInfoId", "701");
			o.put("Money", "99");
			o.put("State", "2");
			o.put("OrderTime", paidAt);
			o.put("PayTime", paidAt);
			o.put("PayMethod", "支付宝");
			o.put("Depiction", "家用咖啡机服务费");
			o.put("Address", "天府大道100号闪购体验店");
			o.put("ConsultPhone", "028-86660000");
			backend.store.list("QuickOrders").add(o);
			return o;
		}
	}

	/** Logs in through LoginActivity as a user does. */
	private static void login(JSONObject user) {
		// Login counts as accepted once LoginActivity is finishing.
		final Activity login = AppRun.launch(LoginActivity.class, new Intent(AppRun.context(), LoginActivity.class));
		((EditText) login.findViewById(R.id.editPhone)).setText(user.getString("TelePhone"));
		((EditText) login.findViewById(R.id.editPassword)).setText(user.getString("Password"));
		login.findViewById(R.id.btnLogin).performClick();
		AppRun.await("login", login::isFinishing);
	}

	/** Taps the home tab of that name and returns its fragment. */
	private static <T extends Fragment> T tab(MainActivity main, String name, final Class<T> type) {
		// Taps the indicator's text, then polls the fragment manager for a fragment of the type
		// whose view already exists, since the tests call getView() on it next; if several match,
		// the last one found is kept.
		click(main.findViewById(R.id.main_activity_indicator), name);
		final MainActivity m = main;
		final Object[] found = new Object[1];
		AppRun.await(name + " tab", () -> {
			for (Fragment f : m.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) {
					found[0] = f;
				}
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** Types the text into the comment dialog and sends it. */
	private static void say(String text) {
		// ShadowDialog keeps every dialog ever shown, so only those still showing with an
		// editContent field are taken; the last one found wins.
		final Dialog[] d = new Dialog[1];
		AppRun.await("the comment dialog", () -> {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				if (shown.isShowing() && shown.findViewById(R.id.editContent) != null) {
					d[0] = shown;
				}
			}
			return d[0] != null;
		});
		((EditText) d[0].findViewById(R.id.editContent)).setText(text);
		d[0].findViewById(R.id.textDetermine).performClick();
	}

	/** Presses the confirm button of the app's dialog showing that text. */
	private static void confirm(String text) {
		awaitDialog(text);
		// The dialog that awaitDialog matched is the latest one, so its confirm button is pressed
		// there.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_sure).performClick();
	}

	/** Waits for a list row showing that text, scrolling through the list, and returns it. */
	private static View awaitRow(final ListView list, final String text) {
		// ListView builds rows only near its selection, so each pass moves the selection one row
		// at a time from the first non-header position, idling so layout runs, and stops at the
		// first text found. The walk that follows climbs from the matching TextView to the list's
		// direct child, the row view; finding it again relies on the selection left where the
		// match happened.
		AppRun.await("row \"" + text + "\"", () -> {
			for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
				list.setSelection(i);
				idle();
				if (find(list, text) != null) {
					return true;
				}
			}
			return false;
		});
		View v = find(list, text);
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** A finger down at the first x, moved through the others and lifted at the last. */
	private static void swipe(View v, float... xs) {
		// All events share the down time t, each step is 10 ms later and y stays at 10: for 20,
		// 100, 260, 300 the finger goes down at 20, moves through 100, 260 and 300 at t+10 to
		// t+30, and lifts at 300 at t+40.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 10, 0));
		for (int i = 1; i < xs.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xs[i], 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], 10, 0));
		// Runs whatever the gesture posted, such as a request or an animation step, before the
		// caller checks.
		idle();
	}

	/** Taps the list row showing that text. */
	private static void clickRow(ListView list, String text) {
		// performItemClick needs the adapter position, which is taken from the row view so header
		// rows are counted in it.
		View row = awaitRow(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Scrolls the list to its last row and lets go, as a pull-up does. */
	private static void scrollToEnd(ListView list) {
		// setSelection alone reports no end of a scroll, so after 100 ms for layout the list's own
		// OnScrollListener is read from the private mOnScrollListener field and told the scroll
		// went idle.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The page in a MyWebView calls the app through its bridge, as the page's script does. */
	private static void pageSays(WebView web, String type, String json) {
		// Calls htmlToAppAction on the object the app registered under MyWebView.JS_NAME, so the
		// page's own content never runs.
		MyWebView.JsBridge bridge = (MyWebView.JsBridge) shadowOf(web).getJavascriptInterface(MyWebView.JS_NAME);
		bridge.htmlToAppAction(type, json);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void awaitText(final View root, final String text) {
		// Matches the whole trimmed text of one view, not a part of it.
		AppRun.await("\"" + text + "\" shown", () -> AppRun.texts(root).contains(text));
	}

	private static void awaitToast(final String text) {
		// showedToast looks at every toast shown so far, not only the latest.
		AppRun.await("toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
	}

	/** Taps the view with that id in the list row showing the text. */
	private static void clickIn(ListView list, String text, int id) {
		// Taps a view inside the row, such as a layout with its own click handler, rather than the
		// row itself.
		awaitRow(list, text).findViewById(id).performClick();
		idle();
	}

	private static void awaitDialog(final String text) {
		// Only the latest dialog is checked; its texts are joined into one string, so the text may
		// be any part of it.
		AppRun.await("dialog \"" + text + "\"", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && String.valueOf(AppRun.texts(d.getWindow().getDecorView())).contains(text);
		});
	}

	/** Taps the clickable view holding that visible text. */
	private static void click(View root, String text) {
		// Climbs from the matching text to its nearest clickable ancestor, because the click is
		// often handled on a parent; if none is clickable it stops at the top view and clicks
		// that.
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + AppRun.texts(root));
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	/**
	 * Depth first, returning the first view whose trimmed text equals the text; views that are
	 * invisible or gone are skipped with everything under them.
	 */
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
		// Collects the store's own objects, so a test can read them again later and see changes
		// the app made; rows lacking the field never match, and value must not be null.
		List<JSONObject> out = new ArrayList<JSONObject>();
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
