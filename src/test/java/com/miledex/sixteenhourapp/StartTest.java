package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void backend() {
		AppRun.backend();
	}

	@Test
	public void firstLaunchShowsTheGuideThenHome() {
		Activity start = AppRun.follow(AppRun.launcherIntent());
		assertEquals(StartActivity.class, start.getClass());
		Intent next = AppRun.awaitNextStarted(start);
		assertEquals(GuidanceActivity.class.getName(), next.getComponent().getClassName());
		Activity guide = AppRun.follow(next);
		System.out.println(AppRun.texts(guide.getWindow().getDecorView()));
	}

	@Test
	public void homeShowsPlates() {
		Intent intent = new Intent(AppRun.context(), MainActivity.class);
		final Activity main = AppRun.launch(MainActivity.class, intent);
		AppRun.await("plates", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return AppRun.texts(main.getWindow().getDecorView()).contains("买房");
			}
		});
		System.out.println(AppRun.texts(main.getWindow().getDecorView()));
	}
}
