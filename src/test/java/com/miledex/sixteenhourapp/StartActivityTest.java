package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void startsWithItsLayout() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.linearProgress));
	}
}
