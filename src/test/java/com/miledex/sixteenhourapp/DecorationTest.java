/*
 * Exercises the decoration screens end to end under Robolectric against an in-process backend
 * whose Store the tests seed before acting and read afterwards. Each test reaches its screen
 * through the home tab, a deep link into StartActivity or a direct AppRun.launch, then drives
 * views and waits with AppRun.await until the UI or the Store shows the expected state. The static
 * helpers find views by visible text, read an adapter row by building a fresh row view, tap
 * options in the latest popup, sign a user in through LoginActivity and share through the share
 * board. Test code holds the Store's lock whenever it adds records, and the waits that read
 * comments take the same lock.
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
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.decoration.AllCasesActivity;
import com.miledex.sixteenhourapp.decoration.AllCommentsActivity;
import com.miledex.sixteenhourapp.decoration.CaseDetaliActivity;
import com.miledex.sixteenhourapp.decoration.DecorationCompanyDetailActivity;
import com.miledex.sixteenhourapp.decoration.DesignerDetailActivity;
import com.miledex.sixteenhourapp.decoration.DesignerListActivity;
import com.miledex.sixteenhourapp.decoration.OrderDesignActivity;
import com.miledex.sixteenhourapp.decoration.PublishCommentsActivity;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.view.MyWebView;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DecorationTest extends AppRunTestBase {

	@Before
	public void backend() {
		// Runs before each test, so the backend is in place before any screen is launched.
		AppRun.backend();
	}

	@Test
	public void designersFromTheHouseholdTab() {
		final MainActivity main = AppRun.home();
		click(find(root(main), "家居"));
		awaitText(main, "林设计");
		click(main.findViewById(R.id.designer_layout));
		Activity list = AppRun.follow(AppRun.awaitNextStarted(main));
		assertEquals(DesignerListActivity.class, list.getClass());
		ListView rows = (ListView) list.findViewById(R.id.designer_listview);
		// The first page is expected to hold 20 rows, and scrolling to the end appends the next
		// page, which brings the total to 23.
		awaitRows(rows, 20);
		assertEquals(Arrays.asList("林设计", "8从业时间", "共2套装修方案", "260元/㎡", "蓝山装饰"), row(rows, 0));
		scrollToEnd(rows);
		awaitRows(rows, 23);

		EditText search = (EditText) list.findViewById(R.id.designer_search);
		search.setText("保利");
		// The search runs on the keyboard's done action, not as the text changes, so the action is
		// fired by hand after setText.
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		awaitRows(rows, 1);
		assertEquals("林设计", row(rows, 0).get(0));
		// No editor action follows here, so clearing the text by itself is expected to bring back
		// the unfiltered first page of 20.
		search.setText("");
		awaitRows(rows, 20);

		// Each filter button opens a dropdown, and the choices stack: style gives 7, sorting by
		// price keeps the count but changes row 0, cost cuts it to 4 and years to 2.
		click(list.findViewById(R.id.designer_style));
		choose("新中式");
		awaitRows(rows, 7);
		assertEquals("周设计", row(rows, 0).get(0));
		click(list.findViewById(R.id.designer_order));
		choose("价格最低");
		awaitRowText(rows, 0, "张设计");
		click(list.findViewById(R.id.designer_cost));
		choose("300元/㎡以上");
		awaitRows(rows, 4);
		click(list.findViewById(R.id.designer_years));
		choose("10年以上");
		awaitRows(rows, 2);
		// The chosen option's label replaces the button's own text.
		assertEquals("10年以上", ((TextView) list.findViewById(R.id.designer_years)).getText().toString());
	}

	@Test
	public void designerPageFromADeepLink() {
		PreferenceUtils.recordLaunch(AppRun.context()); // an earlier launch showed the guide
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sixteenhourapp://open?name=1&from=21"));
		Activity start = AppRun.launch(StartActivity.class, link.setClass(AppRun.context(), StartActivity.class));
		// StartActivity is expected to hand off to MainActivity, which in turn opens the screen
		// the link names, so two starts are followed.
		Activity main = AppRun.follow(AppRun.awaitNextStarted(start));
		Activity designer = AppRun.follow(AppRun.awaitNextStarted(main));
		assertEquals(DesignerDetailActivity.class, designer.getClass());
		awaitText(designer, "8年从业时间");
		List<String> texts = AppRun.texts(root(designer));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("林设计", "260元/㎡", "擅长风格：北欧,现代简约",
				"所属公司：蓝山装饰", "公司地址：成都市高新区天府大道100号")));
		assertEquals(2, ((AdapterView<?>) designer.findViewById(R.id.company_listitem_gridview)).getCount());
		assertEquals("保利中央公园 北欧三居", row((AdapterView<?>) designer.findViewById(R.id.company_listitem_gridview), 0).get(0));

		// The intents from these taps are only checked, never passed to AppRun.follow, so the test
		// stays on the designer page.
		click(designer.findViewById(R.id.layout_stylist));
		Intent company = AppRun.awaitNextStarted(designer);
		assertEquals(DecorationCompanyDetailActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("1", company.getStringExtra("keyId"));
		click(designer.findViewById(R.id.layout_case));
		Intent cases = AppRun.awaitNextStarted(designer);
		assertEquals("2", cases.getStringExtra("type"));
		assertEquals("1", cases.getStringExtra("DesignerId"));

		click(designer.findViewById(R.id.phone_consult));
		// The call is only placed after the confirmation dialog's sure button is tapped.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_sure));
		Intent call = AppRun.awaitNextStarted(designer);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());

		assertEquals("designShared.html?ID=1&plateID=6&telephone=", shareOn(designer).replaceAll(".*/", ""));
	}

	@Test
	public void reviewsOfADesigner() {
		final Store store = AppRun.backend().store;
		// Writes to the Store are made under its lock, like every other Store change in these
		// tests.
		synchronized (store) {
			for (int i = 0; i < 25; i++) {
				JSONObject e = new JSONObject(true);
				e.put("KeyId", String.valueOf(store.nextId("DesignerEvaluates", "KeyId")));
				e.put("DesignerId", "7");
				// The stars alternate between 4 for even i and 5 for odd i, giving 13 fours and 12
				// fives; (52 + 60) / 25 = 4.48, which the screen is expected to show as "4.5".
				e.put("StarLevel", i % 2 == 0 ? 4.0 : 5.0);
				e.put("Content", "评价" + i);
				e.put("UserName", "业主" + i);
				e.put("UserAvatarPic", "");
				// The day is i + 1, so the entry with i = 24 is the newest, and it is expected
				// both on the detail page and as row 0 of the list.
				e.put("AddTime", String.format("2025-01-%02d 10:00:00", i + 1));
				store.list("DesignerEvaluates").add(e);
			}
		}
		Activity designer = AppRun.launch(DesignerDetailActivity.class,
				new Intent(AppRun.context(), DesignerDetailActivity.class).putExtra("keyId", "7"));
		awaitText(designer, "业主24");
		click(designer.findViewById(R.id.layout_comments));
		Activity all = AppRun.follow(AppRun.awaitNextStarted(designer));
		assertEquals(AllCommentsActivity.class, all.getClass());
		ListView rows = (ListView) all.findViewById(R.id.comments_list);
		awaitRows(rows, 20);
		awaitText(all, "共25人评价");
		assertEquals("4.5", ((TextView) all.findViewById(R.id.textScore)).getText().toString());
		assertEquals(Arrays.asList("业主24", "2025-01-25 10:00:00", "评价24"), row(rows, 0));
		scrollToEnd(rows);
		awaitRows(rows, 25);
		// The list is put back on its first row before the pull, so the pull starts from the top
		// of the list.
		rows.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshView pull = (PullToRefreshView) all.findViewById(R.id.swipe_container);
		pullDown(pull);
		// A refresh is expected to replace the list with page one (20 rows) rather than add to it.
		awaitRows(rows, 20);
		assertEquals(0, pull.getChildAt(0).getLayoutParams().height); // the refresh header closed
		scrollToEnd(rows);
		awaitRows(rows, 25);

		// While signed out, the comment box is expected to start LoginActivity instead of the
		// comment screen.
		click(designer.findViewById(R.id.comment_content));
		assertEquals(LoginActivity.class.getName(), AppRun.awaitNextStarted(designer).getComponent().getClassName());
		logIn("13517000001", "何先生");
		click(designer.findViewById(R.id.comment_content));
		Activity publish = AppRun.follow(AppRun.awaitNextStarted(designer));
		assertEquals(PublishCommentsActivity.class, publish.getClass());
		EditText text = (EditText) publish.findViewById(R.id.input_comments);
		text.setText("沟通顺畅");
		// On this screen rippleViewIcon2 submits; sending without a rating must only show a toast.
		click(publish.findViewById(R.id.rippleViewIcon2));
		assertEquals("请选择星级评价", ShadowToast.getTextOfLatestToast());
		RatingBar stars = (RatingBar) publish.findViewById(R.id.ratingBar);
		// Each right key press is expected to raise the rating one step; the loop ends once it
		// reaches 5.
		while (stars.getRating() < 5) {
			stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		assertEquals("非常优秀", ((TextView) publish.findViewById(R.id.textRank)).getText().toString());
		click(publish.findViewById(R.id.rippleViewIcon2));
		awaitToast("评价成功");
		// A successful send clears the input field.
		assertEquals("", text.getText().toString());
		JSONObject mine = store.find("DesignerEvaluates", "Content", "沟通顺畅");
		assertEquals("7", mine.getString("DesignerId"));
		assertEquals("何先生", mine.getString("UserName"));
		assertEquals(5.0, mine.getDoubleValue("StarLevel"), 0);
	}

	@Test
	public void companyPage() {
		Activity company = AppRun.launch(DecorationCompanyDetailActivity.class,
				new Intent(AppRun.context(), DecorationCompanyDetailActivity.class).putExtra("keyId", "1"));
		awaitText(company, "查看全部5个案例");
		List<String> texts = AppRun.texts(root(company));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("蓝山装饰", "营业时间：09:00-18:00", "售后保障：水电五年质保",
				"地址：成都市高新区天府大道100号", "查看全部12个设计师")));
		// The case grid holds 4 entries while the header counts 5, so the grid is expected to show
		// only part of the cases.
		assertEquals(4, ((AdapterView<?>) company.findViewById(R.id.company_listitem_gridview)).getCount());
		AdapterView<?> staff = (AdapterView<?>) company.findViewById(R.id.stylist_listitem_gridview);
		assertEquals(12, staff.getCount());
		// The cell view is built through the adapter rather than taken from the screen; tapping
		// its head area is expected to open the second designer.
		click(staff.getAdapter().getView(1, null, staff).findViewById(R.id.layout_head));
		assertEquals("2", AppRun.awaitNextStarted(company).getStringExtra("keyId"));
		click(company.findViewById(R.id.layout_case));
		Intent cases = AppRun.awaitNextStarted(company);
		assertEquals(AllCasesActivity.class.getName(), cases.getComponent().getClassName());
		// The cases screen reads a lowercase "type" extra while the booking screen below reads
		// "Type".
		assertEquals("1", cases.getStringExtra("type"));
		assertEquals("1", cases.getStringExtra("CompanyId"));
		click(company.findViewById(R.id.free_book));
		Intent book = AppRun.awaitNextStarted(company);
		assertEquals(OrderDesignActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("1", book.getStringExtra("Type"));
		assertEquals("1", book.getStringExtra("CompanyId"));
		click(company.findViewById(R.id.phone_consult));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_sure));
		assertEquals("tel:02885550001", AppRun.awaitNextStarted(company).getDataString());
		assertEquals("decoration.html?ID=1&plateID=6&telephone=", shareOn(company).replaceAll(".*/", ""));

		click(company.findViewById(R.id.layout_stylist));
		Activity designers = AppRun.follow(AppRun.awaitNextStarted(company));
		assertEquals(DesignerListActivity.class, designers.getClass());
		awaitRows((AdapterView<?>) designers.findViewById(R.id.designer_listview), 12);
	}

	@Test
	public void commentsOnACompany() {
		final Store store = AppRun.backend().store;
		Activity company = AppRun.launch(DecorationCompanyDetailActivity.class,
				new Intent(AppRun.context(), DecorationCompanyDetailActivity.class).putExtra("keyId", "4"));
		awaitText(company, "查看全部0个案例");
		// With no designers, the company's designer section is expected to be hidden.
		assertEquals(View.GONE, company.findViewById(R.id.layout_stylist).getVisibility());
		final View noComment = company.findViewById(R.id.th_detail_nocomment);
		AppRun.await("no comments yet", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return noComment.getVisibility() == View.VISIBLE;
			}
		});
		// While signed out, sending from the comment dialog is expected to start LoginActivity.
		comment(company, "", "请先登录");
		assertEquals(LoginActivity.class.getName(), AppRun.awaitNextStarted(company).getComponent().getClassName());
		logIn("13517000002", "钱女士");
		// the emoji panel's delete key takes back one character of a text ending in a plain "]"
		click(company.findViewById(R.id.comment_content));
		Dialog box = ShadowDialog.getLatestDialog();
		EditText typed = (EditText) box.findViewById(R.id.editContent);
		typed.setText("好]");
		// The caret sits after the second character, at the end of the text.
		typed.setSelection(2);
		click(box.findViewById(R.id.imgEmoji));
		ViewGroup tool = (ViewGroup) box.findViewById(R.id.add_tool);
		// The face grid is taken as the last child of the tool area, and its last item is tapped.
		AdapterView<?> faces = (AdapterView<?>) tool.getChildAt(tool.getChildCount() - 1);
		faces.performItemClick(null, faces.getCount() - 1, 0);
		assertEquals("好", typed.getText().toString());
		click(box.findViewById(R.id.textCancel));
		comment(company, "", "");
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		comment(company, "", "施工很规范");
		final ListView list = (ListView) company.findViewById(R.id.comment_listview);
		// The new comment is expected at adapter position 1, and the Store record links it to the
		// company through NewsID.
		awaitRowText(list, 1, "施工很规范");
		JSONObject theirs = store.find("Comments", "Content", "施工很规范");
		assertEquals("4", theirs.getString("NewsID"));

		logIn("13517000003", "孙先生");
		// A second user replies, so the reply dialog's hint must name the first commenter.
		click(shown(list, 1).findViewById(R.id.share_comment_adapter_reply));
		comment(company, "回复:钱女士", "请问工期多久");
		awaitStored(store, "请问工期多久");
		// The reply is stored as a child of the first comment through ParentID.
		assertEquals(theirs.getString("KeyID"), store.find("Comments", "Content", "请问工期多久").getString("ParentID"));
		AppRun.await("the reply under the comment", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (list.getAdapter().getCount() < 2) {
					return false;
				}
				// The row view is rebuilt through the adapter to read the replies nested inside
				// it.
				AdapterView<?> replies = (AdapterView<?>) list.getAdapter().getView(1, null, list)
						.findViewById(R.id.share_comment_adapter_content_list);
				return replies.getCount() == 1 && row(replies, 0).toString().contains("请问工期多久");
			}
		});
		click(shown(list, 1).findViewById(R.id.comment_layout));
		AppRun.await("a like", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (store) {
					// The like count is read under the Store lock because the backend updates the
					// same record.
					return store.find("Comments", "Content", "施工很规范").getIntValue("PraiseNum") == 1;
				}
			}
		});

		comment(company, "", "已预约量房");
		awaitRowText(list, 1, "已预约量房");
		// A long press opens a popup menu; its comment_dialog_layout_reply item is expected to ask
		// for confirmation before deleting.
		shown(list, 1).findViewById(R.id.share_comment_layout).performLongClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(menu.getContentView().findViewById(R.id.comment_dialog_layout_reply));
		awaitDialog("删除该条回复?");
		click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_sure));
		awaitToast("删除成功");
		awaitRowText(list, 1, "施工很规范");
		// Deleting keeps the record and sets IsDelete to 1, and row 1 goes back to the earlier
		// comment.
		assertEquals(1, store.find("Comments", "Content", "已预约量房").getIntValue("IsDelete"));

		// back on the screen after a later page, the comments start again from page 1, each once
		synchronized (store) {
			for (int k = 1; k <= 8; k++) {
				JSONObject older = new JSONObject(true);
				// Each copy keeps the first comment's fields, NewsID included, so it belongs to
				// the same company; it gets a new KeyID, its own text and AddTimeStamp k.
				older.putAll(theirs);
				older.put("KeyID", String.valueOf(store.nextId("Comments", "KeyID")));
				older.put("Content", "第" + k + "条");
				older.put("AddTimeStamp", k);
				store.list("Comments").add(older);
			}
		}
		DecorationCompanyDetailActivity detail = (DecorationCompanyDetailActivity) company;
		detail.onRefresh();
		// After a refresh, page one is expected to end with the copy for k = 2 at position 8, and
		// loading more adds k = 1 at position 9.
		awaitRowText(list, 8, "第2条");
		final int pageOne = list.getAdapter().getCount();
		detail.onLoad();
		awaitRowText(list, 9, "第1条");
		// Pausing and resuming the screen is expected to reload only page one, with no row
		// repeated, so the count goes back to what the refresh gave.
		AppRun.controllerOf(company).pause().resume();
		awaitRows(list, pageOne);
		AppRun.closeAllLeavingNoReceiverOf(DecorationCompanyDetailActivity.class);
	}

	@Test
	public void casesOfACompanyAndACase() {
		Activity cases = AppRun.launch(AllCasesActivity.class, new Intent(AppRun.context(), AllCasesActivity.class)
				.putExtra("type", "1").putExtra("DesignerId", "").putExtra("CompanyId", "1").putExtra("name", "蓝山装饰"));
		ListView rows = (ListView) cases.findViewById(R.id.all_cases_list);
		awaitRows(rows, 5);
		assertEquals(Arrays.asList("保利中央公园 北欧三居", "北欧", "三居/118㎡", "16万"), row(rows, 0));
		click(cases.findViewById(R.id.textStyle));
		choose("北欧");
		awaitRows(rows, 2);
		click(cases.findViewById(R.id.textStyle));
		choose("不限");
		awaitRows(rows, 5);
		// Choosing the option that clears a filter puts the button's default label back.
		assertEquals("风格", ((TextView) cases.findViewById(R.id.textStyle)).getText().toString());
		click(cases.findViewById(R.id.textRoom));
		choose("三居");
		awaitRows(rows, 1);
		click(cases.findViewById(R.id.textRoom));
		choose("不限");
		awaitRows(rows, 5);
		click(cases.findViewById(R.id.textArea));
		choose("150㎡以上");
		awaitRows(rows, 2);
		click(cases.findViewById(R.id.textPrice));
		choose("20-30万");
		// The area and price filters combine to no match, which shows the empty-data view;
		// clearing them one at a time goes back to 2 and then 5 rows.
		awaitRows(rows, 0);
		assertEquals(View.VISIBLE, cases.findViewById(R.id.textDataEmpty).getVisibility());
		click(cases.findViewById(R.id.textPrice));
		choose("不限");
		awaitRows(rows, 2);
		click(cases.findViewById(R.id.textArea));
		choose("不限");
		awaitRows(rows, 5);

		click(shown(rows, 0).findViewById(R.id.sport_news_caf_item_layout));
		Activity plan = AppRun.follow(AppRun.awaitNextStarted(cases));
		assertEquals(CaseDetaliActivity.class, plan.getClass());
		MyWebView page = (MyWebView) plan.findViewById(R.id.webview);
		assertEquals("http://service.casesite.example/designer/planDetail.html?ID=1", shadowOf(page).getLastLoadedUrl());
		((MyWebView.JsBridge) shadowOf(page).getJavascriptInterface(MyWebView.JS_NAME)).htmlToAppAction("7",
				"{\"index\":1,\"imageArray\":[\"http://static.casesite.example/case/1a.jpg\",\"http://static.casesite.example/case/1b.jpg\"]}");
		Activity pictures = AppRun.follow(AppRun.awaitNextStarted(plan));
		assertEquals(Arrays.asList("http://static.casesite.example/case/1a.jpg", "http://static.casesite.example/case/1b.jpg"),
				pictures.getIntent().getStringArrayListExtra("imageList"));
		// index 1 is zero-based, so the second of the two images is shown and the indicator reads
		// "2/2".
		assertEquals("2/2", ((TextView) pictures.findViewById(R.id.dot_group)).getText().toString());

		assertEquals("planShared.html?ID=1&type=1&companyId=1&designerId=1&plateID=6&telephone=",
				shareOn(plan).replaceAll(".*/", ""));
		UMWeb web = (UMWeb) ShareAction.getLastShared().getMedia();
		assertEquals("保利中央公园 北欧三居", web.getTitle());
		// The share description joins the case's style, room, area and price from list row 0 with
		// "/".
		assertEquals("北欧/三居/118㎡/16万", web.getDescription());
		click(plan.findViewById(R.id.btnOrder));
		Intent book = AppRun.awaitNextStarted(plan);
		assertEquals("1", book.getStringExtra("Type"));
		// Booking from a case passes the case's designer with Type "1".
		assertEquals("1", book.getStringExtra("DesignerId"));
	}

	@Test
	public void bookAFreeDesignFromACaseLink() {
		PreferenceUtils.recordLaunch(AppRun.context());
		// This link carries type=2, designerId=3 and an empty companyId, and the booking made
		// later is expected to store Type 2 and DesignerId 3.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sixteenhourapp://open?name=4&from=23&type=2&designerId=3&companyId="));
		Activity start = AppRun.launch(StartActivity.class, link.setClass(AppRun.context(), StartActivity.class));
		Activity main = AppRun.follow(AppRun.awaitNextStarted(start));
		Activity plan = AppRun.follow(AppRun.awaitNextStarted(main));
		assertEquals(CaseDetaliActivity.class, plan.getClass());
		click(plan.findViewById(R.id.btnOrder));
		Activity form = AppRun.follow(AppRun.awaitNextStarted(plan));
		assertEquals(OrderDesignActivity.class, form.getClass());
		EditText name = (EditText) form.findViewById(R.id.input_name);
		EditText phone = (EditText) form.findViewById(R.id.input_phone);
		((EditText) form.findViewById(R.id.input_house)).setText("华润二十四城");
		phone.setText("13912340017");
		click(form.findViewById(R.id.btnSubmit));
		// The name is checked before the phone, so this error comes up even though the phone
		// number is valid.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("吴女士");
		phone.setText("1391234001");
		click(form.findViewById(R.id.btnSubmit));
		// A 10-digit number is rejected; the 11-digit one below is accepted.
		assertEquals("电话号码不正确", ShadowToast.getTextOfLatestToast());
		Store store = AppRun.backend().store;
		// Neither rejected attempt may write a reservation.
		assertEquals(null, store.find("Reservations", "CustomerName", "吴女士"));
		phone.setText("13912340017");
		click(form.findViewById(R.id.btnSubmit));
		awaitToast("预约成功");
		assertEquals("", name.getText().toString());
		JSONObject booking = store.find("Reservations", "CustomerName", "吴女士");
		assertEquals("2", booking.getString("Type"));
		assertEquals("3", booking.getString("DesignerId"));
		assertEquals("华润二十四城", booking.getString("Housename"));
	}

	// ---- helpers ----

	static View root(Activity a) {
		// The decor view is the top of the activity's window, so searches from it cover the whole
		// window, not just the content view.
		return a.getWindow().getDecorView();
	}

	static void awaitText(final Activity a, final String text) {
		AppRun.await("\"" + text + "\" on " + a.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Matching is by substring, so a longer label that contains the text also counts.
				return find(root(a), text) != null;
			}
		});
	}

	/** The first visible TextView whose text contains text. */
	static TextView find(View v, String text) {
		// A view that is not VISIBLE ends the search of its whole subtree, so text inside a hidden
		// parent is never found; the search is depth-first in child order.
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
		// The message is built once, so the row count it reports is the one from when the wait
		// began, not from when it gave up.
		AppRun.await(count + " rows (not " + list.getAdapter().getCount() + ")", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count must match exactly; a list with more rows keeps the wait going too.
				return list.getAdapter().getCount() == count;
			}
		});
	}

	/** Writes text in the comment dialog (opened by the comment box unless a reply opened it) and sends it. */
	static void comment(Activity a, String replyTo, String text) {
		// An empty replyTo means a new comment opened from the comment box; otherwise a reply tap
		// has already opened the dialog, and this waits for it to show.
		if (replyTo.isEmpty()) {
			click(a.findViewById(R.id.comment_content));
		} else {
			AppRun.await("the reply box", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					Dialog d = ShadowDialog.getLatestDialog();
					return d.isShowing() && d.findViewById(R.id.editContent) != null;
				}
			});
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText box = (EditText) dialog.findViewById(R.id.editContent);
		// A null hint counts as empty, so a new comment's dialog must show no hint.
		assertEquals(replyTo, box.getHint() == null ? "" : box.getHint().toString());
		box.setText(text);
		click(dialog.findViewById(R.id.textDetermine));
	}

	static void awaitRowText(final AdapterView<?> list, final int position, final String text) {
		AppRun.await("row " + position + " " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count is checked first so row() is never asked for a position the adapter
				// does not have.
				return list.getAdapter().getCount() > position && row(list, position).toString().contains(text);
			}
		});
	}

	static void awaitStored(final Store store, final String comment) {
		AppRun.await("comment " + comment + " stored", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The Store is read under the same lock that writers take.
				synchronized (store) {
					return store.find("Comments", "Content", comment) != null;
				}
			}
		});
	}

	/** Waits for a dialog showing text. */
	static void awaitDialog(final String text) {
		AppRun.await("\"" + text + "\" in a dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// No dialog may have been shown yet, hence the null check.
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
			}
		});
	}

	/** Scrolls the row into view and returns it as shown. */
	static View shown(ListView list, int position) {
		list.setSelection(position);
		// The selection only takes effect once the main looper runs layout.
		shadowOf(Looper.getMainLooper()).idle();
		// A ListView holds children only for visible rows, so the child index is the position
		// minus the first visible position; for example, position 1 with row 0 first gives child
		// 1.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Scrolls the list to its last row and lets it come to rest, which asks its PullToRefreshView for more. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The last row must really be on screen before the scroll-state change is sent.
		assertEquals(list.getAdapter().getCount() - 1, list.getLastVisiblePosition());
		// The IDLE state is delivered by hand to the scroll listener that the shadow recorded.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The texts a row shows. */
	static List<String> row(AdapterView<?> list, int position) {
		// getView with no view to reuse builds a new row from the adapter's data, so this also
		// works for rows that are off screen.
		return AppRun.texts(((Adapter) list.getAdapter()).getView(position, null, list));
	}

	/** Taps an option of the open DesignerDialog dropdown. */
	static void choose(String option) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView options = (ListView) pop.getContentView().findViewById(R.id.listview);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			// Items are compared with equals, so the adapter's items must be the option strings
			// themselves.
			if (option.equals(options.getAdapter().getItem(i))) {
				click(options.getAdapter().getView(i, null, options).findViewById(R.id.textName));
				// Tapping an option must also close the dropdown.
				assertFalse(pop.isShowing());
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	/** Signs a registered user in through LoginActivity. */
	static void logIn(String phone, String name) {
		Store store = AppRun.backend().store;
		synchronized (store) {
			JSONObject u = new JSONObject(true);
			// Each call adds a new user with a fresh id, even for a phone that is already stored;
			// the password is fixed so that the login form below can use it.
			u.put("UserID", String.valueOf(store.nextId("Users", "UserID")));
			u.put("TelePhone", phone);
			u.put("UserName", name);
			u.put("RealName", name);
			u.put("Password", "secret1");
			u.put("UserType", 0);
			u.put("HeadUrl", "/head/" + phone + ".jpg");
			u.put("IsCashier", 0);
			store.list("Users").add(u);
		}
		final Activity login = AppRun.launch(LoginActivity.class, new Intent(AppRun.context(), LoginActivity.class));
		((EditText) login.findViewById(R.id.editPhone)).setText(phone);
		((EditText) login.findViewById(R.id.editPassword)).setText("secret1");
		click(login.findViewById(R.id.btnLogin));
		AppRun.await("login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Signing in counts as done once LoginActivity is finishing.
				return login.isFinishing();
			}
		});
	}

	/** Shares the screen's page to WeChat through the share board; returns the shared link. */
	static String shareOn(Activity a) {
		// On these screens rippleViewIcon2 opens the share board.
		click(a.findViewById(R.id.rippleViewIcon2));
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first item on the board is expected to be the platform checked below.
		shadowOf(board).clickOnItem(0);
		UMWeb web = (UMWeb) ShareAction.getLastShared().getMedia();
		assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShared().getPlatform());
		awaitToast("分享成功");
		return web.toUrl();
	}

	static void awaitToast(final String text) {
		AppRun.await("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A finger pulls the list down past the trigger distance and lets go. */
	static void pullDown(View pull) {
		long t = SystemClock.uptimeMillis();
		// All four events share down time t and come 50 ms apart; the finger goes down at y 50 and
		// lifts at y 450, a 400 px pull.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 80, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 450, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	static void click(View v) {
		// performClick returns false when no click listener ran, so tapping a view without one
		// fails the test.
		assertTrue("clickable " + v, v.performClick());
	}
}
