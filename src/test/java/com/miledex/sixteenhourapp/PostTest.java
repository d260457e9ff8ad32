/*
 * Tests the 爆料 feed and the compose screen, and holds helpers that the other Post* tests import. A
 * screen is opened by finding what an activity started for a result with started, then creating it
 * with AppRun.follow; results go back with receiveResult. Asynchronous work is waited for by
 * polling through AppRun.await on views, dialogs, toasts or the backend store, where find returns
 * a copy taken under the store's lock. vsync paces frames before each test, and picture files are
 * written to the camera folder so the picker screen lists them.
 */
package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.fragment.ExposureFragment;
import com.miledex.sixteenhourapp.view.MyDragGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.Store;

/** 爆料 feed, compose with pictures, and the post page. */
@RunWith(RobolectricTestRunner.class)
public class PostTest extends AppRunTestBase {

	@Before
	public void backend() {
		AppRun.backend();
		vsync();
	}

	/**
	 * Frames come at a display's pace, as on a device: the compose screen lays itself out again on
	 * every layout, which would otherwise never let the looper go idle.
	 */
	static void vsync() {
		// With the choreographer paused and a 16 ms frame delay, frame callbacks wait for the
		// clock instead of running as soon as they are posted.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		// A notice of an earlier test's app (static, closed by its own timer) is not this one's.
		ShowAutoCancleDialog.autoDialog = null;
	}

	/**
	 * The feed adapter holds no post mentioning 五一广场, and tapping the 春熙路 post opens the post page
	 * with keyId 50001 and PlateId 2.
	 */
	@Test
	public void exposureTabListsTheCityPostsAndOpensOne() {
		MainActivity main = home();
		ListView list = (ListView) exposureTab(main).findViewById(R.id.news_listview);
		assertEquals(-1, row(list, "五一广场"));
		list.performItemClick(null, row(list, "春熙路地铁站B口"), 0);
		Intent next = started(main, ShowMakeBrokeNewsDetailActivity.class).intent;
		assertEquals("50001", next.getStringExtra("keyId"));
		assertEquals("2", next.getStringExtra("PlateId"));
	}

	/**
	 * Without a login the write button starts the login screen; started fails the test if it never
	 * does.
	 */
	@Test
	public void writingWhileLoggedOutOpensLogin() {
		MainActivity main = home();
		exposureTab(main).findViewById(R.id.rippleWriteExposure).performClick();
		started(main, LoginActivity.class);
	}

	/**
	 * The write screen is started with request 123, two pictures are picked, anonymity and
	 * location are turned on, and sending finishes with result 333. The stored post is pending
	 * (PushStatus 0), anonymous, and has the city and location shown, and each picture URL serves
	 * the bytes written to disk.
	 */
	@Test
	public void composeWithPicturesUploadsThemAndPostsForReview() throws Exception {
		AppRun.logIn("13900006102", "123456");
		MainActivity main = home();
		exposureTab(main).findViewById(R.id.rippleWriteExposure).performClick();
		ShadowActivity.IntentForResult write = started(main, MakeBrokeNewsActivity.class);
		assertEquals(123, write.requestCode);
		final MakeBrokeNewsActivity compose = (MakeBrokeNewsActivity) AppRun.follow(write.intent);
		text(compose, R.id.editText_write_something, "天府广场今晚有无人机表演");
		File a = picture("a", 1000);
		File b = picture("b", 2000);
		pick(compose, a, b);
		assertEquals(Arrays.asList(a.getPath(), b.getPath()), compose.getHavePickList());
		// is_look_layout turns anonymity on (IsAnonymous 1 below), and is_location_layout fills
		// textview_broke_location.
		compose.findViewById(R.id.is_look_layout).performClick();
		compose.findViewById(R.id.is_location_layout).performClick();
		assertEquals("成都市·人民南路一段", ((TextView) compose.findViewById(R.id.textview_broke_location)).getText().toString());
		compose.findViewById(R.id.rippleViewIcon2).performClick();
		awaitFinished(compose);
		assertEquals(333, shadowOf(compose).getResultCode());

		JSONObject post = find("Exclusives", "Content", "天府广场今晚有无人机表演");
		assertEquals("13900006102", post.getString("TelePhone"));
		assertEquals(1, post.getIntValue("IsAnonymous"));
		assertEquals(0, post.getIntValue("PushStatus"));
		assertEquals("成都市", post.getString("City"));
		assertEquals("成都市·人民南路一段", post.getString("Location"));
		assertEquals(2, post.getJSONArray("PicUrls").size());
		// Comparing fetched bytes with each file shows the upload order: PicUrls[0] is a and
		// PicUrls[1] is b.
		assertTrue(Arrays.equals(bytes(a), fetch(post.getJSONArray("PicUrls").getString(0))));
		assertTrue(Arrays.equals(bytes(b), fetch(post.getJSONArray("PicUrls").getString(1))));

		// Handing result 333 to the main screen makes it show the review-pending notice.
		shadowOf(main).receiveResult(write.intent, 333, shadowOf(compose).getResultIntent());
		assertEquals("发布成功！请耐心等待审核", dialogTitle());
	}

