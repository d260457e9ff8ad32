// Stand-in for the shops' pay gateway (HTTPS 443, pay.gateway.example / pay.service.example): form posts to
// /api/store and /api/pay/*, replies {isOk, error, …}, on the Stores, Payments and PayCodes (customers' payment codes
// with their wallet balance) of the backend store.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class PayGateway {

	static final int STATUS_UNPAID = 101;
	static final int STATUS_PAYING = 102;
	static final int STATUS_PAID = 103;
	static final int STATUS_FAILED = 104;
	static final String[] CHANNELS = {"POS机", "现金", "线下二维码"};

	static void serve(Backend b, HttpExchange ex) throws IOException {
		Map<String, String> p = Backend.params(ex);
		String path = ex.getRequestURI().getPath();
		JSONObject reply;
		try {
			synchronized (b.store) {
				if (path.equals("/api/store")) {
					reply = store(b.store, p);
				} else if (path.equals("/api/pay/create")) {
					reply = create(b.store, p);
				} else if (path.equals("/api/pay/offline")) {
					reply = offline(b.store, p);
				} else if (path.equals("/api/pay/list")) {
					reply = list(b.store, p);
				} else if (path.equals("/api/pay/scanner")) {
					reply = scanner(b.store, p);
				} else if (path.equals("/api/pay/query")) {
					reply = query(b.store, p);
				} else {
					throw new Backend.Fail("不支持的接口: " + path);
				}
			}
		} catch (Backend.Fail f) {
			reply = new JSONObject(true);
			reply.put("isOk", false);
			reply.put("error", f.getMessage());
		}
		Backend.sendJson(ex, 200, reply);
	}

	/** {eId}: the store this cashier collects for: Store{storeName, storeId, activityId, discount}. */
	private static JSONObject store(Store s, Map<String, String> p) {
		JSONObject st = cashierStore(s, p.get("eId"), null);
		JSONObject out = new JSONObject(true);
		for (String k : new String[] {"storeName", "storeId", "activityId", "discount"}) {
			out.put(k, st.get(k));
		}
		JSONObject reply = ok();
		reply.put("Store", out);
		return reply;
	}

	/** {sId, eId, aId, tl, nodisc, cpn}: an unpaid payment of tl (the part above nodisc discounted when cpn). */
	private static JSONObject create(Store s, Map<String, String> p) {
		JSONObject st = cashierStore(s, p.get("eId"), p.get("sId"));
		BigDecimal total = money(p.get("tl"), "消费总额");
		BigDecimal nodisc = p.get("nodisc") == null || p.get("nodisc").trim().isEmpty() ? BigDecimal.ZERO : money(p.get("nodisc"), "不参与优惠金额");
		if (total.signum() <= 0 || nodisc.compareTo(total) > 0) {
			throw new Backend.Fail("金额不正确");
		}
		BigDecimal pay = total;
		if ("true".equals(p.get("cpn"))) {
			if (!st.getString("activityId").equals(p.get("aId"))) {
				throw new Backend.Fail("优惠活动已结束");
			}
			pay = total.subtract(nodisc).multiply(st.getBigDecimal("discount")).add(nodisc);
		}
		int seq = s.nextId("Payments", "seq");
		JSONObject pm = new JSONObject(true);
		pm.put("pId", "P" + seq + s.randomDigits(4));
		pm.put("seq", seq);
		pm.put("sId", st.getString("storeId"));
		pm.put("eId", p.get("eId"));
		pm.put("total", total.toPlainString());
		pm.put("pay", pay.setScale(2, RoundingMode.HALF_UP).toPlainString());
		pm.put("status", STATUS_UNPAID);
		pm.put("channel", "");
		pm.put("created", Store.now());
		pm.put("completed", "");
		s.list("Payments").add(pm);
		JSONObject reply = ok();
		reply.put("pId", pm.getString("pId"));
		reply.put("pay", pm.getString("pay"));
		return reply;
	}

	/** {sId, eId, pId, channel}: the cashier took the money himself (0 POS, 1 cash, 2 offline QR code). */
	private static JSONObject offline(Store s, Map<String, String> p) {
		JSONObject pm = storePayment(s, p);
		int channel;
		try {
			channel = Integer.parseInt(String.valueOf(p.get("channel")));
		} catch (NumberFormatException e) {
			channel = -1;
		}
		if (channel < 0 || channel >= CHANNELS.length) {
			throw new Backend.Fail("收款方式不正确");
		}
		pm.put("status", STATUS_PAID);
		pm.put("channel", CHANNELS[channel]);
		pm.put("completed", Store.now());
		return ok();
	}

	/** {sId, eId, pId, code}: charges the customer's payment code; the charge settles when the order is queried. */
	private static JSONObject scanner(Store s, Map<String, String> p) {
		JSONObject pm = storePayment(s, p);
		JSONObject wallet = s.find("PayCodes", "code", p.get("code"));
		if (wallet == null) {
			throw new Backend.Fail("付款码无效");
		}
		pm.put("status", STATUS_PAYING);
		pm.put("channel", wallet.getString("kind"));
		pm.put("code", wallet.getString("code"));
		pm.put("error", "");
		return ok();
	}

	/** {pId}: the order's state; a charge in progress is settled first from the wallet of its payment code. */
	private static JSONObject query(Store s, Map<String, String> p) {
		JSONObject pm = payment(s, p);
		if (pm.getIntValue("status") == STATUS_PAYING) {
			JSONObject wallet = s.find("PayCodes", "code", pm.getString("code"));
			BigDecimal balance = wallet.getBigDecimal("balance");
			if (balance.compareTo(pm.getBigDecimal("pay")) < 0) {
				pm.put("status", STATUS_FAILED);
				pm.put("error", "付款码余额不足");
			} else {
				wallet.put("balance", balance.subtract(pm.getBigDecimal("pay")).toPlainString());
				pm.put("status", STATUS_PAID);
			}
			pm.put("completed", Store.now());
		}
		JSONObject reply = ok();
		reply.putAll(row(s, pm));
		if (pm.getIntValue("status") == STATUS_FAILED) {
			reply.put("error", pm.getString("error"));
		}
		return reply;
	}

	/** {sId, eId, ps, pn}: the store's payments, newest first, one page. */
	private static JSONObject list(Store s, Map<String, String> p) {
		JSONObject st = cashierStore(s, p.get("eId"), p.get("sId"));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object o : s.list("Payments")) {
			if (st.getString("storeId").equals(((JSONObject) o).getString("sId"))) {
				mine.add((JSONObject) o);
			}
		}
		Collections.reverse(mine);
		int size = Math.max(1, num(p.get("ps"), 10));
		int page = Math.max(1, num(p.get("pn"), 1));
		JSONArray rows = new JSONArray();
		for (JSONObject pm : mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size))) {
			rows.add(row(s, pm));
		}
		JSONObject pg = new JSONObject(true);
		pg.put("pageNumber", page);
		pg.put("pageSize", size);
		pg.put("totalRow", mine.size());
		pg.put("totalPage", (mine.size() + size - 1) / size);
		pg.put("list", rows);
		JSONObject reply = ok();
		reply.put("page", pg);
		return reply;
	}

	private static JSONObject row(Store s, JSONObject pm) {
		JSONObject st = s.find("Stores", "storeId", pm.getString("sId"));
		JSONObject r = new JSONObject(true);
		r.put("pId", pm.getString("pId"));
		r.put("name", st == null ? "" : st.getString("storeName"));
		r.put("pay", pm.getString("pay"));
		r.put("status", pm.getIntValue("status"));
		r.put("status_str", statusText(pm.getIntValue("status")));
		r.put("channel", pm.getString("channel"));
		r.put("completed", pm.getString("completed"));
		return r;
	}

	static String statusText(int status) {
		switch (status) {
			case STATUS_PAID:
				return "支付成功";
			case STATUS_FAILED:
				return "支付失败";
			case STATUS_PAYING:
				return "支付中";
			default:
				return "未支付";
		}
	}

	/** The store eId is a cashier of (and it must be sId when given). */
	static JSONObject cashierStore(Store s, String eId, String sId) {
		JSONObject u = s.find("Users", "UserID", eId);
		if (u == null || u.getIntValue("IsCashier") != 1) {
			throw new Backend.Fail("您不是收银员");
		}
		for (Object o : s.list("Stores")) {
			JSONObject st = (JSONObject) o;
			if (st.getJSONArray("cashiers").contains(eId) && (sId == null || sId.isEmpty() || sId.equals(st.getString("storeId")))) {
				return st;
			}
		}
		throw new Backend.Fail("未找到您的门店");
	}

	/** {sId, eId, pId}: an order of the cashier's store that can still be paid. */
	private static JSONObject storePayment(Store s, Map<String, String> p) {
		JSONObject st = cashierStore(s, p.get("eId"), p.get("sId"));
		JSONObject pm = payment(s, p);
		if (!st.getString("storeId").equals(pm.getString("sId"))) {
			throw new Backend.Fail("订单不属于本店");
		}
		if (pm.getIntValue("status") == STATUS_PAID || pm.getIntValue("status") == STATUS_PAYING) {
			throw new Backend.Fail(pm.getIntValue("status") == STATUS_PAID ? "该订单已支付" : "该订单正在支付");
		}
		return pm;
	}

	private static JSONObject payment(Store s, Map<String, String> p) {
		JSONObject pm = s.find("Payments", "pId", p.get("pId"));
		if (pm == null) {
			throw new Backend.Fail("订单不存在");
		}
		return pm;
	}

	private static BigDecimal money(String v, String what) {
		try {
			return new BigDecimal(v.trim());
		} catch (Exception e) {
			throw new Backend.Fail("请输入正确的" + what);
		}
	}

	private static int num(String v, int def) {
		try {
			return Integer.parseInt(v);
		} catch (Exception e) {
			return def;
		}
	}

	private static JSONObject ok() {
		JSONObject reply = new JSONObject(true);
		reply.put("isOk", true);
		return reply;
	}
}
