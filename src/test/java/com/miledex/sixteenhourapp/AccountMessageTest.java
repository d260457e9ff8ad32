/*
 * Robolectric tests of the message centre and of JPush deliveries. centre() logs in, opens the
 * message centre from MainActivity's drawer and waits for its rows; later steps open lists and
 * single messages with next(), wait for row counts with awaitRows and check read marks either in
 * the Backend's store (stored) or in the device database. push() builds a notification body and
 * delivers it through StandInPushService, and opened() waits for the screen the opened push
 * starts. All activities go through AccountTest's helpers, so AccountTest.destroy() tears them
 * down after each test.
 */
package com.miledex.sixteenhourapp;

import static com.miledex.sixteenhourapp.AccountTest.awaitDialog;
import static com.miledex.sixteenhourapp.AccountTest.awaitToast;
import static com.miledex.sixteenhourapp.AccountTest.home;
import static com.miledex.sixteenhourapp.AccountTest.loginAs;
import static com.miledex.sixteenhourapp.AccountTest.next;
import static com.miledex.sixteenhourapp.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import cn.jpush.android.api.StandInPushService;
import standin.backend.Backend;

/** Message centre and pushes: lists, one message, replies to my comments, JPush deliveries. */
@RunWith(RobolectricTestRunner.class)
public class AccountMessageTest extends AppRunTestBase {

	@Before
	public void backend() {
		// Touches the backend before each test, ahead of any screen start.
		AppRun.backend();
	}

	@After
	public void destroy() {
		// Delegates to AccountTest's teardown, which destroys every activity AccountTest.start
		// recorded.
		new AccountTest().destroy();
	}

