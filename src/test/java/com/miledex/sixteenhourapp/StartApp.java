package com.miledex.sixteenhourapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The start command (README): starts the backend stand-in, launches the app as a tap on its icon would, goes
 * through the screens it opens (first launch, then a later one) and prints each: activity and visible texts.
 * It asserts nothing; the tests are the *Test classes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.println("   " + AppRun.texts(screen.getWindow().getDecorView()));
	}

	private static Activity next(Activity from) {
		Activity screen = AppRun.follow(AppRun.awaitNextStarted(from));
		print(screen);
		return screen;
	}

	@Test
	public void start() {
		AppRun.backend();
		System.out.println("-- first launch");
		Activity start = AppRun.follow(AppRun.launcherIntent());
		print(start);
		Activity guide = next(start);
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.guidance_pager)).setCurrentItem(2);
		guide.findViewById(R.id.guidance_start).performClick();
		final Activity home = AppRun.follow(AppRun.awaitNextStarted(guide));
		AppRun.await("the home's first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppRun.texts(home.getWindow().getDecorView()).size() > 30;
			}
		});
		print(home);

		System.out.println("-- later launch");
		Activity again = AppRun.follow(AppRun.launcherIntent());
		print(again);
		Activity ad = next(again);
		next(ad);
	}
}
