package com.miledex.sixteenhourapp;

import org.junit.After;

/**
 * Base of the tests that drive the app through AppRun: each test's screens are closed while its app is alive, so
 * MainActivity's onDestroy stops its device-check timer with its test (a later test's app no longer holds the
 * receivers onDestroy unregisters first).
 */
public abstract class AppRunTestBase {

	@After
	public void closeScreens() {
		AppRun.closeAll();
	}
}
