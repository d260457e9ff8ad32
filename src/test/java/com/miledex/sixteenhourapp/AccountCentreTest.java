/*
 * Robolectric tests that drive the personal-centre screens reached from MainActivity's drawer:
 * feedback, my QR code, favourites, city choice and version update. Each test runs through the
 * static helpers of AccountTest (loginAs, home, tap, next, awaitToast), so every activity started
 * here lands in AccountTest's shared started list and is torn down by its destroy() after the
 * test. Results are checked on screen and in the Backend's store, and most store reads here run
 * inside a synchronized block on the store object. The version test edits the stored Version entry
 * in place and restores it in a finally block, so later tests see the original download address.
 */
package com.miledex.sixteenhourapp;

import static com.miledex.sixteenhourapp.AccountTest.awaitToast;
import static com.miledex.sixteenhourapp.AccountTest.home;
import static com.miledex.sixteenhourapp.AccountTest.loginAs;
import static com.miledex.sixteenhourapp.AccountTest.next;
import static com.miledex.sixteenhourapp.AccountTest.tap;
import static com.miledex.sixteenhourapp.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NumberProgressBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.backend.Backend;

/** Personal centre jobs from the drawer: feedback, my QR code, favourites, city, version. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends AppRunTestBase {

	@Before
	public void backend() {
		// Touches the backend before each test, ahead of any screen start.
		AppRun.backend();
	}

	@After
	public void destroy() {
		// Delegates to AccountTest's teardown, which destroys every activity recorded by
		// AccountTest.start, including those started here through home() and next().
		new AccountTest().destroy();
	}

	/**
	 * Counts Feedbacks entries whose Content equals the given text; the feedback test expects
	 * exactly 1, so a send that stored nothing gives 0 and one stored twice gives 2.
	 */
	static int feedbacks(String content) {
		Backend b = AppRun.backend();
		int n = 0;
		synchronized (b.store) {
			for (Object o : b.store.list("Feedbacks")) {
				n += content.equals(((JSONObject) o).getString("Content")) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void feedbackIsStoredAndAnswered() {
		loginAs("13911000005");
		MainActivity main = home();
		tap(main, R.id.center_advice);
		final Activity feedback = next(main);
		type(feedback, R.id.opinion_operate_edit, "希望增加夜间模式");
		tap(feedback, R.id.opinion_operate_send);
		// Two rows are awaited, the second being the row the await names as the answer.
		AppRun.await("the answer row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) feedback.findViewById(R.id.opinion_show_listview)).getAdapter().getCount() == 2;
			}
		});
		assertEquals(1, feedbacks("希望增加夜间模式"));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		loginAs("13911000005");
		// Opens FeedbackActivity directly and presses send with the edit box left empty.
		Activity feedback = AccountTest.start(FeedbackActivity.class, new Intent(AppRun.context(), FeedbackActivity.class));
		tap(feedback, R.id.opinion_operate_send);
		assertEquals("请输入您想反馈的内容", ShadowToast.getTextOfLatestToast());
		// The refused send adds no row to the list.
		assertEquals(0, ((ListView) feedback.findViewById(R.id.opinion_show_listview)).getAdapter().getCount());
	}

	static String decode(Bitmap qr) throws Exception {
		// One int per pixel: the 400 by 400 code from the QR test needs 160000 entries.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// Offset 0 and a stride equal to the width pack the rows back to back, the layout
		// RGBLuminanceSource reads.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
		// the whole image is the code, so it is read as a pure barcode: the finder search can miss the centre
		// alignment pattern under the logo for some codes
		Map<DecodeHintType, Object> pure = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		// If no code is found, decode throws and the test fails rather than returning null.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), pure).getText();
	}

	/**
	 * Opens the popup menu behind the title icon and clicks one entry; performClick returns false
	 * when the view has no click listener, so a missing entry fails the assert.
	 */
	static void menu(Activity identity, int entry) {
		tap(identity, R.id.rippleViewIcon2);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.getContentView().findViewById(entry).performClick());
	}

	@Test
	public void myQrCodeCarriesTheSpreadLinkAndIsSavedAndShared() throws Exception {
		loginAs("13911000005");
		MainActivity main = home();
		tap(main, R.id.center_identity);
		final Activity identity = next(main);
		final ImageView qr = (ImageView) identity.findViewById(R.id.imageIdentity);
		// Waits for a 400-pixel-wide bitmap to be set on the ImageView before decoding it.
		AppRun.await("the QR code", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return qr.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 400;
			}
		});
		String code = AccountTest.user("13911000005").getString("SpreadCode");
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// The decoded text must be the register address carrying this user's SpreadCode from the
		// store.
		assertEquals("http://service.example/register.html?spread=" + code, decode(bitmap));

		menu(identity, R.id.identity_title_save);
		String toast = ShadowToast.getTextOfLatestToast();
		// The save toast is "保存成功" followed directly by the saved path, for example
		// "保存成功/x/13911000005.jpg".
		assertTrue(toast, toast.startsWith("保存成功") && toast.endsWith("/13911000005.jpg"));
		// Stripping the prefix leaves the path; File.length is 0 for a missing file, so a positive
		// length shows the image was written.
		assertTrue(new File(toast.substring("保存成功".length())).length() > 0);

		menu(identity, R.id.identity_title_share);
		ShareAction share = ShareAction.getLastOpened();
		// The share must carry the bitmap shown on screen.
		assertEquals(bitmap, ((UMImage) share.getMedia()).getBitmap());
		// Choosing the first item of the share dialog completes the share and raises the success
		// toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		awaitToast("分享成功");
	}

	/**
	 * Reads a News entry by KeyID and turns it into MNewsInfo through a JSON round trip; a KeyID
	 * absent from the store makes find return null and this throws.
	 */
	static MNewsInfo news(String keyId) {
		Backend b = AppRun.backend();
		synchronized (b.store) {
			return JSON.parseObject(b.store.find("News", "KeyID", keyId).toJSONString(), MNewsInfo.class);
		}
	}

	/**
	 * Counts rows of the favourites table with the given KeyID.
	 */
	static int collected(DBManage db, String keyId) {
		int n = 0;
		for (MNewsInfo m : db.queryCollect()) {
			n += keyId.equals(m.getKeyID()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void favouritesAreListedAndDeletedInEditMode() {
		// Both favourites go straight into the device database before MainActivity starts, so the
		// list has them when it opens.
		DBManage db = new DBManage(AppRun.context());
		db.insertCollect(news("1301"), "2025-05-21 10:00:00");
		db.insertCollect(news("1006"), "2025-05-21 11:00:00");
		MainActivity main = home();
		tap(main, R.id.center_enshrine);
		final Activity favourites = next(main);
		final ListView list = (ListView) favourites.findViewById(R.id.news_listview);
		int rows = list.getAdapter().getCount();
		assertTrue(AppRun.texts(list).contains("本周天气以晴好为主"));
		assertTrue(AppRun.texts(list).contains("城市马拉松报名开启"));
		// The button enters edit mode and its label switches to 取消.
		tap(favourites, R.id.text_drag_send);
		assertEquals("取消", AppRun.texts(favourites.findViewById(R.id.text_drag_send)).get(0));
		// Only laid-out children are scanned, so the weather row must be on screen; its delete
		// button is clicked once and the loop stops.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRun.texts(list.getChildAt(i)).contains("本周天气以晴好为主")) {
				assertTrue(list.getChildAt(i).findViewById(R.id.delete).performClick());
				break;
			}
		}
		// The adapter drops the row at once, while the row's view is only awaited to disappear
		// below.
		assertEquals(rows - 1, list.getAdapter().getCount());
		// The deleted row is news 1006, so its favourite is gone from the database and 1301's
		// stays.
		assertEquals(0, collected(db, "1006"));
		assertEquals(1, collected(db, "1301"));
		AppRun.await("the row to go", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AppRun.texts(list).contains("本周天气以晴好为主");
			}
		});
	}

	@Test
	public void chosenCityIsStoredAndReloadsThePlates() {
		final MainActivity main = home();
		// The city list is opened only after a located city has been stored in preferences.
		AppRun.await("the located city", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"".equals(PreferenceUtils.getPrefString(main, "current_location_city", ""));
			}
		});
		tap(main, R.id.layout_open);
		tap(main, R.id.layout);
		final Activity cities = next(main);
		final ListView list = (ListView) cities.findViewById(R.id.city_list);
		// Five entries are awaited in the adapter before the texts are read.
		AppRun.await("the cities", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 5;
			}
		});
		// The first seven texts are letter headers followed by their cities, C before D before H.
		assertEquals("[C, 长沙, 成都, D, 德阳, H, 杭州]", AppRun.texts(list).subList(0, 7).toString());
		// Clicking position 0 picks 长沙, closes the city screen and writes it under both city and
		// city2.
		shadowOf(list).performItemClick(0);
		assertTrue(cities.isFinishing());
		assertEquals("长沙", PreferenceUtils.getPrefString(main, "city", ""));
		assertEquals("长沙", PreferenceUtils.getPrefString(main, "city2", ""));
		// MainActivity then shows content naming 长沙.
		AppRun.await("the plates of 长沙", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppRun.texts(main.getWindow().getDecorView()).contains("长沙");
			}
		});
	}

	@Test
	public void newerVersionDownloadsFromTheServer() throws Exception {
		MainActivity main = home();
		// The update entry is opened only once the app has learned of a newer version.
		AppRun.await("the version check", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SixteenHourAppApplication.getInstance().isNewVersion();
			}
		});
		tap(main, R.id.center_version);
		final Activity version = next(main);
		assertTrue(AppRun.texts(version.getWindow().getDecorView()).containsAll(
				Arrays.asList("1.1", "12.5MB", "2025-05-01发布")));
		tap(version, R.id.btnUPdate);
		Dialog download = ShadowDialog.getLatestDialog();
		// Pressing update shows a dialog holding a NumberProgressBar.
		assertTrue(download.findViewById(R.id.mNumberProgressBar) instanceof NumberProgressBar);
		// When the download ends the app starts an install Intent for the saved APK.
		Intent install = AppRun.awaitNextStarted(version);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		byte[] served = read(new URL("http://static.example/apk/app-1.1.apk").openStream());
		// The saved file must match the served APK byte for byte.
		assertTrue(Arrays.equals(served, read(new FileInputStream(apk))));
		assertFalse(download.isShowing());

		// a release without a download address is reported as a failed download
		JSONObject release = AppRun.backend().store.obj("Version");
		String address = release.getString("DownVersionUrl");
		release.put("DownVersionUrl", "");
		try {
			MainActivity again = home();
			// Waits until the second entry of the app's version info has become empty, which the
			// await names the release without an address.
			AppRun.await("the release without an address", () -> "".equals(SixteenHourAppApplication.getInstance().getVersionInfo()[1]));
			tap(again, R.id.center_version);
			tap(next(again), R.id.btnUPdate);
			awaitToast("下载出错!");
		} finally {
			release.put("DownVersionUrl", address);
		}
	}

	/**
	 * Reads the stream to its end and closes it; read returns -1 at the end, so a 20000-byte
	 * stream needs at least three reads of the 8192-byte buffer.
	 */
	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
