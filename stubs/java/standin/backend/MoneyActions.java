// Stand-in for the app's server: the actions of the cashier's records and the user's account: balance, bank card, withdrawals.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class MoneyActions {

	/** LoadScanPayRecord's PayType codes (the query form's spinner order) by the gateway's channel names. */
	static final String[] PAY_TYPES = {"", "支付宝", "微信", "现金", "POS机", "线下二维码"};

	private MoneyActions() {
	}

	static void register(Backend b) {
		b.register("GetUserAccountInfo", MoneyActions::accountInfo);
		b.register("QueryBillRecords", MoneyActions::billRecords);
		b.register("BoundBankCard", MoneyActions::boundBankCard);
		b.register("AccountWithdraw", MoneyActions::withdraw);
		b.register("LoadScanPayRecord", MoneyActions::scanPayRecords);
	}

	/** Balance, bound card ("" when none) and the number of coupons (those the coupon screen lists). */
	static JSONObject accountInfo(Req r) {
		String phone = me(r);
		JSONObject card = r.store.find("BankCards", "TelePhone", phone);
		JSONObject d = new JSONObject(true);
		d.put("AccountBalance", balance(r.store, phone).toPlainString());
		d.put("BoundBank", card == null ? "" : card.getString("BoundBank"));
		d.put("Cardholder", card == null ? "" : card.getString("Cardholder"));
		d.put("BankCardNo", card == null ? "" : card.getString("BankCardNo"));
		int coupons = 0;
		for (Object o : r.store.list("PavilionUsers")) {
			coupons += phone.equals(((JSONObject) o).getString("TelePhone")) ? 1 : 0;
		}
		d.put("CouponsNum", coupons);
		return d;
	}

	/** The user's balance changes, newest first. */
	static JSONObject billRecords(Req r) {
		String phone = me(r);
		JSONArray rows = new JSONArray();
		for (JSONObject b : bills(r.store, phone)) {
			JSONObject row = new JSONObject(true);
			for (String k : new String[] {"KeyID", "BillMoney", "TradeType", "BillStatus", "AuditRemark", "BuildingID", "BuildingName", "AddTime"}) {
				row.put(k, b.getString(k) == null ? "" : b.getString(k));
			}
			rows.add(0, row);
		}
		JSONObject d = new JSONObject(true);
		d.put("AccountBillRecords", rows);
		return d;
	}

	/** Binds the card (or replaces the bound one). */
	static JSONObject boundBankCard(Req r) {
		String phone = me(r);
		String bank = r.need("BoundBank", "所属银行");
		String holder = r.need("Cardholder", "持卡人姓名");
		String no = r.need("BankCardNo", "银行卡号").replace(" ", "");
		if (!no.matches("\\d{16,19}")) {
			throw new Backend.Fail("请输入正确的银行卡号");
		}
		JSONObject card = r.store.find("BankCards", "TelePhone", phone);
		if (card == null) {
			card = new JSONObject(true);
			card.put("TelePhone", phone);
			r.store.list("BankCards").add(card);
		}
		card.put("BoundBank", bank);
		card.put("Cardholder", holder);
		card.put("BankCardNo", no);
		return AccountActions.msg("绑定成功");
	}

	/** Needs the SMS code GetRegisterCode sent; books a withdrawal in progress, which the balance counts at once. */
	static JSONObject withdraw(Req r) {
		String phone = me(r);
		if (r.store.find("BankCards", "TelePhone", phone) == null) {
			throw new Backend.Fail("请先绑定银行卡");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(r.need("BillMoney", "提现金额")).setScale(2, RoundingMode.UNNECESSARY);
		} catch (ArithmeticException | NumberFormatException e) {
			throw new Backend.Fail("提现金额有误");
		}
		if (amount.signum() <= 0) {
			throw new Backend.Fail("提现金额有误");
		}
		if (amount.compareTo(balance(r.store, phone)) > 0) {
			throw new Backend.Fail("余额不足,提现失败");
		}
		if (!r.store.checkSms(phone, r.need("SMSCode", "验证码"))) {
			throw new Backend.Fail("验证码错误或已过期");
		}
		r.store.consumeSms(phone);
		JSONObject b = new JSONObject(true);
		b.put("KeyID", String.valueOf(r.store.nextId("BillRecords", "KeyID")));
		b.put("TelePhone", phone);
		b.put("BillMoney", amount.toPlainString());
		b.put("TradeType", "2");
		b.put("BillStatus", "1");
		b.put("AuditRemark", "");
		b.put("BuildingID", "");
		b.put("BuildingName", "");
		b.put("AddTime", Store.now());
		r.store.list("BillRecords").add(b);
		return AccountActions.msg("提现申请已提交");
	}

	/**
	 * The payee's (cashier's) store payments by pay type, state ("103"/"104") and time (PayTime: completed, else
	 * created), newest first, one page; TotalAmount sums the paid ones of all pages.
	 */
	static JSONObject scanPayRecords(Req r) {
		String payee = r.need("PayeeId", "收款人");
		JSONObject u = r.needUser();
		if (!payee.equals(u.getString("UserID"))) {
			throw new Backend.Fail("只能查询本人的收款记录");
		}
		JSONObject st = PayGateway.cashierStore(r.store, payee, null);
		int type = r.i("PayType", 0);
		int state = r.i("PayState", 0);
		Date from = time(r.s("StartDate"));
		Date to = time(r.s("EndDate"));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		BigDecimal total = BigDecimal.ZERO;
		for (Object o : r.store.list("Payments")) {
			JSONObject pm = (JSONObject) o;
			String when = pm.getString("completed").isEmpty() ? pm.getString("created") : pm.getString("completed");
			Date at = time(when);
			if (st.getString("storeId").equals(pm.getString("sId"))
					&& (type <= 0 || type >= PAY_TYPES.length || PAY_TYPES[type].equals(pm.getString("channel")))
					&& (state == 0 || state == pm.getIntValue("status"))
					&& (from == null || !at.before(from)) && (to == null || !at.after(to))) {
				hits.add(pm);
				if (pm.getIntValue("status") == PayGateway.STATUS_PAID) {
					total = total.add(pm.getBigDecimal("pay"));
				}
			}
		}
		Collections.reverse(hits);
		int size = Math.max(1, r.i("PageSize", 20));
		int page = Math.max(1, r.i("PageIndex", 1));
		long first = (long) (page - 1) * size;
		JSONArray rows = new JSONArray();
		for (int k = (int) Math.min(first, hits.size()); k < Math.min(first + size, hits.size()); k++) {
			JSONObject pm = hits.get(k);
			JSONObject row = new JSONObject(true);
			row.put("Id", pm.getString("pId"));
			row.put("PayType", pm.getString("channel"));
			row.put("PayTime", pm.getString("completed").isEmpty() ? pm.getString("created") : pm.getString("completed"));
			row.put("PayState", PayGateway.statusText(pm.getIntValue("status")));
			row.put("Money", pm.getString("pay"));
			row.put("StoreName", st.getString("storeName"));
			rows.add(row);
		}
		JSONObject d = new JSONObject(true);
		d.put("RecordList", rows);
		d.put("TotalAmount", total.setScale(2).toPlainString());
		return d;
	}

	/** The logged-in user's phone, which must be the TelePhone asked about. */
	private static String me(Req r) {
		String phone = r.need("TelePhone", "手机号码");
		if (!phone.equals(r.needUser().getString("TelePhone"))) {
			throw new Backend.Fail("请先登录");
		}
		return phone;
	}

	private static List<JSONObject> bills(Store s, String phone) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : s.list("BillRecords")) {
			if (phone.equals(((JSONObject) o).getString("TelePhone"))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	/** Commissions (1) and tip rewards (3) in, withdrawals (2) out unless they failed (state 3). */
	static BigDecimal balance(Store s, String phone) {
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (JSONObject b : bills(s, phone)) {
			BigDecimal m = b.getBigDecimal("BillMoney");
			if ("2".equals(b.getString("TradeType"))) {
				sum = "3".equals(b.getString("BillStatus")) ? sum : sum.subtract(m);
			} else {
				sum = sum.add(m);
			}
		}
		return sum;
	}

	/** The app's times: "yyyy-M-d H:mm:ss", padded or not, any spacing; null when empty. */
	private static Date time(String text) {
		if (text.trim().isEmpty()) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-M-d H:mm:ss").parse(text.trim().replaceAll("\\s+", " "));
		} catch (ParseException e) {
			throw new Backend.Fail("时间格式不正确");
		}
	}
}