	/**
	 * Waits for an exact row count; the null check covers a list whose adapter is not set yet, and
	 * rows 0 waits for an emptied list.
	 */
	static void awaitRows(final ListView list, final int rows) {
		AppRun.await(rows + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	/** The message centre from the drawer, once its rows are in. */
	static Activity centre(String phone, int rows) {
		loginAs(phone);
		MainActivity main = home();
		tap(main, R.id.center_message);
		Activity centre = next(main);
		awaitRows((ListView) centre.findViewById(R.id.message_list_list), rows);
		return centre;
	}

	/**
	 * Looks up an entry of a store list by KeyID under the store's monitor; the result is null
	 * when no entry matches.
	 */
	static JSONObject stored(String list, String keyId) {
		Backend b = AppRun.backend();
		synchronized (b.store) {
			return b.store.find(list, "KeyID", keyId);
		}
	}

	@Test
	public void personalMessagesPageAndOneIsReadFromTheServer() {
		Activity centre = centre("13911000006", 3);
		ListView rows = (ListView) centre.findViewById(R.id.message_list_list);
		// Three rows of three texts each: message kind, latest time and latest title.
		assertEquals("[系统消息, 2025-05-10 09:00:00, App新版本上线, 个人消息, 2025-05-20 10:00:00, 您的爆料已通过审核, "
				+ "评论回复, 2025-05-20 11:30:00, 您发布的评论收到一条新的回复]", AppRun.texts(rows).toString());
		// The centre keeps the unread-message flag set as the string true.
		assertEquals("true", PreferenceUtils.getPrefString(centre, "hasUnReadMessage", ""));
		shadowOf(rows).performItemClick(1);
		Activity personal = next(centre);
		final ListView list = (ListView) personal.findViewById(R.id.list);
		// The first page holds 11 rows.
		awaitRows(list, 11);
		list.setSelection(10);
		AppRun.await("the last row in view", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getLastVisiblePosition() == 10;
			}
		});
		// The listener the app set is read from AbsListView's mOnScrollListener field; calling it
		// with SCROLL_STATE_IDLE once row 10 is visible makes the app load the next page, giving
		// 13 rows.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		awaitRows(list, 13);

		shadowOf(list).performItemClick(1);
		final Activity one = next(personal);
		// The date line is replaced by the server's time followed by 16小时网, so the text shows the
		// copy fetched from the server.
		AppRun.await("the server's copy", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2025-05-20 10:00:00 16小时网".equals(
						((TextView) one.findViewById(R.id.servermessage_datetime_textview)).getText().toString());
			}
		});
		// Opening P1 marks it read in the store.
		assertEquals(1, stored("PersonalMessages", "P1").getIntValue("IsRead"));
		tap(one, R.id.imageIcon1);
		assertTrue(one.isFinishing());
		// The back icon closes the message with result code 321.
		assertEquals(321, shadowOf(one).getResultCode());
	}

	@Test
	public void openedSystemMessageIsMarkedReadOnTheDevice() {
		Activity centre = centre("13911000006", 3);
		shadowOf((ListView) centre.findViewById(R.id.message_list_list)).performItemClick(0);
		Activity system = next(centre);
		ListView list = (ListView) system.findViewById(R.id.list);
		awaitRows(list, 3);
		// S2 counts as unread in the device database until it is opened.
		assertTrue(new DBManage(system).queryUnSysMsg("S2"));
		shadowOf(list).performItemClick(1);
		Activity one = next(system);
		assertEquals("App新版本上线", ((TextView) one.findViewById(R.id.servermessage_title_textview)).getText().toString());
		AppRun.await("the read mark", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !new DBManage(AppRun.context()).queryUnSysMsg("S2");
			}
		});
	}

	/**
	 * Clicks an area of the first row, then an entry in the popup that click opened; either click
	 * fails the assert when the view has no click listener.
	 */
	static void popup(ListView list, int area, int entry) {
		assertTrue(list.getChildAt(0).findViewById(area).performClick());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.getContentView().findViewById(entry).performClick());
	}

	@Test
	public void repliesToMyCommentsAreAnsweredAndDeleted() {
		// Sets the unread-comment flag before opening, so the assert below shows that opening the
		// replies clears it.
		PreferenceUtils.setPrefString(AppRun.context(), "hasUnReadComment", "true");
		Activity centre = centre("13911000009", 2);
		shadowOf((ListView) centre.findViewById(R.id.message_list_list)).performItemClick(1);
		final Activity replies = next(centre);
		assertEquals("false", PreferenceUtils.getPrefString(replies, "hasUnReadComment", ""));
		final ListView list = (ListView) replies.findViewById(R.id.message_comment_list);
		awaitRows(list, 1);
		assertTrue(AppRun.texts(list).contains("评论用户回复回复用户 : 哪一家？求地址"));

		popup(list, R.id.rReplyContentLayout, R.id.comment_dialog_layout_reply);
		Dialog write = awaitDialog(R.id.editContent);
		((TextView) write.findViewById(R.id.editContent)).setText("就在路口第二家");
		write.findViewById(R.id.textDetermine).performClick();
		awaitToast("回复成功");
		JSONObject answer = null;
		Backend b = AppRun.backend();
		synchronized (b.store) {
			// The last comment with the typed text wins; if none is found answer stays null and
			// the next assert throws.
			for (Object o : b.store.list("Comments")) {
				if ("就在路口第二家".equals(((JSONObject) o).getString("Content"))) {
					answer = (JSONObject) o;
				}
			}
		}
		// The reply is stored under comment 5104 and under the logged-in phone.
		assertEquals("5104", answer.getString("ParentID"));
		assertEquals("13911000009", answer.getString("TelePhone"));

		// The same popup entry under the comment's own content leads to a delete confirmation
		// instead of a reply box.
		popup(list, R.id.rContentLayout, R.id.comment_dialog_layout_reply);
		awaitDialog(R.id.custom_chat_sure).findViewById(R.id.custom_chat_sure).performClick();
		awaitToast("删除成功");
		// Deleting sets IsDelete on 5103 in the store, and the list ends empty with its empty view
		// shown.
		assertEquals(1, stored("Comments", "5103").getIntValue("IsDelete"));
		awaitRows(list, 0);
		assertEquals(View.VISIBLE, replies.findViewById(R.id.message_comment_empty).getVisibility());
	}

	static void push(String type, boolean opened) {
		// The true argument makes fastjson keep insertion order, so the body serializes as Type,
		// NewsID, Title, Content.
		JSONObject body = new JSONObject(true);
		body.put("Type", type);
		body.put("NewsID", "1");
		body.put("Title", "通知");
		body.put("Content", "内容");
		JSONObject extra = new JSONObject();
		// The body travels as a JSON string inside the msg field of the extra, not as a nested
		// object.
		extra.put("msg", body.toJSONString());
		// The opened argument makes the delivery act as a tapped notification rather than a
		// received one; deliver must return true.
		assertTrue(StandInPushService.deliver(AppRun.context(), extra.toJSONString(), opened));
	}

	@Test
	public void pushesLightTheDotsAndStayLitAfterAnotherScreen() {
		final MainActivity main = home();
		push("0", false);
		AppRun.await("the message dot", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.center_message_prompt).getVisibility() == View.VISIBLE;
			}
		});
		// Resuming MainActivity, as returning from another screen does, must leave the message dot
		// lit.
		AccountTest.resume(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.center_message_prompt).getVisibility());
		assertFalse("true".equals(PreferenceUtils.getPrefString(main, "hasUnReadComment", "false")));
		// A type 4 push sets the unread-comment flag, which was not set before.
		push("4", false);
		AppRun.await("the comment flag", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "true".equals(PreferenceUtils.getPrefString(main, "hasUnReadComment", "false"));
			}
		});
	}

	static String opened(String type) {
		push(type, true);
		// A one-slot array lets the anonymous Callable hand the Intent back, since it can only
		// capture final locals.
		final Intent[] next = new Intent[1];
		AppRun.await("the screen of push type " + type, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// The Intent must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return next[0].getComponent().getClassName();
	}

	@Test
	public void openedPushesStartTheScreenTheirTypeNames() {
		home();
		// Types 0 and 3 open MessageListActivity, 4 opens MessageCommentActivity and 2 opens
		// ShowMakeBrokeNewsDetailActivity.
		assertEquals(MessageListActivity.class.getName(), opened("0"));
		assertEquals(MessageListActivity.class.getName(), opened("3"));
		assertEquals(MessageCommentActivity.class.getName(), opened("4"));
		assertEquals(ShowMakeBrokeNewsDetailActivity.class.getName(), opened("2"));
	}
}
