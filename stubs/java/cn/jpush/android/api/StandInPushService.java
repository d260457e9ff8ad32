// Stand-in for the JPush push service (the part of JPush that runs beside the app): it registers the
// device, keeps the alias and tags the app set, and delivers pushes by broadcasting JPush's actions,
// with their extras, to the app's package, as the service would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class StandInPushService {
	/** setAliasAndTags result codes: 0 is success. */
	static final int NOT_REGISTERED = 6001;
	static final int PUSH_STOPPED = 6002;
	static final int ALIAS_TOO_LONG = 6003;
	private static final int MAX_ALIAS_LENGTH = 40;

	private static String registrationId;
	private static boolean stopped;
	private static String alias = "";
	private static Set<String> tags = Collections.emptySet();
	private static String foreground;
	private static int nextNotificationId = 1;

	private StandInPushService() {
	}

	public static synchronized String registrationId() {
		return registrationId;
	}

	public static synchronized String alias() {
		return alias;
	}

	public static synchronized Set<String> tags() {
		return tags;
	}

	public static synchronized boolean isStopped() {
		return stopped;
	}

	/** Class name of the activity the app reported in front (onResume), or null. */
	public static synchronized String foreground() {
		return foreground;
	}

	/**
	 * Delivers a notification whose extras are extraJson (EXTRA_EXTRA): it broadcasts "notification
	 * received" and, when opened, "notification opened" as the user tapping it would. Returns false,
	 * delivering nothing, while the device is not registered or push is stopped.
	 */
	public static boolean deliver(Context context, String extraJson, boolean opened) {
		int id;
		synchronized (StandInPushService.class) {
			if (registrationId == null || stopped) return false;
			id = nextNotificationId++;
		}
		Intent received = pushIntent(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED, extraJson);
		received.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
		context.sendBroadcast(received);
		if (opened) {
			Intent open = pushIntent(context, JPushInterface.ACTION_NOTIFICATION_OPENED, extraJson);
			open.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
			context.sendBroadcast(open);
		}
		return true;
	}

	/** Delivers a custom (in-app) message with its extras; same conditions as deliver. */
	public static boolean deliverMessage(Context context, String message, String extraJson) {
		synchronized (StandInPushService.class) {
			if (registrationId == null || stopped) return false;
		}
		Intent intent = pushIntent(context, JPushInterface.ACTION_MESSAGE_RECEIVED, extraJson);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
		return true;
	}

	static void register(Context context) {
		String id;
		synchronized (StandInPushService.class) {
			if (registrationId != null) return;
			registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
			id = registrationId;
		}
		Intent intent = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
		intent.setPackage(context.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, id);
		context.sendBroadcast(intent);
		connectionChanged(context, true);
	}

	static void setStopped(Context context, boolean stop) {
		synchronized (StandInPushService.class) {
			if (registrationId == null || stopped == stop) return;
			stopped = stop;
		}
		connectionChanged(context, !stop);
	}

	static synchronized void foreground(Context context, boolean resumed) {
		String name = context.getClass().getName();
		if (resumed) {
			foreground = name;
		} else if (name.equals(foreground)) {
			foreground = null;
		}
	}

	/** Keeps the alias and tags (null leaves one as it is; "" entries clear) and answers on the main looper. */
	static void setAliasAndTags(final String newAlias, final Set<String> newTags, final TagAliasCallback callback) {
		final int code;
		synchronized (StandInPushService.class) {
			if (registrationId == null) {
				code = NOT_REGISTERED;
			} else if (stopped) {
				code = PUSH_STOPPED;
			} else if (newAlias != null && newAlias.length() > MAX_ALIAS_LENGTH) {
				code = ALIAS_TOO_LONG;
			} else {
				code = 0;
				if (newAlias != null) alias = newAlias;
				if (newTags != null) {
					Set<String> kept = new LinkedHashSet<String>();
					for (String tag : newTags) {
						if (tag != null && tag.length() > 0) kept.add(tag);
					}
					tags = Collections.unmodifiableSet(kept);
				}
			}
		}
		if (callback == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(code, newAlias, newTags);
			}
		});
	}

	private static Intent pushIntent(Context context, String action, String extraJson) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		if (extraJson != null) intent.putExtra(JPushInterface.EXTRA_EXTRA, extraJson);
		return intent;
	}

	private static void connectionChanged(Context context, boolean connected) {
		Intent intent = new Intent(JPushInterface.ACTION_CONNECTION_CHANGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, connected);
		context.sendBroadcast(intent);
	}
}
