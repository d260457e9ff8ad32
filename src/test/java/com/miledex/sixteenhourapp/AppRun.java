package com.miledex.sixteenhourapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.miledex.sixteenhourapp.preference.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.Backend;

/** Drives the app as a user would, against the backend stand-in: launches, waits for replies, follows screens. */
public final class AppRun {

	private AppRun() {
	}

	public static Backend backend() {
		return Backend.start();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The Intent the launcher sends for a tap on the app's icon. */
	public static Intent launcherIntent() {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		if (intent == null) {
			throw new AssertionError("no launcher activity in the manifest");
		}
		return intent;
	}

	private static final List<ActivityController<?>> launched = new ArrayList<ActivityController<?>>();

	/** Launches the screen; AppRunTestBase closes it after the test. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		launched.add(controller);
		return controller.setup().get();
	}

	/**
	 * Opens the home and waits until it has settled: the location fix is handled and the tabs, built again for
	 * the located city, show that city's own tab.
	 */
	public static MainActivity home() {
		final MainActivity main = launch(MainActivity.class, new Intent(context(), MainActivity.class));
		await("the home's tabs for the located city", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String city = PreferenceUtils.getPrefString(main, "city", "");
				return city.length() > 0 && texts(main.findViewById(R.id.main_activity_indicator)).contains(city);
			}
		});
		return main;
	}

	/** Destroys every screen launched through launch() that is still alive. */
	public static void closeAll() {
		for (ActivityController<?> c : launched) {
			if (!c.get().isDestroyed()) {
				try {
					c.pause().stop().destroy();
				} catch (RuntimeException e) {
					// a screen its own code already tore down half-way
				}
			}
		}
		launched.clear();
	}

	/** Closes every screen, then fails if a receiver that a screen of these types registered is still registered. */
	public static void closeAllLeavingNoReceiverOf(Class<?>... types) {
		closeAll();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			for (Class<?> type : types) {
				if (w.getBroadcastReceiver().getClass().getEnclosingClass() == type) {
					throw new AssertionError(type.getSimpleName() + " left its receiver registered");
				}
			}
		}
	}

	/** Fails if a handler of a screen of this type still has a message waiting on the main looper. */
	public static void assertNoMessageWaitingFor(Class<?> type) {
		try {
			Field head = MessageQueue.class.getDeclaredField("mMessages");
			Field next = Message.class.getDeclaredField("next");
			head.setAccessible(true);
			next.setAccessible(true);
			for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
				if (m.getTarget() != null && m.getTarget().getClass().getEnclosingClass() == type) {
					throw new AssertionError(type.getSimpleName() + " left message " + m.what + " waiting");
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The controller of a screen launched through launch(), to take it through leaving and returning. */
	public static ActivityController<?> controllerOf(Activity screen) {
		for (ActivityController<?> c : launched) {
			if (c.get() == screen) {
				return c;
			}
		}
		throw new AssertionError(screen + " was not launched here");
	}

	/**
	 * Runs the main looper, lets background requests finish and moves the app's clock on as real time passes (so
	 * its delays race its requests as on a device) until the condition holds.
	 */
	public static void await(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				long before = System.currentTimeMillis();
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - before));
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(what + ": " + e, e);
		}
	}

	/** Waits for the activity to start another screen and returns the Intent it sent. */
	public static Intent awaitNextStarted(final Activity from) {
		final Intent[] next = new Intent[1];
		await("a screen started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Starts the screen the Intent names (or the one the manifest resolves it to), as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Intent intent) {
		if (intent.getComponent() == null) {
			ResolveInfo found = context().getPackageManager().resolveActivity(intent, 0);
			if (found == null) {
				throw new AssertionError("no screen answers " + intent);
			}
			intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return launch(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in through LoginActivity as a user does, and waits until the app holds the login. */
	public static void logIn(String phone, String password) {
		final Activity login = launch(LoginActivity.class, new Intent(context(), LoginActivity.class));
		((EditText) login.findViewById(R.id.editPhone)).setText(phone);
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		await("login of " + phone, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** Visible texts of a view tree, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
