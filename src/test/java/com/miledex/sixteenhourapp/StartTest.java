package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.Backend;

/** The app's start: splash, guide, splash ad, home, deep links, version check, drawer, offline home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRunTestBase {

	/**
	 * Runs before every test; offlineWithNothingCachedOffersARetryThatLoadsThePlates stops the
	 * backend and calls this again before its retry.
	 */
	@Before
	public void backend() {
		AppRun.backend();
	}

	/**
	 * Without this, a city set by locateIn would carry into the next test's location fix.
	 */
	@After
	public void clearLocation() {
		System.clearProperty("standin.location.city");
		System.clearProperty("standin.location.lat");
		System.clearProperty("standin.location.lng");
	}

	/** Moves the device: its next fix is in this city. */
	private static void locateIn(String city, String lat, String lng) {
		System.setProperty("standin.location.city", city);
		System.setProperty("standin.location.lat", lat);
		System.setProperty("standin.location.lng", lng);
	}

	/**
	 * The home's tab indicator lists the plates, and the tests look for the located city's name
	 * among its texts.
	 */
	private static List<String> tabs(Activity main) {
		return AppRun.texts(main.findViewById(R.id.main_activity_indicator));
	}

	/** Sets the device's network (null: none) and returns the one it had. */
	private static NetworkInfo network(NetworkInfo network) {
		// The previous NetworkInfo is returned so the caller can put it back, as
		// offlineWithNothingCachedOffersARetryThatLoadsThePlates does with network(online).
		ConnectivityManager cm = (ConnectivityManager) AppRun.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo had = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(network);
		return had;
	}

	/**
	 * The texts are read again on each call, so AppRun.await can poll this until the text appears.
	 */
	private static Callable<Boolean> shows(final Activity a, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppRun.texts(a.getWindow().getDecorView()).contains(text);
			}
		};
	}

	@Test
	public void firstLaunchShowsTheGuideThenHome() {
		// No recordLaunch here, so the splash treats this as the first launch and moves to the
		// guide.
		Activity start = AppRun.follow(AppRun.launcherIntent());
		assertEquals(StartActivity.class, start.getClass());
		assertNotNull(start.findViewById(R.id.linearProgress)); // its layout, R.layout.start
		Intent next = AppRun.awaitNextStarted(start);
		assertEquals(GuidanceActivity.class.getName(), next.getComponent().getClassName());
		// the splash fetched GetActivity and kept the ad for the next launch
		assertEquals(3, PreferenceUtils.getPrefInt(start, "ShowTime", 0));

		// Starting again before the guide's button is pressed must still lead to the guide, since
		// nothing recorded the launch yet.
		Activity guide = AppRun.follow(next);
		// until the guide is through, a start shows the guide again
		assertEquals(GuidanceActivity.class.getName(),
				AppRun.awaitNextStarted(AppRun.follow(AppRun.launcherIntent())).getComponent().getClassName());
		Button go = (Button) guide.findViewById(R.id.guidance_start);
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.guidance_pager)).setCurrentItem(2);
		go.performClick();
		assertEquals(MainActivity.class.getName(), AppRun.awaitNextStarted(guide).getComponent().getClassName());
		// the launch is recorded: the next start no longer shows the guide
		assertEquals(AdvertisementActivity.class.getName(),
				AppRun.awaitNextStarted(AppRun.follow(AppRun.launcherIntent())).getComponent().getClassName());
	}

	@Test
	public void laterLaunchShowsTheSplashAdThenHome() {
		// With a launch recorded, the splash skips the guide and opens AdvertisementActivity.
		PreferenceUtils.recordLaunch(AppRun.context()); // the guide was seen on an earlier launch
		Activity start = AppRun.follow(AppRun.launcherIntent());
		Activity ad = AppRun.follow(AppRun.awaitNextStarted(start));
		assertEquals(AdvertisementActivity.class, ad.getClass());

		// Tapping the ad opens the web page with isAdvert set to "yes" and a url on the backend's
		// host.
		ad.findViewById(R.id.advert_image).performClick();
		Intent page = AppRun.awaitNextStarted(ad);
		assertEquals(NewsDetailWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("yes", page.getStringExtra("isAdvert"));
		assertTrue(page.getStringExtra("url").contains("service.example"));

		// This time the ad is not tapped, so the next started intent is the timed move to the
		// home.
		Activity again = AppRun.follow(AppRun.launcherIntent());
		Activity ad2 = AppRun.follow(AppRun.awaitNextStarted(again));
		// after ShowTime seconds the ad gives way to the home
		assertEquals(MainActivity.class.getName(), AppRun.awaitNextStarted(ad2).getComponent().getClassName());
	}

	@Test
	public void homeLocatesTheCityAndShowsItsPlatesAndFirstPage() {
		MainActivity main = AppRun.home();
		assertEquals("成都", PreferenceUtils.getPrefString(main, "city", ""));
		assertTrue(tabs(main).contains("成都"));
		AppRun.await("the recommended plate's first page", shows(main, "地铁新线年内开通，沿线站点公布"));
	}

	@Test
	public void homeLocatedInAnotherListedCityShowsThatCitysPlates() {
		// The fix reports 长沙市, while both the stored city and the tab read 长沙: the test expects
		// the 市 suffix dropped.
		locateIn("长沙市", "28.1941", "112.9823");
		MainActivity main = AppRun.home();
		assertEquals("长沙", PreferenceUtils.getPrefString(main, "city", ""));
		assertTrue(tabs(main).contains("长沙"));
		// The tab list is the failure message, so a failing run shows which plates were built.
		assertFalse(tabs(main).toString(), tabs(main).contains("成都"));
	}

	@Test
	public void deepLinkOpensTheNewsItItNames() {
		// name carries the item's id and ends up as NewsKeyId 1002;
		// deepLinkOpensTheBuildingItNames uses from=8 with name=1 and gets a building instead.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sixteenhourapp://open?name=1002&age=1&from=2&title=t"));
		link.setPackage(AppRun.context().getPackageName());
		// Marks the guide as seen so the link's splash goes on to MainActivity, not the guide.
		PreferenceUtils.recordLaunch(AppRun.context());
		Activity again = AppRun.follow(link);
		Intent toMain = AppRun.awaitNextStarted(again);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		Activity main = AppRun.follow(toMain);
		// MainActivity, not the splash, opens the linked page once it is started.
		Intent page = AppRun.awaitNextStarted(main);
		assertEquals(NewsDetailWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1002", page.getStringExtra("NewsKeyId"));

		// a login restarts the location; a fix in another city builds the plates again, and the page stays opened once
		locateIn("长沙市", "28.1941", "112.9823");
		AppRun.logIn("13800000001", "123456");
		AppRun.await("the plates of the new city", () -> tabs(main).contains("长沙"));
		// After the plates are rebuilt for 长沙, no second page must start: the link is acted on
		// once.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void deepLinkOpensTheBuildingItNames() {
		PreferenceUtils.recordLaunch(AppRun.context());
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sixteenhourapp://open?name=1&age=3&from=8"));
		Activity main = AppRun.follow(AppRun.awaitNextStarted(AppRun.follow(link)));
		Intent page = AppRun.awaitNextStarted(main);
		assertEquals(HousesDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1", ((PropertyList) page.getSerializableExtra("hoursedetail")).getPropertyId());

		// a building that comes back after the splash's two seconds still goes with the link
		final Backend.Action building = AppRun.backend().action("GetBuildingByID");
		AppRun.backend().register("GetBuildingByID", r -> {
			Thread.sleep(3000);
			return building.handle(r);
		});
		try {
			Intent routed = AppRun.awaitNextStarted(AppRun.follow(link));
			assertEquals("1", ((PropertyList) routed.getSerializableExtra("hoursedetail")).getPropertyId());
		} finally {
			AppRun.backend().register("GetBuildingByID", building);
		}
	}

	@Test
	public void newerVersionOffersAnUpdateAndAForcedOneOffersOnlyToQuit() {
		AppRun.home();
		// 以后再说 ("later") on the neutral button marks an update the user may put off.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(offer);
		assertEquals("以后再说", offer.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		offer.dismiss();

		// This edits the backend store's Version record in place; MinVersion 2 makes the update
		// forced, so the button reads 退出 ("quit").
		JSONObject version = AppRun.backend().store.obj("Version");
		int min = version.getIntValue("MinVersion");
		version.put("MinVersion", 2);
		try {
			AppRun.home();
			assertEquals("退出", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		} finally {
			version.put("MinVersion", min);
		}
	}

	/**
	 * Entries that open their screen whether or not a user is logged in; OPEN and OPEN_SCREENS
	 * pair by index, so both must keep the same order and length.
	 */
	private static final int[] OPEN = {R.id.center_message, R.id.center_enshrine, R.id.center_identity, R.id.center_version,
			R.id.center_calculator};
	private static final Class<?>[] OPEN_SCREENS = {MessageListActivity.class, MyEnshrineActivity.class,
			MyIdentityActivity.class, VersionExplninActivity.class, CalculatorWebActivity.class};
	/**
	 * Entries that need a login; paired by index with LOGIN_SCREENS in the same way.
	 */
	private static final int[] LOGIN = {R.id.center_integral, R.id.center_food, R.id.center_welfare, R.id.center_vip,
			R.id.center_order, R.id.center_news, R.id.center_account, R.id.center_set, R.id.center_advice, R.id.center_sweep};
	private static final Class<?>[] LOGIN_SCREENS = {ScoreActivity.class, FoodWelfareActivity.class, WelfareActivity.class,
			VipActivity.class, OrderListActivity.class, MyPublishActivity.class, MyPaymentActivity.class,
			PersonSettingActivity.class, FeedbackActivity.class, ConfirmReceiptActivity.class};

	/**
	 * Each call takes the activity's next started intent, so every click must be followed by
	 * exactly one read.
	 */
	private static String opened(Activity main, int entry) {
		main.findViewById(entry).performClick();
		return AppRun.awaitNextStarted(main).getComponent().getClassName();
	}

	@Test
	public void drawerEntriesOpenTheirScreensOrTheLoginWhenLoggedOut() {
		MainActivity main = AppRun.home();
		main.findViewById(R.id.rippleViewIcon1).performClick();
		for (int k = 0; k < OPEN.length; k++) {
			assertEquals(OPEN_SCREENS[k].getName(), opened(main, OPEN[k]));
		}
		for (int k = 0; k < LOGIN.length; k++) {
			assertEquals(LoginActivity.class.getName(), opened(main, LOGIN[k]));
		}
		// rippleViewIcon2 opens search without a login.
		assertEquals(SearchActivity.class.getName(), opened(main, R.id.rippleViewIcon2));
	}

	@Test
	public void drawerEntriesOpenTheirScreensWhenLoggedIn() {
		// Logging in before the home is built makes the drawer show center_sweep and open each
		// LOGIN entry's own screen.
		AppRun.logIn("13800000001", "123456");
		assertTrue(SixteenHourAppApplication.getInstance().isLoginState());
		MainActivity main = AppRun.home();
		assertEquals(View.VISIBLE, main.findViewById(R.id.center_sweep).getVisibility());
		for (int k = 0; k < LOGIN.length; k++) {
			assertEquals(LOGIN_SCREENS[k].getName(), opened(main, LOGIN[k]));
		}
	}

	@Test
	public void offlineHomeShowsTheCachedPlatesAndFirstPage() {
		// The online home must first cache its plates and first page before the network is cut.
		MainActivity online = AppRun.home();
		AppRun.await("the first page", shows(online, "地铁新线年内开通，沿线站点公布"));
		online.finish();
		network(null);

		// MainActivity is launched directly, bypassing the splash.
		MainActivity offline = AppRun.launch(MainActivity.class, new Intent(AppRun.context(), MainActivity.class));
		AppRun.await("the cached plates", shows(offline, "买房"));
		List<String> texts = AppRun.texts(offline.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("地铁新线年内开通，沿线站点公布"));
	}

	@Test
	public void offlineWithNothingCachedOffersARetryThatLoadsThePlates() {
		// Removes the plates cached under 新闻模块, so the offline home has nothing to fall back on.
		new DBManage(AppRun.context()).delNewsJson("新闻模块"); // nothing cached by an earlier home
		NetworkInfo online = network(null);
		// Stopping the backend as well makes every request fail even where the app does not check
		// the network first.
		Backend.stop();
		final MainActivity main = AppRun.launch(MainActivity.class, new Intent(AppRun.context(), MainActivity.class));
		assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains("网络不可用，点击重试"));
		// the location fix asks for its city's plates; wait until that request has failed (requests run in turn)
		AppRun.await("the location fix", () -> "成都".equals(PreferenceUtils.getPrefString(main, "city", "")));
		final boolean[] done = new boolean[1];
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		AppRun.await("the failed requests", () -> done[0]);
		assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains("网络不可用，点击重试"));

		// Backend and network come back before the tap on the retry area, which must then load the
		// plates and hide the retry text.
		AppRun.backend();
		network(online);
		main.findViewById(R.id.nointernet_linearlayout).performClick();
		AppRun.await("the plates", shows(main, "买房"));
		assertFalse(AppRun.texts(main.getWindow().getDecorView()).contains("网络不可用，点击重试"));
	}

	@Test
	public void failedPlateRequestAfterAnOnlineSplashShowsTheCachedPlates() {
		AppRun.home();
		PreferenceUtils.recordLaunch(AppRun.context());
		// A launch with a recorded start gets the splash's ad; then the backend stops, and a
		// direct home launch must fall back to the plates the first home cached.
		AppRun.awaitNextStarted(AppRun.follow(AppRun.launcherIntent())); // the splash has its ad
		Backend.stop();
		MainActivity main = AppRun.launch(MainActivity.class, new Intent(AppRun.context(), MainActivity.class));
		AppRun.await("the plates the last home cached", shows(main, "买房"));
	}
}
