package com.miledex.sixteenhourapp;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's toasts as a device makes them for this app: Robolectric's shadow gives a text toast no view, while
 * for an app that targets SDK 29 or lower the framework builds its legacy view (a LinearLayout holding the
 * message), to which ToastUtils adds its icons. Named in robolectric.properties.
 */
@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
			toast.setView(ToastPresenter.getTextToastView(context, text));
		}
		return toast;
	}
}
