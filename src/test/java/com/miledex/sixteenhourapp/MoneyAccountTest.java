/*
 * Drives the account screens end to end under Robolectric against the in-process backend. Each
 * test seeds its own fresh user, bills and cards straight into the backend's Store through user()
 * and addBills(). It then reaches each screen by clicking and following the Intent the previous
 * screen started. Loaded data is waited for with AppRun.await before anything is asserted.
 * Afterwards it checks both the screen text and the records the Store holds. Every Store access
 * holds the Store's monitor, and reads return clones, so assertions see a snapshot taken under
 * that lock.
 */
package com.miledex.sixteenhourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

/** My account: balance and card, balance history, binding a card, withdrawing. */
@RunWith(RobolectricTestRunner.class)
public class MoneyAccountTest extends AppRunTestBase {

	/**
	 * Makes sure the backend is up before each test; the helpers below reach its Store through the
	 * same AppRun.backend() call.
	 */
	@Before
	public void backend() {
		AppRun.backend();
	}

	@Test
	public void accountShowsBalanceAndItsHistory() {
		// Bills are {type, money, state, remark, building}. The expected balance of 270.00 is
		// 300.00 + 20.00 − 50.00. The 100.00 type-2 bill in state 3, the one with a remark, is not
		// subtracted, while the 50.00 one in state 2 is. No card is bound, which the 0张 count
		// checks.
		String phone = user(null, bill("1", "300.00", "2", "", "南城新盘"), bill("3", "20.00", "2", "", "地铁爆料"),
				bill("2", "100.00", "3", "户名不符", ""), bill("2", "50.00", "2", "", ""));
		MoneyTest.login(phone, "123456");
		Activity setting = AppRun.launch(PersonSettingActivity.class, new Intent(AppRun.context(), PersonSettingActivity.class));
		setting.findViewById(R.id.person_setting_account_layout).performClick();
		// The balance only appears once the account screen has loaded its data, so it is awaited
		// rather than asserted right after the launch.
		final Activity account = AppRun.follow(AppRun.awaitNextStarted(setting));
		AppRun.await("the balance", () -> MoneyTest.texts(account).contains("余额: ¥270.00"));
		assertTrue(MoneyTest.texts(account).contains("0张"));
		account.findViewById(R.id.m_account_money).performClick();
		final Activity mine = AppRun.follow(AppRun.awaitNextStarted(account));
		AppRun.await("my balance", () -> "270.00".equals(text(mine, R.id.textAccountSize)));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.bound_bank_card).getVisibility());
		mine.findViewById(R.id.see_meoney_detail).performClick();
		final Activity detail = AppRun.follow(AppRun.awaitNextStarted(mine));
		final ListView list = (ListView) detail.findViewById(R.id.listview);
		// With four bills seeded the wait is for more than four adapter entries. After a fifth
		// bill is added, the wait is for exactly six. In both cases the adapter holds one entry
		// more than there are bills.
		AppRun.await("the history", () -> list.getAdapter().getCount() > 4);
		List<String> rows = new ArrayList<String>();
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			// Inflating each row with a null convertView reads every entry, including rows that
			// are not laid out on screen.
			rows.addAll(AppRun.texts(list.getAdapter().getView(k, null, list)));
		}
		// Passing rows.toString() as the message prints every collected text when any expected
		// label or amount is missing.
		assertTrue(rows.toString(), rows.contains("佣金") && rows.contains("+300.00") && rows.contains("爆料奖金")
				&& rows.contains("(地铁爆料)") && rows.contains("(户名不符)") && rows.contains("已提现"));
		// The new bill goes into the Store directly, so only the explicit onRefresh call makes the
		// open history show it.
		addBills(phone, bill("1", "60.00", "2", "", "北岸花园"));
		((AccountDetailActivity) detail).onRefresh();
		AppRun.await("the refreshed history", () -> list.getAdapter().getCount() == 6);
	}

	@Test
	public void bindingACardChecksNameAndNumber() {
		// One 80.00 income bill and no card, so asking to withdraw leads to the bind-card prompt
		// first.
		String phone = user(null, bill("1", "80.00", "2", "", "南城新盘"));
		MoneyTest.login(phone, "123456");
		Activity mine = AppRun.launch(MyAccountActivity.class, new Intent(AppRun.context(), MyAccountActivity.class));
		AppRun.await("the account", () -> "80.00".equals(text(mine, R.id.textAccountSize)));
		mine.findViewById(R.id.get_remaining_money).performClick();
		// confirm waits for the dialog with this message and presses its confirm button; the next
		// started activity must then be the binding screen.
		MoneyTest.confirm("请绑定银行卡");
		Intent next = AppRun.awaitNextStarted(mine);
		assertEquals(BoundBankActivity.class.getName(), next.getComponent().getClassName());
		final Activity bind = AppRun.follow(next);
		bind.findViewById(R.id.bound_bank_card_commit).performClick();
		assertNotNull(MoneyTest.dialog("姓名不能为空"));
		((EditText) bind.findViewById(R.id.user_bank_card_name)).setText("李四");
		((EditText) bind.findViewById(R.id.user_bank_card_number)).setText("622202123456789");
		bind.findViewById(R.id.bound_bank_card_commit).performClick();
		// The 15-digit number is refused with this message, while the 19-digit number typed next
		// is accepted.
		assertNotNull(MoneyTest.dialog("绑定失败,请输入正确的银行卡号"));
		((EditText) bind.findViewById(R.id.user_bank_card_number)).setText("6222021234567891234");
		bind.findViewById(R.id.linearBankName).performClick();
		Dialog banks = ShadowDialog.getLatestDialog();
		ListView list = (ListView) banks.findViewById(R.id.bank_list);
		// performItemClick needs a row view, so one is inflated through getView. Position 1, the
		// second bank in the list, is expected to show as 中国建设银行.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("中国建设银行", text(bind, R.id.show_choose_bank));
		bind.findViewById(R.id.bound_bank_card_commit).performClick();
		MoneyTest.confirm("绑定银行卡成功");
		assertTrue(bind.isFinishing());
		// The Store's card record holds the number and the holder's name exactly as they were
		// typed.
		JSONObject card = find("BankCards", phone);
		assertEquals("6222021234567891234", card.getString("BankCardNo"));
		assertEquals("李四", card.getString("Cardholder"));
		final Activity again = AppRun.launch(MyAccountActivity.class, new Intent(AppRun.context(), MyAccountActivity.class));
		// The account page masks the card as the bank name, eight asterisks and the number's last
		// four digits, 1234.
		AppRun.await("the card", () -> "中国建设银行********1234".equals(text(again, R.id.bank_number)));
	}

	@Test
	public void withdrawalNeedsAnAmountWithinTheBalanceAndTheSmsCode() {
		// Balance 300.00 + 20.00 = 320.00, with a card of 中国银行 carrying the fixed number from
		// user(), which ends in 4321.
		String phone = user("中国银行", bill("1", "300.00", "2", "", "南城新盘"), bill("3", "20.00", "2", "", ""));
		MoneyTest.login(phone, "123456");
		final Activity mine = AppRun.launch(MyAccountActivity.class, new Intent(AppRun.context(), MyAccountActivity.class));
		AppRun.await("the card", () -> "中国银行********4321".equals(text(mine, R.id.bank_number)));
		mine.findViewById(R.id.get_remaining_money).performClick();
		Intent next = AppRun.awaitNextStarted(mine);
		// The withdrawal screen receives the balance as the string extra bankMoney, formatted with
		// two decimals.
		assertEquals("320.00", next.getStringExtra("bankMoney"));
		final Activity withdraw = AppRun.follow(next);
		withdraw.findViewById(R.id.btnWichdrawDeposit).performClick();
		assertNotNull(MoneyTest.dialog("请输入提现金额"));
		((EditText) withdraw.findViewById(R.id.textPrice)).setText("500");
		((EditText) withdraw.findViewById(R.id.textCode)).setText("123456");
		withdraw.findViewById(R.id.btnWichdrawDeposit).performClick();
		// 500 is above the 320.00 balance, so the refusal is about the balance even though no code
		// has been requested yet.
		assertNotNull(MoneyTest.dialog("余额不足,提现失败"));
		withdraw.findViewById(R.id.btnCode).performClick();
		AppRun.await("the code", () -> "验证码已发送,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		EditText amount = (EditText) withdraw.findViewById(R.id.textPrice);
		amount.setText("12.05");
		// Inserting a dot at index 1 would give 1.2.05. The field keeps a single dot, so the text
		// stays 12.05.
		amount.getText().insert(1, ".");
		assertEquals("a second dot is dropped, not a digit", "12.05", amount.getText().toString());
		amount.setText("120.5");
		((EditText) withdraw.findViewById(R.id.textCode)).setText(Backend.lastSmsCode(phone));
		withdraw.findViewById(R.id.btnWichdrawDeposit).performClick();
		MoneyTest.confirm("提现申请已提交,预计三个工作日内到帐");
		assertTrue(withdraw.isFinishing());
		// last returns the newest bill for the phone: the withdrawal request, normalised from the
		// typed 120.5 to 120.50, with type 2 and state 1.
		JSONObject b = last("BillRecords", phone);
		assertEquals("120.50", b.getString("BillMoney"));
		assertEquals("2", b.getString("TradeType"));
		assertEquals("1", b.getString("BillStatus"));
		final Activity after = AppRun.launch(MyAccountActivity.class, new Intent(AppRun.context(), MyAccountActivity.class));
		// 320.00 − 120.50 = 199.50, so the pending withdrawal in state 1 already counts against
		// the balance.
		AppRun.await("the new balance", () -> "199.50".equals(text(after, R.id.textAccountSize)));
	}

	// ---- helpers ----

	private static String text(Activity a, int id) {
		// Returns the text as it is right now; the tests wrap it in await because it changes when
		// data loads.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String[] bill(String type, String money, String state, String remark, String building) {
		// The array's order is the one addBills reads: b[0] type, b[1] money, b[2] state, b[3]
		// remark, b[4] building name.
		return new String[] {type, money, state, remark, building};
	}

	/** A new user (password 123456) with these balance changes, and a card of bank when not null; returns the phone. */
	static String user(String bank, String[]... bills) {
		Store s = AppRun.backend().store;
		synchronized (s) {
			String phone;
			do {
				// Draws an 11-digit phone starting with 139 and draws again while a user already
				// has it, so each call gets an unused number.
				phone = "139" + s.randomDigits(8);
			} while (s.userByPhone(phone) != null);
			JSONObject u = new JSONObject(true);
			// The UserID is 9 followed by the phone's last eight digits, and the user name ends
			// with its last four.
			u.put("UserID", "9" + phone.substring(3));
			u.put("TelePhone", phone);
			u.put("UserName", "用户" + phone.substring(7));
			u.put("RealName", "张三");
			u.put("Password", "123456");
			u.put("UserType", 0);
			u.put("HeadUrl", "");
			u.put("IsCashier", 0);
			s.list("Users").add(u);
			addBills(phone, bills);
			if (bank != null) {
				JSONObject c = new JSONObject(true);
				c.put("TelePhone", phone);
				c.put("BoundBank", bank);
				c.put("Cardholder", "张三");
				// Every card created here has this same number, so its masked form always ends in
				// 4321.
				c.put("BankCardNo", "6217000012344321");
				s.list("BankCards").add(c);
			}
			return phone;
		}
	}

	private static void addBills(String phone, String[]... bills) {
		Store s = AppRun.backend().store;
		synchronized (s) {
			for (String[] b : bills) {
				JSONObject r = new JSONObject(true);
				// The KeyID is the Store's next id for BillRecords, stored as a string. BuildingID
				// stays empty and only the name is set.
				r.put("KeyID", String.valueOf(s.nextId("BillRecords", "KeyID")));
				r.put("TelePhone", phone);
				r.put("BillMoney", b[1]);
				r.put("TradeType", b[0]);
				r.put("BillStatus", b[2]);
				r.put("AuditRemark", b[3]);
				r.put("BuildingID", "");
				r.put("BuildingName", b[4]);
				r.put("AddTime", Store.now());
				s.list("BillRecords").add(r);
			}
		}
	}

	private static JSONObject find(String list, String phone) {
		Store s = AppRun.backend().store;
		synchronized (s) {
			// Store.find returns the record whose TelePhone matches; the assertion fails the test
			// if the user has none in that list.
			JSONObject o = s.find(list, "TelePhone", phone);
			assertNotNull(o);
			return (JSONObject) o.clone();
		}
	}

	private static JSONObject last(String list, String phone) {
		Store s = AppRun.backend().store;
		synchronized (s) {
			JSONObject hit = null;
			// Walks the whole list and overwrites hit on each match, so the last appended record
			// for the phone is the one returned.
			for (Object o : s.list(list)) {
				if (phone.equals(((JSONObject) o).getString("TelePhone"))) {
					hit = (JSONObject) o;
				}
			}
			assertNotNull(hit);
			return (JSONObject) hit.clone();
		}
	}
}
