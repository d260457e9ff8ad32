/*
 * Exercises the cashier flow through real activity launches against the in-process backend. It
 * logs in through LoginActivity, builds an order on ConfirmReceiptActivity, collects it on
 * CollectionMethodActivity, then opens the record and query screens. After each step it reads the
 * Payments table of the backend's Store, where a payment shows status 101 once ordered, 103 once
 * collected and 104 once a charge is refused. Expected amounts apply the store's 8.5折 rate: the
 * discounted part of a total is multiplied by 0.85. Network failure is simulated by stopping the
 * backend around one step in showsNetErrorWhileStopped, which restarts it afterwards.
 */
package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miledex.sixteenhourapp.account.UserRole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

/** The cashier: take a payment, collect it (offline or by scanning the customer's code), records and their query. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends AppRunTestBase {

	/**
	 * Phone of the seeded cashier account; logging in with it shows the cashier entry in the
	 * drawer, which an ordinary user does not get.
	 */
	static final String CASHIER = "13800000001";

	@Before
	public void backend() {
		AppRun.backend();
	}

	@Test
	public void cashierTakesAPaymentFromTheDrawer() {
		login(CASHIER, "123456");
		// setup() takes MainActivity through create, start and resume, so the drawer's views exist
		// with their final visibility.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		View entry = home.get().findViewById(R.id.center_sweep);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		Intent next = AppRun.awaitNextStarted(home.get());
		// Its device check runs on a timer that would outlive this test.
		home.pause().stop().destroy();
		assertEquals(ConfirmReceiptActivity.class.getName(), next.getComponent().getClassName());
		Activity cashier = awaitStore(AppRun.follow(next));
		assertTrue(texts(cashier).contains("8.5折"));
		((EditText) cashier.findViewById(R.id.text_price)).setText("100");
		cashier.findViewById(R.id.text_content).performClick();
		((EditText) cashier.findViewById(R.id.text_price2)).setText("20");
		// A total of 100 with 20 left out of the discount: (100 − 20) × 0.85 + 20 = 68 + 20 = 88,
		// shown with one decimal as ¥88.0.
		assertEquals("¥88.0", ((TextView) cashier.findViewById(R.id.actual_amount)).getText().toString());
		cashier.findViewById(R.id.btnLogin).performClick();
		Intent method = AppRun.awaitNextStarted(cashier);
		assertEquals(CollectionMethodActivity.class.getName(), method.getComponent().getClassName());
		// The next screen gets the price as shown, 88.0, while the Store records pay as 88.00.
		// UserRole.pId holds the id of the payment just created.
		assertEquals("88.0", method.getStringExtra("price"));
		JSONObject pm = payment(UserRole.pId);
		assertEquals("88.00", pm.getString("pay"));
		assertEquals(101, pm.getIntValue("status"));
	}

	@Test
	public void drawerHidesTheCashierEntryFromOthers() {
		login(MoneyAccountTest.user(null), "123456");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(View.GONE, home.get().findViewById(R.id.center_sweep).getVisibility());
		home.pause().stop().destroy();
	}

	@Test
	public void emptyTotalOrNonDiscountAboveTotalIsRefused() {
		login(CASHIER, "123456");
		Activity cashier = openCashier();
		// Counting payments first lets the test show that the refused attempts added no record.
		int before = payments().size();
		cashier.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入消费总额", ShadowToast.getTextOfLatestToast());
		((EditText) cashier.findViewById(R.id.text_price)).setText("50");
		cashier.findViewById(R.id.text_content).performClick();
		((EditText) cashier.findViewById(R.id.text_price2)).setText("80");
		// the coupon shown as unavailable is not switched on by a tap on its row
		cashier.findViewById(R.id.layout_discount).performClick();
		assertEquals("不可用", ((TextView) cashier.findViewById(R.id.text_discount)).getText().toString());
		cashier.findViewById(R.id.btnLogin).performClick();
		// A non-discounted amount of 80 above the total of 50 is refused by toast, and the count
		// check below shows no order was sent.
		assertEquals("您输入的总金额小于不参与优惠金额，请确认输入", ShadowToast.getTextOfLatestToast());
		assertEquals(before, payments().size());

		// switched off again, the non-discounted amount is left out of the order as of the amount shown
		cashier.findViewById(R.id.text_content).performClick();
		// With the exclusion off, all 50 is discounted: 50 × 0.85 = 42.5.
		assertEquals("¥42.5", ((TextView) cashier.findViewById(R.id.actual_amount)).getText().toString());
		cashier.findViewById(R.id.btnLogin).performClick();
		AppRun.awaitNextStarted(cashier);
		assertEquals("42.50", payment(UserRole.pId).getString("pay"));
	}

	@Test
	public void anUnreachableGatewayIsReportedAndTheScreensStayUsable() {
		login(CASHIER, "123456");
		// the store can't be loaded: the loading dialog closes with the error
		showsNetErrorWhileStopped(() -> AppRun.launch(ConfirmReceiptActivity.class, new Intent(AppRun.context(), ConfirmReceiptActivity.class)));
		// After the failed load, the latest dialog, the loading one, must be closed rather than
		// left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// an order that can't be sent is reported, and the button takes the next tap
		Activity cashier = openCashier();
		((EditText) cashier.findViewById(R.id.text_price)).setText("30");
		showsNetErrorWhileStopped(() -> cashier.findViewById(R.id.btnLogin).performClick());
		// The same button is pressed again with the backend back up. The next activity starting
		// shows the button still takes taps after the failure.
		cashier.findViewById(R.id.btnLogin).performClick();
		Activity method = AppRun.follow(AppRun.awaitNextStarted(cashier));
		// so is a collection that can't be sent
		showsNetErrorWhileStopped(() -> {
			method.findViewById(R.id.layout_xianjin).performClick();
			// 30 × 0.85 = 25.5, the amount the cash confirmation names.
			confirm("使用现金收款 25.5 元");
		});
	}

	@Test
	public void cashCollectionIsRecorded() {
		login(CASHIER, "123456");
		// 36.6 × 0.85 = 31.11, the amount in the confirmation and, with two decimals, in the
		// records.
		Activity method = AppRun.follow(order("36.6"));
		// The order's id is kept in a local right after the order is made, and payment(pId) then
		// reads that record.
		String pId = UserRole.pId;
		method.findViewById(R.id.layout_xianjin).performClick();
		confirm("使用现金收款 31.11 元");
		Intent next = AppRun.awaitNextStarted(method);
		assertEquals(CollectionRecordActivity.class.getName(), next.getComponent().getClassName());
		// A cash collection moves the payment to 103 with channel 现金.
		assertEquals(103, payment(pId).getIntValue("status"));
		assertEquals("现金", payment(pId).getString("channel"));
		final Activity records = AppRun.follow(next);
		AppRun.await("the record", () -> texts(records).contains("31.11 元"));
	}

	@Test
	public void scannedPaymentCodeIsCharged() {
		login(CASHIER, "123456");
		// A payment code with 200.00 is added to the Store; its code is shown to the camera as a
		// QR frame.
		JSONObject wallet = wallet("200.00");
		Activity method = AppRun.follow(order("120"));
		String pId = UserRole.pId;
		method.findViewById(R.id.layout_saoma).performClick();
		confirm("使用扫码收款");
		Intent next = AppRun.awaitNextStarted(method);
		assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
		CaptureActivity capture = (CaptureActivity) AppRun.follow(next);
		// onPreviewFrame returns true once the frame holds a readable code. The 240 × 240 size
		// matches the frame that nv21 builds.
		assertTrue(capture.onPreviewFrame(nv21(wallet.getString("code")), 240, 240));
		Intent done = AppRun.awaitNextStarted(capture);
		assertEquals(SweepSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(texts(AppRun.follow(done)).contains("收款成功"));
		assertEquals(103, payment(pId).getIntValue("status"));
		assertEquals("微信", payment(pId).getString("channel"));
		// wallet is the live Store record, not a clone, so it is read under the Store's lock:
		// 200.00 − 102.00 (120 × 0.85) = 98.00.
		synchronized (AppRun.backend().store) {
			assertEquals("98.00", wallet.getString("balance"));
		}
	}

	@Test
	public void aRefusedChargeShowsTheGatewaysError() {
		login(CASHIER, "123456");
		// 1.00 is less than the 25.50 this order charges (30 × 0.85), so the charge is refused.
		JSONObject wallet = wallet("1.00");
		Intent intent = order("30");
		final CaptureActivity capture = AppRun.launch(CaptureActivity.class,
				new Intent(AppRun.context(), CaptureActivity.class).putExtra("price", intent.getStringExtra("price")).putExtra("pId", UserRole.pId));
		// A blank frame holds no code, so onPreviewFrame returns false.
		assertFalse(capture.onPreviewFrame(new byte[240 * 240 * 3 / 2], 240, 240));
		assertTrue(capture.onPreviewFrame(nv21(wallet.getString("code")), 240, 240));
		AppRun.await("the gateway's error", () -> "付款码余额不足".equals(ShadowToast.getTextOfLatestToast()));
		// The refused charge leaves status 104, and no further activity is started.
		assertEquals(104, payment(UserRole.pId).getIntValue("status"));
		assertEquals(null, org.robolectric.Shadows.shadowOf(capture).getNextStartedActivity());
	}

	@Test
	public void recordsOfferToCollectOnlyUnpaidOnes() {
		login(CASHIER, "123456");
		// Two orders: 64 × 0.85 = 54.40 stays unpaid, while 48 × 0.85 = 40.80 is collected by POS.
		order("64");
		Activity method = AppRun.follow(order("48"));
		method.findViewById(R.id.layout_pos).performClick();
		confirm("使用POS机收款 40.8 元");
		AppRun.awaitNextStarted(method);
		Activity cashier = openCashier();
		cashier.findViewById(R.id.text_drag_send).performClick();
		final Activity records = AppRun.follow(AppRun.awaitNextStarted(cashier));
		AppRun.await("both records", () -> texts(records).contains("54.40 元") && texts(records).contains("40.80 元"));
		ListView list = (ListView) records.findViewById(R.id.recommended_property_list);
		// tapRow only sees rows that are laid out, so both records must be on screen for the taps
		// to find them.
		Activity paid = AppRun.follow(tapRow(records, list, "40.80 元"));
		assertTrue(texts(paid).contains("支付成功"));
		assertEquals(View.GONE, paid.findViewById(R.id.layout_shoukuan).getVisibility());
		Activity unpaid = AppRun.follow(tapRow(records, list, "54.40 元"));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.layout_shoukuan).getVisibility());
		unpaid.findViewById(R.id.layout_shoukuan).performClick();
		// Collecting from the unpaid record's detail passes its pay amount, with two decimals, as
		// the price extra.
		assertEquals("54.40", AppRun.awaitNextStarted(unpaid).getStringExtra("price"));
		AppRun.closeAllLeavingNoReceiverOf(CollectionMethodActivity.class, ConfirmReceiptActivity.class,
				CollectionRecordActivity.class, CollectionDetailActivity.class);
	}

	@Test
	public void recordsLoadTheNextPageOfTwenty() {
		login(CASHIER, "123456");
		Store s = AppRun.backend().store;
		synchronized (s) {
			// Tops store S001 up to at least 25 unpaid payments. More may already exist, which the
			// page-two count allows for.
			while (countIn(s, "S001") < 25) {
				JSONObject pm = new JSONObject(true);
				// seq comes from the Store's next id, and pId joins it with four random digits.
				int seq = s.nextId("Payments", "seq");
				pm.put("pId", "P" + seq + s.randomDigits(4));
				pm.put("seq", seq);
				pm.put("sId", "S001");
				pm.put("eId", "10001");
				pm.put("total", "10");
				pm.put("pay", "8.50");
				pm.put("status", 101);
				pm.put("channel", "");
				pm.put("created", Store.now());
				pm.put("completed", "");
				s.list("Payments").add(pm);
			}
		}
		Activity cashier = openCashier();
		cashier.findViewById(R.id.text_drag_send).performClick();
		final CollectionRecordActivity records = (CollectionRecordActivity) AppRun.follow(AppRun.awaitNextStarted(cashier));
		final ListView list = (ListView) records.findViewById(R.id.recommended_property_list);
		// The first page shows 20 of the at least 25 records.
		AppRun.await("page 1", () -> list.getAdapter().getCount() == 20);
		records.onLoad();
		final int all;
		synchronized (s) {
			// The second page adds up to 20 more, so the list grows to the store's count capped at
			// 40. With exactly 25 records it reaches 25.
			all = Math.min(40, countIn(s, "S001"));
		}
		AppRun.await("page 2", () -> list.getAdapter().getCount() == all);

		// a page that can't be loaded is reported
		showsNetErrorWhileStopped(() -> records.onLoad());
	}

	@Test
	public void queryFormListsPaidRecordsWithTheirIncome() {
		login(CASHIER, "123456");
		Activity method = AppRun.follow(order("72"));
		method.findViewById(R.id.layout_weixin).performClick();
		confirm("线下二维码收款 61.2 元");
		AppRun.awaitNextStarted(method);
		final Activity query = AppRun.launch(QueryColocationActivity.class, new Intent(AppRun.context(), QueryColocationActivity.class));
		((Spinner) query.findViewById(R.id.payStatusSpinner)).setSelection(1);
		// Sets the start time to one day back, which the form needs before an end time can be
		// picked.
		pickTime(query, R.id.startTimeRelative, -1);
		query.findViewById(R.id.queryButton).performClick();
		// paidIncome sums every collected payment in the Store, not only the one made here, which
		// matches a total taken over all paid records.
		final String income = "总收入：" + paidIncome();
		AppRun.await("the results", () -> texts(query).contains(income) && texts(query).contains("61.20"));
		// With the paid filter chosen, no listed state may read 未支付 or 支付失败.
		for (String state : AppRun.texts(query.findViewById(R.id.listView))) {
			assertFalse(state.equals("未支付") || state.equals("支付失败"));
		}
		Intent detail = tapRow(query, (ListView) query.findViewById(R.id.listView), "61.20");
		// The detail receives the status as the string 103, and a paid record hides the collect
		// button.
		assertEquals("103", detail.getStringExtra("status"));
		assertEquals(View.GONE, AppRun.follow(detail).findViewById(R.id.layout_shoukuan).getVisibility());
	}

	@Test
	public void endTimeCannotPrecedeTheStartTime() {
		login(CASHIER, "123456");
		Activity query = AppRun.launch(QueryColocationActivity.class, new Intent(AppRun.context(), QueryColocationActivity.class));
		query.findViewById(R.id.endTimeRelative).performClick();
		// Picking an end time is refused with a toast until a start time exists.
		assertEquals("请先选择起始时间", ShadowToast.getTextOfLatestToast());
		pickTime(query, R.id.startTimeRelative, -1);
		// An end three days back would precede the start. The assertions expect the shown end to
		// land on the start's day instead.
		pickTime(query, R.id.endTimeRelative, -3);
		Date start = shown(query, R.id.startTime);
		Date end = shown(query, R.id.endTime);
		assertFalse(end.before(start));
		// Only the day parts are compared, since the shown times also carry hours and minutes.
		assertEquals(new SimpleDateFormat("yyyy-M-d").format(start), new SimpleDateFormat("yyyy-M-d").format(end));
	}

	// ---- helpers ----

	/** Logs in through LoginActivity, as a user does. */
	static void login(String phone, String password) {
		final LoginActivity login = AppRun.launch(LoginActivity.class, new Intent(AppRun.context(), LoginActivity.class));
		((EditText) login.findViewById(R.id.editPhone)).setText(phone);
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		// The login screen finishing is taken as a completed login.
		AppRun.await("login", () -> login.isFinishing());
	}

	/** Does the step with the servers stopped, waits for the network error's toast that follows, then starts them again. */
	private static void showsNetErrorWhileStopped(Runnable step) {
		final String error = AppRun.context().getString(R.string.netError);
		// The toast count taken before stopping means an earlier toast with the same text cannot
		// satisfy the wait; only a new one can.
		final int shown = ShadowToast.shownToastCount();
		Backend.stop();
		try {
			step.run();
			AppRun.await("toast " + error, () -> ShadowToast.shownToastCount() > shown && error.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Runs in finally, so the backend comes back even when the step or the wait throws,
			// leaving later steps able to reach it.
			AppRun.backend();
		}
	}

	static List<String> texts(Activity a) {
		// Collects the texts of the whole decor view, which is everything in the activity's
		// window.
		return AppRun.texts(a.getWindow().getDecorView());
	}

	/** Presses the confirm button of the ShowToastDialog showing message. */
	static void confirm(String message) {
		AppRun.await("dialog " + message, () -> dialog(message) != null);
		dialog(message).findViewById(R.id.custom_chat_sure).performClick();
	}

	static Dialog dialog(String message) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches the newest dialogs first and skips dismissed ones, so an older dialog with the
		// same message is never returned.
		for (int k = shown.size() - 1; k >= 0; k--) {
			Dialog d = shown.get(k);
			if (d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains(message)) {
				return d;
			}
		}
		return null;
	}

	private static Activity awaitStore(final Activity cashier) {
		// The store's name appearing shows its data, including the discount, has loaded.
		AppRun.await("the store", () -> texts(cashier).contains("街角咖啡"));
		return cashier;
	}

	/** ConfirmReceiptActivity as the drawer entry starts it, with its store loaded. */
	private static Activity openCashier() {
		return awaitStore(AppRun.launch(ConfirmReceiptActivity.class, new Intent(AppRun.context(), ConfirmReceiptActivity.class)));
	}

	/** Creates an order of total (store discount applied) and returns the Intent to CollectionMethodActivity. */
	private static Intent order(String total) {
		// Only the total is typed, so the whole amount gets the discount.
		Activity cashier = openCashier();
		((EditText) cashier.findViewById(R.id.text_price)).setText(total);
		cashier.findViewById(R.id.btnLogin).performClick();
		return AppRun.awaitNextStarted(cashier);
	}

	private static Intent tapRow(Activity a, ListView list, String text) {
		// Only laid-out children are searched. The row's payment_layout is clicked, not the row
		// itself, and an AssertionError is thrown when no row has the text.
		for (int k = 0; k < list.getChildCount(); k++) {
			View row = list.getChildAt(k);
			if (AppRun.texts(row).contains(text)) {
				row.findViewById(R.id.payment_layout).performClick();
				return AppRun.awaitNextStarted(a);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static Date shown(Activity a, int id) {
		try {
			// The shown time has an unpadded month, day and hour, followed by two-digit minutes.
			return new SimpleDateFormat("yyyy-M-d H:mm").parse(((TextView) a.findViewById(id)).getText().toString());
		} catch (ParseException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the time picker behind field, moves its date by days from today and confirms it. */
	private static void pickTime(Activity a, int field, int days) {
		a.findViewById(field).performClick();
		// The picker is taken as the latest AlertDialog, and its DatePicker is found by walking
		// the dialog's view tree.
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
		// Calendar months count from zero, which is the same form DatePicker.updateDate takes.
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.await("the picked time", () -> !picker.isShowing());
	}

	/**
	 * Depth-first in pre-order: the view itself first, then each child's subtree in turn. Returns
	 * null when nothing matches.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				T found = find(((ViewGroup) v).getChildAt(k), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A customer's payment code of its own, with that much in its wallet. */
	private static JSONObject wallet(String balance) {
		Store s = AppRun.backend().store;
		synchronized (s) {
			JSONObject w = new JSONObject(true);
			// An 18-digit code starting with 13. The object returned is the record held in the
			// Store itself, not a copy.
			w.put("code", "13" + s.randomDigits(16));
			w.put("kind", "微信");
			w.put("balance", balance);
			s.list("PayCodes").add(w);
			return w;
		}
	}

	/** A camera preview frame (NV21) showing the code as a QR code. */
	private static byte[] nv21(String code) {
		try {
			BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
			// NV21 is a full luminance plane followed by half as many chroma bytes: 240 × 240 × 3
			// / 2 = 86400. Only the luminance plane is drawn, with dark modules 0 and light ones
			// 255, and the chroma bytes stay 0.
			byte[] frame = new byte[240 * 240 * 3 / 2];
			for (int y = 0; y < 240; y++) {
				for (int x = 0; x < 240; x++) {
					// BitMatrix.get takes (x, y) while the frame is stored row by row, hence the
					// index y * 240 + x.
					frame[y * 240 + x] = (byte) (m.get(x, y) ? 0 : 255);
				}
			}
			return frame;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static JSONObject payment(String pId) {
		Store s = AppRun.backend().store;
		synchronized (s) {
			JSONObject pm = s.find("Payments", "pId", pId);
			assertNotNull(pm);
			// Cloned under the lock, so assertions see the payment as it was at this moment.
			return (JSONObject) pm.clone();
		}
	}

	/**
	 * The caller must already hold the Store's lock. Counts the payments whose sId equals storeId.
	 */
	private static int countIn(Store s, String storeId) {
		int n = 0;
		for (Object o : s.list("Payments")) {
			n += storeId.equals(((JSONObject) o).getString("sId")) ? 1 : 0;
		}
		return n;
	}

	private static List<Object> payments() {
		Store s = AppRun.backend().store;
		synchronized (s) {
			// Copies the list under the lock so callers can iterate it without holding the lock.
			return new java.util.ArrayList<Object>(s.list("Payments"));
		}
	}

	private static String paidIncome() {
		// Scale 2 makes an empty sum print 0.00 and keeps the two-decimal form the expected income
		// text uses.
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (Object o : payments()) {
			JSONObject pm = (JSONObject) o;
			if (pm.getIntValue("status") == 103) {
				sum = sum.add(pm.getBigDecimal("pay"));
			}
		}
		return sum.toPlainString();
	}
}