	/**
	 * Two pictures make three grid cells, the last being the add cell. Dragging cell 0 onto cell 1
	 * gives [b, a], deleting cell 0 leaves [a], and picking c gives [a, c], which is again three
	 * cells.
	 */
	@Test
	public void picturesAreDraggedDeletedAndPickedAgain() throws Exception {
		MakeBrokeNewsActivity compose = write("13900006102");
		File a = picture("c", 1000);
		File b = picture("d", 2000);
		File c = picture("e", 3000);
		pick(compose, a, b);
		final MyDragGridView grid = (MyDragGridView) compose.findViewById(R.id.dragGripView);
		AppRun.await("the pictures on screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// drag takes finger positions from each cell's bounds, so cells must be laid out
				// with a real width first.
				return grid.getChildCount() == 3 && grid.getChildAt(1).getWidth() > 0;
			}
		});
		drag(grid, grid.getChildAt(0), grid.getChildAt(1));
		assertEquals(Arrays.asList(b.getPath(), a.getPath()), compose.getHavePickList());
		// After the swap, child 0 shows b, so deleting it leaves only a.
		grid.getChildAt(0).findViewById(R.id.imageView_drag_picture_item_delete).performClick();
		pick(compose, c);
		assertEquals(Arrays.asList(a.getPath(), c.getPath()), compose.getHavePickList());
		assertEquals(3, grid.getAdapter().getCount());
	}

	/**
	 * Text the app refuses is not sent: a notice appears and no backend post holds it.
	 */
	@Test
	public void sensitiveWordsAreRefused() {
		MakeBrokeNewsActivity compose = write("13900006102");
		text(compose, R.id.editText_write_something, "有人在小区里组织赌博");
		compose.findViewById(R.id.rippleViewIcon2).performClick();
		awaitDialog("包含违规内容,请编辑后再试");
		assertNull(find("Exclusives", "Content", "有人在小区里组织赌博"));
	}

	@Test
	public void cancelWithContentSavesADraft() {
		MakeBrokeNewsActivity compose = write("13900006101");
		text(compose, R.id.editText_write_something, "草稿：地铁三号线延长");
		compose.findViewById(R.id.rippleViewIcon1).performClick();
		PostMineTest.confirm("保存至草稿");
		assertTrue(compose.isFinishing());
		assertEquals(321, shadowOf(compose).getResultCode());
		// The saved text is read back as the first draft in the local database.
		assertEquals("草稿：地铁三号线延长", new DBManage(compose).queryDraft().get(0).getTextContent());
	}

	// ---- helpers (also used by the other Post* tests) ----

	static MainActivity home() {
		MainActivity main = AppRun.home();
		// Waits for a view whose whole text is 爆料, so the tab lookup by text can succeed.
		awaitView(main, "爆料");
		return main;
	}

	/** Opens the 爆料 tab and waits for its feed; returns the tab's view. */
	static View exposureTab(final MainActivity main) {
		// exact needs the whole visible text to be 爆料, so a longer text containing it is not
		// tapped.
		exact(main.getWindow().getDecorView(), "爆料").performClick();
		AppRun.await("the 爆料 feed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View v = exposureView(main);
				// The tab's view may not exist yet right after the tap, so the wait lasts until
				// the feed holds the 春熙路 post, a sign its first page has loaded.
				return v != null && row((ListView) v.findViewById(R.id.news_listview), "春熙路地铁站B口") >= 0;
			}
		});
		return exposureView(main);
	}

	private static View exposureView(MainActivity main) {
		// Returns the first ExposureFragment that has a view, or null while none has one.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ExposureFragment && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	/** Logs in, opens the 爆料 tab and taps its write button. */
	static MakeBrokeNewsActivity write(String phone) {
		AppRun.logIn(phone, "123456");
		MainActivity main = home();
		exposureTab(main).findViewById(R.id.rippleWriteExposure).performClick();
		return (MakeBrokeNewsActivity) AppRun.follow(started(main, MakeBrokeNewsActivity.class).intent);
	}

	/** Taps the add cell, ticks the pictures in the picker and confirms, as a user does. */
	static void pick(Activity compose, File... pictures) {
		AdapterView<?> grid = (AdapterView<?>) compose.findViewById(R.id.dragGripView);
		// The add cell is the grid's last item, at count minus one; with two pictures picked that
		// is position 2.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, add, add);
		ShadowActivity.IntentForResult asked = shadowOf(compose).getNextStartedActivityForResult();
		// Request code 3 marks the picture picker; a copy of its intent is followed, and the
		// original is passed to receiveResult below.
		assertEquals(3, asked.requestCode);
		Activity picker = AppRun.follow(new Intent(asked.intent));
		AdapterView<?> cells = (AdapterView<?>) picker.findViewById(R.id.pick_pictures_grid);
		for (File p : pictures) {
			for (int i = 0; i < cells.getAdapter().getCount(); i++) {
				if (cells.getAdapter().getItem(i).equals(p)) {
					// Every cell whose item equals the file is tapped; a file the picker does not
					// list is passed over without failing here.
					cells.performItemClick(null, i, i);
				}
			}
		}
		picker.findViewById(R.id.rippleViewIcon2).performClick();
		// Confirming must finish the picker before its result is handed to the compose screen.
		assertTrue(picker.isFinishing());
		shadowOf(compose).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Long-presses a cell and moves the finger onto another, as a drag does. */
	static void drag(AdapterView<?> grid, View from, View to) {
		long t = SystemClock.uptimeMillis();
		// Finger positions are cell centres in grid coordinates; for example, a cell at left 0 and
		// width 200 gives x = 100.
		float x = from.getLeft() + from.getWidth() / 2f;
		float y = from.getTop() + from.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The long-press is delivered by calling the grid's long-click listener directly after the
		// down event, rather than by waiting for a timeout.
		grid.getOnItemLongClickListener().onItemLongClick(grid, from, grid.getPositionForView(from), 0);
		float tx = to.getLeft() + to.getWidth() / 2f;
		float ty = to.getTop() + to.getHeight() / 2f;
		// The move and up events share the down time t and reach the target cell's centre 600 and
		// 700 ms later.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, tx, ty, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, tx, ty, 0));
	}

	/** A photo in the camera folder, modified at the given time. */
	static File picture(String name, long modified) throws Exception {
		// Pictures go in the public DCIM/Camera folder, which mkdirs creates if needed.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		File f = new File(dir, "IMG_" + name + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		// nanoTime makes each file's bytes distinct, so the byte comparison after upload cannot
		// match the wrong picture.
		out.write(("photo " + name + " " + System.nanoTime()).getBytes("UTF-8"));
		out.close();
		// The time is set after writing, since writing the file changes its modified time.
		f.setLastModified(modified);
		return f;
	}

	static byte[] bytes(File f) throws Exception {
		return read(new java.io.FileInputStream(f));
	}

	/** A picture as the app's image host serves it. */
	static byte[] fetch(String path) throws Exception {
		// PicUrls hold paths on the image host, so the host is put in front of each path.
		return read(new URL("http://static.newsapp.example" + path).openStream());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads 4 KB chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** A copy of the first item of the backend's list whose field equals value, or null. */
	static JSONObject find(String list, String field, String value) {
		Store store = AppRun.backend().store;
		synchronized (store) {
			JSONObject o = store.find(list, field, value);
			// The record is cloned while the lock is held, so the caller reads it outside the
			// lock.
			return o == null ? null : (JSONObject) o.clone();
		}
	}

	static void text(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void awaitFinished(final Activity a) {
		AppRun.await(a.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// isFinishing turns true once finish has been called, before the activity is
				// destroyed.
				return a.isFinishing();
			}
		});
	}

	static void awaitView(final Activity a, final String text) {
		AppRun.await("\"" + text + "\" on " + a.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// contains on the list of texts needs one whole text equal to text, not a
				// substring.
				return AppRun.texts(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** The first text of the latest dialog (the message of ShowToastDialog and ShowAutoCancleDialog). */
	static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		List<String> texts = AppRun.texts(d.getWindow().getDecorView());
		// The first collected text is used, and a dialog with no text gives an empty string.
		return texts.isEmpty() ? "" : texts.get(0);
	}

	/** Waits until a dialog with this message has been shown (notices may close again on a timer). */
	static Dialog awaitDialog(final String title) {
		final Dialog[] shown = new Dialog[1];
		AppRun.await("dialog " + title, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					// Every dialog shown is scanned, not only the latest, and the last one holding
					// title wins; a notice already closed by its timer still counts.
					shown[0] = AppRun.texts(d.getWindow().getDecorView()).contains(title) ? d : shown[0];
				}
				return shown[0] != null;
			}
		});
		return shown[0];
	}

	/** The next screen the activity started for a result, of the given class (earlier ones skipped). */
	static ShadowActivity.IntentForResult started(Activity from, Class<?> type) {
		ShadowActivity.IntentForResult next;
		do {
			next = shadowOf(from).getNextStartedActivityForResult();
			assertNotNull("no " + type.getSimpleName() + " started", next);
		} while (next.intent.getComponent() == null || !type.getName().equals(next.intent.getComponent().getClassName()));
		return next;
	}

	/** The visible TextView whose whole text is text. */
	static TextView exact(View v, String text) {
		// A view that is not VISIBLE hides its whole subtree from the search.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = exact(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The list position (headers counted) of the first row showing text, or -1. */
	static int row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each position gets a fresh view from getView, so matching does not depend on
			// scrolling, and a substring of any one text is enough.
			for (String t : AppRun.texts(list.getAdapter().getView(i, null, (ViewGroup) list))) {
				if (t.contains(text)) {
					return i;
				}
			}
		}
		return -1;
	}
}
