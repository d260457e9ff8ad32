/*
 * Robolectric tests of the account flows, and the static helpers that the other test classes in
 * this package import. start() builds each activity through Robolectric and records its controller
 * in the static started list; next() starts whatever Intent a screen launched, resume() replays
 * pause and resume on a recorded screen, and destroy() pauses, stops and destroys every recorded
 * activity after each test. loginAs() puts a store user into LoginAccount, and it must run before
 * home() so the first screen sees the logged-in state. Most waits go through AppRun.await with a
 * Callable, and store reads are mostly made inside a synchronized block on Backend.store.
 */
package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.backend.Backend;

/** Account jobs: register, log in, reset the password, personal settings, forced log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppRunTestBase {

	/**
	 * Holds every controller made by start(), in start order, so started.get(0) is the
	 * MainActivity of a test that began with home(); being static, it is shared with the other
	 * test classes, whose destroy() delegates here.
	 */
	static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void backend() {
		// Touches the backend before each test, ahead of any screen start.
		AppRun.backend();
	}

	/** Destroys what a test started, so MainActivity's device-check timer stops with its test. */
	@After
	public void destroy() {
		for (ActivityController<?> c : started) {
			try {
				// Each controller is driven down the lifecycle in order: pause, stop, destroy.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the app
			}
		}
		// Clearing the list keeps the next test from touching activities of this one.
		started.clear();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible before
		// it is returned.
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		started.add(c);
		return c.setup().get();
	}

	/** Brings a started screen back to the front, as Back from the screen above it does. */
	static void resume(Activity a) {
		// Matches by identity; an activity that start() never recorded is left alone.
		for (ActivityController<?> c : started) {
			if (c.get() == a) {
				c.pause().resume();
			}
		}
	}

	static MainActivity home() {
		return start(MainActivity.class, new Intent(AppRun.context(), MainActivity.class));
	}

	/** Starts the screen the Intent names, kept for destroy(). */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) {
		// Waits for the Intent the screen started, then builds the named class with that same
		// Intent so its extras reach the new screen.
		Intent intent = AppRun.awaitNextStarted(from);
		try {
			return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			// A class name that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		// The view's resource entry name goes into the failure message; performClick returns false
		// when the view has no click listener.
		assertTrue("tap " + a.getResources().getResourceEntryName(id), a.findViewById(id).performClick());
	}

	static void awaitToast(final String text) {
		AppRun.await("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared, so an earlier toast with the same text
				// already satisfies the wait; settingsChangeNameAndHeadPicture calls
				// ShadowToast.reset before waiting for the same text a second time.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void awaitFinish(final Activity a) {
		AppRun.await(a.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	static boolean sent(String action) {
		// Scans every broadcast the application has sent in this test for the given action.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	static JSONObject user(String phone) {
		Backend b = AppRun.backend();
		synchronized (b.store) {
			return b.store.userByPhone(phone);
		}
	}

	/** Logs in as LoginActivity does after a UserLogin reply for this device. */
	static void loginAs(String phone) {
		Backend b = AppRun.backend();
		Map<String, String> info = new HashMap<String, String>();
		synchronized (b.store) {
			// An unknown phone gives a null user and the next line throws.
			JSONObject u = b.store.userByPhone(phone);
			// The stored MachineID becomes this device's id, so the device check sees the login as
			// local; loginOnAnotherDeviceLogsOutHere overwrites it afterwards to force a log-out.
			u.put("MachineID", Utils.getDeviceId(AppRun.context()));
			for (String k : new String[] {"UserName", "RealName", "UserType", "UserID", "HeadUrl", "TelePhone", "IsCashier"}) {
				info.put(k, u.getString(k));
			}
			// The token is issued by the store for this user, so requests made with it map back to
			// the user.
			info.put("Token", b.store.issueToken(u));
		}
		LoginAccount.getInstance().setLoginInfo(info);
	}

	/**
	 * Logged out, the drawer's settings entry opens LoginActivity; settings() logs in first and
	 * gets PersonSettingActivity from the same entry.
	 */
	static Activity loginScreen() {
		MainActivity main = home();
		tap(main, R.id.center_set);
		Activity login = next(main);
		assertEquals(LoginActivity.class, login.getClass());
		return login;
	}

	@Test
	public void registerWithSmsCodeLogsIn() {
		Activity login = loginScreen();
		tap(login, R.id.textRegister);
		final Activity reg = next(login);
		String phone = "13911000091";
		type(reg, R.id.editTelephone, phone);
		tap(reg, R.id.textVerification);
		awaitToast("验证码已发送到您手机，请注意查看短消息");
		// The code typed in is the one the backend recorded as sent to this phone.
		type(reg, R.id.editVerification, Backend.lastSmsCode(phone));
		tap(reg, R.id.btnRegister);
		// The first register tap checks the code and reveals the second step, which holds the
		// nickname and password fields.
		AppRun.await("step two", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reg.findViewById(R.id.register_layout_l2).getVisibility() == View.VISIBLE;
			}
		});
		type(reg, R.id.editNickname, "新朋友");
		type(reg, R.id.editPass, "abc12345");
		type(reg, R.id.editPassAgain, "abc12345");
		tap(reg, R.id.btnRegister);
		awaitFinish(reg);
		assertEquals("恭喜您！注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SixteenHourAppApplication.getInstance().isLoginState());
		assertEquals(phone, LoginAccount.getInstance().getLoginUserPhone());
		// The store keeps the password chosen during registration.
		assertEquals("abc12345", user(phone).getString("Password"));
		assertTrue(sent("action.login.status.in"));
		// The login screen that led to registration has finished once it is resumed.
		resume(login);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerRefusesAPhoneOfTenDigits() {
		Activity reg = start(RegisterActivity.class, new Intent(AppRun.context(), RegisterActivity.class));
		type(reg, R.id.editTelephone, "1391100009");
		tap(reg, R.id.textVerification);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// No SMS code was recorded, so no SMS request reached the backend for the ten-digit
		// number.
		assertEquals(null, Backend.lastSmsCode("1391100009"));
	}

	@Test
	public void loginKeepsTokenAndRefreshesHome() {
		Activity login = loginScreen();
		type(login, R.id.editPhone, "13911000001");
		type(login, R.id.editPassword, "pass11001");
		tap(login, R.id.btnLogin);
		awaitFinish(login);
		LoginAccount account = LoginAccount.getInstance();
		assertEquals("13911000001", account.getLoginUserPhone());
		assertEquals("登录用户", account.getLoginUserRealName());
		// The token the app kept maps back to the same user in the store.
		assertEquals("13911000001", AppRun.backend().store.userByToken(account.getToken()).getString("TelePhone"));
		assertTrue(sent("action.login.status.in"));
		// The first recorded controller is the MainActivity that loginScreen started.
		MainActivity main = (MainActivity) started.get(0).get();
		resume(main);
		assertEquals("登录用户", ((TextView) main.findViewById(R.id.center_name)).getText().toString());
	}

	@Test
	public void loginWithWrongPasswordShowsTheServersMessage() {
		Activity login = start(LoginActivity.class, new Intent(AppRun.context(), LoginActivity.class));
		type(login, R.id.editPhone, "13911000001");
		type(login, R.id.editPassword, "wrong-pass");
		tap(login, R.id.btnLogin);
		awaitToast("密码错误");
		assertFalse(login.isFinishing());
		assertFalse(SixteenHourAppApplication.getInstance().isLoginState());
	}

	@Test
	public void loginWithEmptyPhoneIsRefusedByTheApp() {
		Activity login = start(LoginActivity.class, new Intent(AppRun.context(), LoginActivity.class));
		type(login, R.id.editPassword, "pass11001");
		tap(login, R.id.btnLogin);
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() {
		Activity login = loginScreen();
		tap(login, R.id.textForget);
		Activity forget = next(login);
		String phone = "13911000002";
		type(forget, R.id.fd_phonenumber_txt, phone);
		tap(forget, R.id.fd_yanzhengma_btn);
		awaitToast("获取验证码成功,请注意查收短信");
		type(forget, R.id.fd_yanzhengma_txt, Backend.lastSmsCode(phone));
		type(forget, R.id.fd_newpassword_txt, "newpass22");
		tap(forget, R.id.fd_sure_btn);
		// Success sends the user back by starting LoginActivity.
		Intent back = AppRun.awaitNextStarted(forget);
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("恭喜你,成功找回密码!", ShadowToast.getTextOfLatestToast());

		// The test keeps typing into the original login screen, still held from before the reset.
		type(login, R.id.editPhone, phone);
		type(login, R.id.editPassword, "pass11002");
		tap(login, R.id.btnLogin);
		// The old password is refused before the new one is tried.
		awaitToast("密码错误");
		type(login, R.id.editPassword, "newpass22");
		tap(login, R.id.btnLogin);
		awaitFinish(login);
		assertEquals(phone, LoginAccount.getInstance().getLoginUserPhone());
	}

	/** The newest dialog on screen that holds the view id (other dialogs, e.g. the update notice, may come and go). */
	static Dialog awaitDialog(final int id) {
		final Dialog[] found = new Dialog[1];
		AppRun.await("a dialog with " + id, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// found[0] keeps the last match in the order getShownDialogs returns and is not
				// cleared between polls.
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && d.findViewById(id) != null) {
						found[0] = d;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	static Activity settings(String phone) {
		// Logging in first makes the drawer's settings entry open PersonSettingActivity instead of
		// LoginActivity.
		loginAs(phone);
		MainActivity main = home();
		tap(main, R.id.center_set);
		Activity set = next(main);
		assertEquals(PersonSettingActivity.class, set.getClass());
		return set;
	}

	@Test
	public void settingsChangeNameAndHeadPicture() throws Exception {
		Activity set = settings("13911000003");
		MainActivity main = (MainActivity) started.get(0).get();
		tap(set, R.id.person_setting_name_layout);
		Dialog d = awaitDialog(R.id.person_setting_edit_name);
		((TextView) d.findViewById(R.id.person_setting_edit_name)).setText("改名用户");
		d.findViewById(R.id.btnDetermine).performClick();
		awaitToast("修改成功");
		assertEquals("改名用户", user("13911000003").getString("UserName"));
		assertEquals("改名用户", LoginAccount.getInstance().getLoginUserRealName());
		assertEquals("改名用户", ((TextView) main.findViewById(R.id.center_name)).getText().toString());

		File picked = new File(set.getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(picked);
		// A 300 by 200 PNG written to the cache directory serves as the picked head picture.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ShadowToast.reset();
		tap(set, R.id.person_setting_head_layout);
		Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Returning RESULT_OK with the file's Uri acts as the picker's answer.
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		awaitToast("修改成功");
		String head = user("13911000003").getString("HeadUrl");
		// The new HeadUrl is a server path starting with /head/11003-, and the logged-in account
		// takes the same value.
		assertTrue(head, head.startsWith("/head/11003-"));
		assertEquals(head, LoginAccount.getInstance().getLoginUserHeadImg());
	}

	@Test
	public void settingsChangePasswordNeedsTheOldOne() {
		Activity set = settings("13911000008");
		tap(set, R.id.person_setting_password_layout);
		Dialog d = awaitDialog(R.id.person_setting_edit_old_password);
		((TextView) d.findViewById(R.id.person_setting_edit_old_password)).setText("not-mine");
		((TextView) d.findViewById(R.id.person_setting_edit_new_password)).setText("changed88");
		((TextView) d.findViewById(R.id.person_setting_edit_new_password_again)).setText("changed88");
		d.findViewById(R.id.btnDetermine).performClick();
		awaitToast("原密码错误");
		// After a refused change the dialog is opened again with the right old password.
		tap(set, R.id.person_setting_password_layout);
		d = awaitDialog(R.id.person_setting_edit_old_password);
		((TextView) d.findViewById(R.id.person_setting_edit_old_password)).setText("pass11008");
		((TextView) d.findViewById(R.id.person_setting_edit_new_password)).setText("changed88");
		((TextView) d.findViewById(R.id.person_setting_edit_new_password_again)).setText("changed88");
		d.findViewById(R.id.btnDetermine).performClick();
		awaitToast("密码修改成功");
		assertEquals("changed88", user("13911000008").getString("Password"));
	}

	@Test
	public void settingsLeadToAccountAndLogOut() {
		Activity set = settings("13911000003");
		MainActivity main = (MainActivity) started.get(0).get();
		// IsCashier is set to 1 so the test can show that log-out resets it to 0.
		PreferenceUtils.setPrefInt(set, "IsCashier", 1);
		tap(set, R.id.person_setting_account_layout);
		assertEquals(AccountActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		tap(set, R.id.person_setting_logout);
		awaitDialog(R.id.custom_chat_sure).findViewById(R.id.custom_chat_sure).performClick();
		awaitFinish(set);
		assertFalse(SixteenHourAppApplication.getInstance().isLoginState());
		assertEquals(0, PreferenceUtils.getPrefInt(set, "IsCashier", 0));
		assertTrue(sent("action.user.exit.login"));
		// Log-out hides MainActivity's sweep entry even before MainActivity is resumed.
		assertEquals(View.GONE, main.findViewById(R.id.center_sweep).getVisibility());
		resume(main);
		// After resume the name slot shows the logged-out label.
		assertEquals("登录/注册", ((TextView) main.findViewById(R.id.center_name)).getText().toString());
	}

	@Test
	public void loginOnAnotherDeviceLogsOutHere() {
		loginAs("13911000004");
		synchronized (AppRun.backend().store) {
			// Changing the stored MachineID after login makes MainActivity's device check find the
			// account in use elsewhere.
			user("13911000004").put("MachineID", "another-phone");
		}
		home();
		final String says = "您的账号在其它地方登录,若非本人操作,请及时修改密码";
		AppRun.await("the forced log-out dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only a showing dialog whose title text matches counts, since other dialogs may
				// also be up.
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					TextView title = (TextView) d.findViewById(R.id.chat_dialog_title);
					if (d.isShowing() && title != null && says.equals(title.getText().toString())) {
						return true;
					}
				}
				return false;
			}
		});
		assertFalse(SixteenHourAppApplication.getInstance().isLoginState());
		assertTrue(sent("action.user.exit.login"));
	}
}
