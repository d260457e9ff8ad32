// Stand-in for the app's server: the actions of stores, offers, flash sale, points mall, coupons, orders and membership fees.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class CommerceActions {

	private CommerceActions() {
	}

	static void register(Backend b) {
		b.register("LoadStore", CommerceActions::loadStore);
		b.register("PartInActivity", CommerceActions::partInActivity);
		b.register("LoadActivityRecord", CommerceActions::loadActivityRecord);
		b.register("EmployActivity", CommerceActions::employActivity);
		b.register("GetPavilionList", CommerceActions::getPavilionList);
		b.register("GetPavilionInfo", CommerceActions::getPavilionInfo);
		b.register("ReceivePreferential", CommerceActions::receivePreferential);
		b.register("GetPavilionUserByPhone", CommerceActions::getPavilionUserByPhone);
		b.register("UseCoupons", CommerceActions::useCoupons);
		b.register("LoadCommodityInfo", CommerceActions::loadCommodityInfo);
		b.register("Pay", CommerceActions::pay);
		b.register("PayRecord", CommerceActions::payRecord);
		b.register("RefundRecord", CommerceActions::refundRecord);
		b.register("UseServicePrice", CommerceActions::useServicePrice);
		b.register("Refund", CommerceActions::refund);
		b.register("IntegralStoreIndex", CommerceActions::integralStoreIndex);
		b.register("GetGoodsByID", CommerceActions::getGoodsByID);
		b.register("ExchangeGoods", CommerceActions::exchangeGoods);
		b.register("IntegralExchangeRecord", CommerceActions::integralExchangeRecord);
		b.register("ExchangePackage", CommerceActions::exchangePackage);
		b.register("GetPackageInfo", CommerceActions::getPackageInfo);
		b.register("UseOfflineCoupon", CommerceActions::useOfflineCoupon);
		b.register("DayIntegral", CommerceActions::dayIntegral);
		b.register("LoadOnlineBuild", CommerceActions::loadOnlineBuild);
		b.register("GetSysParams", CommerceActions::getSysParams);
		b.register("Payment", CommerceActions::payment);
		b.register("LoadMemberManage", CommerceActions::loadMemberManage);
		b.register("LoadPaymentRecord", CommerceActions::loadPaymentRecord);
	}

	// ---- stores (福利) and their activities (food coupons) ----

	/** data.StoreList: one page of the partner stores whose name contains StoreName. */
	static JSONObject loadStore(Req r) {
		String name = r.s("StoreName");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (Object o : r.store.list("WelfareStores")) {
			JSONObject s = (JSONObject) o;
			if (s.getString("StoreName").contains(name)) {
				hits.add(s);
			}
		}
		return data("StoreList", page(r, hits, 20));
	}

	/** Joins a store's activity: the user gets that store's coupon (an activity record). */
	static JSONObject partInActivity(Req r) {
		JSONObject u = r.store.find("Users", "UserID", r.need("UserId", "用户"));
		JSONObject s = r.store.find("WelfareStores", "ActivityId", r.need("ActivityId", "活动"));
		if (u == null || s == null) {
			throw new Backend.Fail(u == null ? "请先登录" : "活动不存在");
		}
		for (Object o : r.store.list("ActivityRecords")) {
			JSONObject a = (JSONObject) o;
			if (a.getString("UserId").equals(u.getString("UserID")) && a.getString("ActivityId").equals(s.getString("ActivityId"))
					&& "未使用".equals(state(a))) {
				throw new Backend.Fail("您已参加过该活动");
			}
		}
		JSONObject a = new JSONObject(true);
		a.put("KeyId", String.valueOf(r.store.nextId("ActivityRecords", "KeyId")));
		a.put("UserId", u.getString("UserID"));
		a.put("ActivityId", s.getString("ActivityId"));
		a.put("StoreName", s.getString("StoreName"));
		a.put("Agio", s.getString("Agio"));
		a.put("Address", s.getString("StoreAddress"));
		a.put("Phone", s.getString("Phone"));
		a.put("PicUrl", s.getString("PicUrl"));
		a.put("ExpiryDate", day(s.getIntValue("CouponDays")));
		a.put("Used", false);
		r.store.list("ActivityRecords").add(a);
		return AccountActions.msg("参加成功");
	}

	/** data.ActivityRecordList: the user's food coupons, newest first, State 未使用/已使用/已过期. */
	static JSONObject loadActivityRecord(Req r) {
		String id = r.need("UserId", "用户");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object o : r.store.list("ActivityRecords")) {
			JSONObject a = (JSONObject) o;
			if (a.getString("UserId").equals(id)) {
				JSONObject c = copy(a, "KeyId", "StoreName", "Agio", "ExpiryDate", "Address", "Phone", "PicUrl");
				c.put("State", state(a));
				mine.add(0, c);
			}
		}
		return data("ActivityRecordList", page(r, mine, 100));
	}

	static JSONObject employActivity(Req r) {
		JSONObject a = r.store.find("ActivityRecords", "KeyId", r.need("KeyId", "优惠券"));
		JSONObject u = r.needUser();
		if (a == null || !a.getString("UserId").equals(u.getString("UserID"))) {
			throw new Backend.Fail("优惠券不存在");
		}
		String state = state(a);
		if (!"未使用".equals(state)) {
			throw new Backend.Fail("该优惠券" + state);
		}
		a.put("Used", true);
		a.put("UseTime", Store.now());
		return AccountActions.msg("使用成功");
	}

	private static String state(JSONObject a) {
		return a.getBooleanValue("Used") ? "已使用" : a.getString("ExpiryDate").compareTo(Store.now()) < 0 ? "已过期" : "未使用";
	}

	// ---- special offers (特惠馆) ----

	/** data.PavilionList: offers by priority, then newest; PicUrls is a JSON-array string. */
	static JSONObject getPavilionList(Req r) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : r.store.list("Pavilions")) {
			all.add((JSONObject) o);
		}
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = b.getIntValue("Priority") - a.getIntValue("Priority");
				return c != 0 ? c : b.getString("ReleaseTime").compareTo(a.getString("ReleaseTime"));
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject p : page(r, all, 10)) {
			JSONObject c = pavilion(r, p);
			c.put("PicUrls", p.getJSONArray("PicUrls").toJSONString());
			list.add(c);
		}
		return data("PavilionList", list);
	}

	/** data.Pavilion, data.PavilionUser (the caller's coupon, or an empty one), IsJoin 0/1, CommentList. */
	static JSONObject getPavilionInfo(Req r) {
		JSONObject p = r.store.find("Pavilions", "KeyID", r.s("KeyID"));
		if (p == null) {
			throw new Backend.Fail("页面不存在");
		}
		p.put("Hits", p.getIntValue("Hits") + 1);
		JSONObject pu = pavilionUser(r.store, p.getString("KeyID"), r.s("TelePhone"));
		JSONObject d = new JSONObject(true);
		d.put("IsJoin", pu == null ? 0 : 1);
		JSONObject c = pavilion(r, p);
		c.put("PicUrls", p.getJSONArray("PicUrls"));
		d.put("Pavilion", c);
		d.put("PavilionUser", pu == null ? new JSONObject(true) : coupon(r.store, pu));
		d.put("CommentList", new JSONArray());
		return d;
	}

	static JSONObject receivePreferential(Req r) {
		JSONObject p = r.store.find("Pavilions", "KeyID", r.need("KeyID", "优惠"));
		String phone = r.need("TelePhone", "手机号码");
		JSONObject u = r.store.userByPhone(phone);
		if (p == null || u == null) {
			throw new Backend.Fail(p == null ? "优惠不存在" : "请先登录");
		}
		if (pavilionUser(r.store, p.getString("KeyID"), phone) != null) {
			throw new Backend.Fail("您已领取过该优惠");
		}
		if (p.getIntValue("ActualNum") >= p.getIntValue("LimitNum")) {
			throw new Backend.Fail("优惠已领完");
		}
		if (p.getString("EndTime").compareTo(Store.now()) < 0) {
			throw new Backend.Fail("优惠已结束");
		}
		JSONObject pu = new JSONObject(true);
		pu.put("KeyID", String.valueOf(r.store.nextId("PavilionUsers", "KeyID")));
		pu.put("PavilionID", p.getString("KeyID"));
		pu.put("TelePhone", phone);
		pu.put("RealName", u.getString("RealName"));
		pu.put("ReleaseTimeStr", Store.now());
		pu.put("Used", false);
		r.store.list("PavilionUsers").add(pu);
		p.put("ActualNum", p.getIntValue("ActualNum") + 1);
		p.put("ShowNum", p.getIntValue("ShowNum") + 1);
		return AccountActions.msg("领取成功");
	}

	/** data.PavilionUsers: the phone's offer coupons, newest first. */
	static JSONObject getPavilionUserByPhone(Req r) {
		String phone = r.need("TelePhone", "手机号码");
		JSONArray list = new JSONArray();
		for (Object o : r.store.list("PavilionUsers")) {
			JSONObject pu = (JSONObject) o;
			if (pu.getString("TelePhone").equals(phone)) {
				list.add(0, coupon(r.store, pu));
			}
		}
		return data("PavilionUsers", list);
	}

	static JSONObject useCoupons(Req r) {
		JSONObject pu = r.store.find("PavilionUsers", "KeyID", r.need("KeyID", "优惠券"));
		JSONObject u = r.needUser();
		if (pu == null || !pu.getString("TelePhone").equals(u.getString("TelePhone"))) {
			throw new Backend.Fail("优惠券不存在");
		}
		int status = coupon(r.store, pu).getIntValue("UseStatus");
		if (status != 0) {
			throw new Backend.Fail(status == 1 ? "该优惠券已使用" : "该优惠券已失效");
		}
		pu.put("Used", true);
		pu.put("UseTime", Store.now());
		return AccountActions.msg("使用成功");
	}

	private static JSONObject pavilion(Req r, JSONObject p) {
		JSONObject c = copy(p, "KeyID", "Sponsor", "Address", "Telephone", "FavourInfo", "Type", "LimitNum", "ActualNum", "ShowNum",
				"Hits", "Pviews", "Priority", "ReleaseTime", "EndTime", "Rules");
		int n = 0;
		for (Object o : r.store.list("Comments")) {
			JSONObject m = (JSONObject) o;
			n += p.getString("KeyID").equals(m.getString("NewsID")) && m.getIntValue("IsDelete") == 0 ? 1 : 0;
		}
		c.put("CommentNum", n);
		c.put("ReleaseDate", p.getString("ReleaseTime"));
		c.put("EndDate", p.getString("EndTime"));
		long left = parse(p.getString("EndTime")) - System.currentTimeMillis();
		c.put("CountdownStr", left <= 0 ? "已结束" : "剩余" + (left / 86400000L) + "天");
		return c;
	}

	private static JSONObject pavilionUser(Store s, String pavilionId, String phone) {
		for (Object o : s.list("PavilionUsers")) {
			JSONObject pu = (JSONObject) o;
			if (pu.getString("PavilionID").equals(pavilionId) && pu.getString("TelePhone").equals(phone)) {
				return pu;
			}
		}
		return null;
	}

	/** A coupon as sent: the offer's fields, UseStatus 0 usable / 1 used / 2 expired. */
	private static JSONObject coupon(Store s, JSONObject pu) {
		JSONObject c = copy(pu, "KeyID", "PavilionID", "TelePhone", "RealName", "ReleaseTimeStr");
		JSONObject p = s.find("Pavilions", "KeyID", pu.getString("PavilionID"));
		c.put("Sponsor", p.getString("Sponsor"));
		c.put("Address", p.getString("Address"));
		c.put("FavourInfo", p.getString("FavourInfo"));
		c.put("TicketType", p.getIntValue("TicketType"));
		c.put("EndTimeStr", p.getString("EndTime"));
		c.put("UseEndTimeStr", p.getString("UseEndTime"));
		c.put("UseStatus", pu.getBooleanValue("Used") ? 1 : p.getString("UseEndTime").compareTo(Store.now()) < 0 ? 2 : 0);
		return c;
	}

	// ---- flash sale (快闪购) ----

	/** The fee terms of QuickBuy, data.CommodityInfoList paged and, on page 1, data.CarouselList. */
	static JSONObject loadCommodityInfo(Req r) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray carousel = new JSONArray();
		for (Object o : r.store.list("Commodities")) {
			JSONObject c = copy((JSONObject) o, "KeyId", "Name", "Weight", "Price", "FavorablePrice", "Details", "PicUrl", "Stock",
					"PurchaseNotice", "Disclaimer", "ServicePrice");
			all.add(c);
			if (((JSONObject) o).getBooleanValue("Carousel") && r.i("PageIndex", 1) <= 1) {
				carousel.add(c.clone());
			}
		}
		JSONObject d = copy(r.store.obj("QuickBuy"), "ActivityRule", "ServicePrice", "Money", "UserProtocol", "PayPicUrl");
		d.put("CarouselList", carousel);
		d.put("CommodityInfoList", page(r, all, 20));
		return d;
	}

	/** Opens an unpaid order (State 1) for the fee of a commodity (or the general fee) and signs it for Alipay: data.Sign. */
	static JSONObject pay(Req r) {
		JSONObject u = r.store.find("Users", "UserID", r.s("UserId"));
		if (u == null) {
			throw new Backend.Fail("请先登录");
		}
		if (!"1".equals(r.s("PayMethod"))) {
			throw new Backend.Fail("请选择付款方式");
		}
		JSONObject quick = r.store.obj("QuickBuy");
		String id = r.s("CommodityInfoId");
		JSONObject c = id.isEmpty() ? null : r.store.find("Commodities", "KeyId", id);
		if (!id.isEmpty() && c == null) {
			throw new Backend.Fail("商品不存在");
		}
		JSONObject o = new JSONObject(true);
		o.put("KeyId", String.valueOf(r.store.nextId("QuickOrders", "KeyId")));
		o.put("OrderNumber", orderNumber(r, "QB"));
		o.put("UserId", u.getString("UserID"));
		o.put("CommodityInfoId", id);
		o.put("Money", c != null ? c.getString("ServicePrice") : quick.getString("Money"));
		o.put("State", "1");
		o.put("OrderTime", Store.now());
		o.put("PayTime", "");
		o.put("PayMethod", "支付宝");
		o.put("Depiction", (c != null ? c.getString("Name") : "闪购") + "服务费");
		o.put("Address", quick.getString("Address"));
		o.put("ConsultPhone", quick.getString("ConsultPhone"));
		r.store.list("QuickOrders").add(o);
		return data("Sign", sign(o.getString("OrderNumber"), o.getString("Money"), o.getString("Depiction")));
	}

	/** data.PayRecordList: the user's paid orders (State 2 paid, 3 used, 4 refund asked, 5 refunded), newest first. */
	static JSONObject payRecord(Req r) {
		String id = r.need("UserId", "用户");
		JSONArray list = new JSONArray();
		for (Object o : r.store.list("QuickOrders")) {
			JSONObject q = (JSONObject) o;
			if (q.getString("UserId").equals(id) && !"1".equals(q.getString("State"))) {
				list.add(0, copy(q, "KeyId", "OrderNumber", "Money", "State", "OrderTime", "PayTime", "PayMethod", "Depiction",
						"Address", "ConsultPhone"));
			}
		}
		return data("PayRecordList", list);
	}

	/** data.RefundRecordList: the user's refunds, newest first. */
	static JSONObject refundRecord(Req r) {
		String id = r.need("UserId", "用户");
		JSONArray list = new JSONArray();
		for (Object o : r.store.list("QuickRefunds")) {
			JSONObject f = (JSONObject) o;
			if (f.getString("UserId").equals(id)) {
				list.add(0, copy(f, "KeyId", "OrderId", "PayMethod", "RefundPrice", "State", "AddTime"));
			}
		}
		return data("RefundRecordList", list);
	}

	/** The merchant confirms a paid order as used: State 3. */
	static JSONObject useServicePrice(Req r) {
		JSONObject q = paidOrder(r);
		q.put("State", "3");
		q.put("UseTime", Store.now());
		return AccountActions.msg("使用成功");
	}

	/** A refund asked for a paid order: State 4 and a refund record. */
	static JSONObject refund(Req r) {
		JSONObject q = paidOrder(r);
		q.put("State", "4");
		JSONObject f = new JSONObject(true);
		f.put("KeyId", String.valueOf(r.store.nextId("QuickRefunds", "KeyId")));
		f.put("UserId", q.getString("UserId"));
		f.put("OrderId", q.getString("OrderNumber"));
		f.put("PayMethod", q.getString("PayMethod"));
		f.put("RefundPrice", q.getString("Money"));
		f.put("State", "4");
		f.put("AddTime", Store.now());
		r.store.list("QuickRefunds").add(f);
		return AccountActions.msg("退款申请已提交");
	}

	private static JSONObject paidOrder(Req r) {
		JSONObject q = r.store.find("QuickOrders", "KeyId", r.need("KeyId", "订单"));
		JSONObject u = r.needUser();
		if (q == null || !q.getString("UserId").equals(u.getString("UserID"))) {
			throw new Backend.Fail("订单不存在");
		}
		String state = q.getString("State");
		if (!"2".equals(state)) {
			throw new Backend.Fail("1".equals(state) ? "订单未支付" : "3".equals(state) ? "该订单已使用" : "该订单已申请退款");
		}
		return q;
	}

	// ---- points mall (积分商城), exchanges, packages ----

	/** data.Integral (the caller's points), IntegralExplain, GoodsList paged and, on page 1, ShuffleList. */
	static JSONObject integralStoreIndex(Req r) {
		String phone = r.s("TelePhone");
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray shuffle = new JSONArray();
		for (Object o : r.store.list("Goods")) {
			JSONObject g = goods(r.store, (JSONObject) o, phone);
			all.add(g);
			if (((JSONObject) o).getBooleanValue("Shuffle") && r.i("PageIndex", 1) <= 1) {
				shuffle.add(goods(r.store, (JSONObject) o, phone));
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("Integral", points(r.store, phone));
		d.put("IntegralExplain", r.store.obj("IntegralSetting").getString("IntegralExplain"));
		d.put("ShuffleList", shuffle);
		d.put("GoodsList", page(r, all, 20));
		return d;
	}

	/** data.GoodsInfo: the goods with the caller's exchange of it (ExchangeID, CDKey, IsUsed, IsExchanged). */
	static JSONObject getGoodsByID(Req r) {
		JSONObject g = r.store.find("Goods", "KeyID", r.need("KeyID", "商品"));
		if (g == null) {
			throw new Backend.Fail("商品不存在");
		}
		return data("GoodsInfo", goods(r.store, g, r.s("TelePhone")));
	}

	/** Spends the goods' points: a ledger entry, one less in stock and an exchange record with its code. */
	static JSONObject exchangeGoods(Req r) {
		JSONObject g = r.store.find("Goods", "KeyID", r.need("PavilionID", "商品"));
		String phone = r.need("TelePhone", "手机号码");
		if (g == null || r.store.userByPhone(phone) == null) {
			throw new Backend.Fail(g == null ? "商品不存在" : "请先登录");
		}
		String now = Store.now();
		if (g.getString("ReleaseTimeStr").compareTo(now) > 0 || g.getString("EndTimeStr").compareTo(now) < 0) {
			throw new Backend.Fail("不在兑换时间内");
		}
		if (g.getIntValue("LimitNum") <= 0) {
			throw new Backend.Fail("已抢完");
		}
		if (goods(r.store, g, phone).getIntValue("IsExchanged") == 1) {
			throw new Backend.Fail("您已兑换过该商品");
		}
		int need = g.getIntValue("NeedIntegral");
		if (points(r.store, phone) < need) {
			throw new Backend.Fail("积分不足");
		}
		addPoints(r.store, phone, "兑换" + g.getString("Sponsor"), -need);
		g.put("LimitNum", g.getIntValue("LimitNum") - 1);
		exchange(r, phone, g.getString("KeyID"), 0, 0, r.store.randomDigits(8));
		return AccountActions.msg("兑换成功");
	}

	/** data.GoodsList: the phone's exchanges and packages (not the goods inside packages), newest first. */
	static JSONObject integralExchangeRecord(Req r) {
		String phone = r.need("TelePhone", "手机号码");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object o : r.store.list("Exchanges")) {
			JSONObject e = (JSONObject) o;
			if (e.getString("TelePhone").equals(phone) && e.getIntValue("InPackage") == 0) {
				mine.add(0, record(r.store, e));
			}
		}
		return data("GoodsList", page(r, mine, 999));
	}

	/** Redeems a package's CD key once: a package record and one exchange for each goods in it. */
	static JSONObject exchangePackage(Req r) {
		String phone = r.need("TelePhone", "手机号码");
		String code = r.need("CDKey", "兑换码");
		JSONObject pack = null;
		for (Object o : r.store.list("Packages")) {
			if (((JSONObject) o).getJSONArray("Codes").contains(code)) {
				pack = (JSONObject) o;
			}
		}
		if (pack == null || r.store.userByPhone(phone) == null) {
			throw new Backend.Fail(pack == null ? "兑换码无效" : "请先登录");
		}
		for (Object o : r.store.list("Exchanges")) {
			JSONObject e = (JSONObject) o;
			if (e.getIntValue("IsPackage") == 1 && code.equals(e.getString("CDKey"))) {
				throw new Backend.Fail("兑换码已被使用");
			}
		}
		int id = exchange(r, phone, pack.getString("KeyID"), 1, 0, code);
		for (Object g : pack.getJSONArray("Goods")) {
			exchange(r, phone, (String) g, 0, id, r.store.randomDigits(8));
		}
		return AccountActions.msg("兑换成功");
	}

	/** data.GoodsList: the exchanges inside the phone's package KeyID. */
	static JSONObject getPackageInfo(Req r) {
		String phone = r.need("TelePhone", "手机号码");
		String key = r.need("KeyID", "礼包");
		int id = 0;
		for (Object o : r.store.list("Exchanges")) {
			JSONObject e = (JSONObject) o;
			if (e.getString("TelePhone").equals(phone) && e.getIntValue("IsPackage") == 1 && e.getString("KeyID").equals(key)) {
				id = e.getIntValue("ExchangeID");
			}
		}
		if (id == 0) {
			throw new Backend.Fail("礼包不存在");
		}
		JSONArray list = new JSONArray();
		for (Object o : r.store.list("Exchanges")) {
			if (((JSONObject) o).getIntValue("InPackage") == id) {
				list.add(record(r.store, (JSONObject) o));
			}
		}
		return data("GoodsList", list);
	}

	/** Uses an exchange voucher (KeyID is its ExchangeID). */
	static JSONObject useOfflineCoupon(Req r) {
		JSONObject e = r.store.find("Exchanges", "ExchangeID", r.need("KeyID", "兑换券"));
		JSONObject u = r.needUser();
		if (e == null || e.getIntValue("IsPackage") == 1 || !e.getString("TelePhone").equals(u.getString("TelePhone"))) {
			throw new Backend.Fail("兑换券不存在");
		}
		if (e.getBooleanValue("Used")) {
			throw new Backend.Fail("该兑换券已使用");
		}
		if (r.store.find("Goods", "KeyID", e.getString("KeyID")).getString("EndTimeStr").compareTo(Store.now()) < 0) {
			throw new Backend.Fail("该兑换券已过期");
		}
		e.put("Used", true);
		e.put("UseTime", Store.now());
		return AccountActions.msg("使用成功");
	}

	/** Today's points (DayIntegral, IntegralDetail "name|+n": the sign-in and the log), TotalIntegral, IntegralRule, IntegralExplain. */
	static JSONObject dayIntegral(Req r) {
		String phone = r.need("TelePhone", "手机号码");
		String today = Store.now().substring(0, 10);
		JSONObject rec = r.store.find("SignIns", "TelePhone", phone);
		int day = 0;
		JSONArray detail = new JSONArray();
		if (rec != null && rec.getJSONArray("Days").contains(today)) {
			day = PostActions.SIGN_IN_POINTS;
			detail.add("每日签到|+" + day);
		}
		for (Object o : r.store.list("IntegralLog")) {
			JSONObject l = (JSONObject) o;
			if (l.getString("TelePhone").equals(phone) && l.getString("AddTime").startsWith(today)) {
				int n = l.getIntValue("Delta");
				day += n;
				detail.add(l.getString("Name") + "|" + (n > 0 ? "+" : "") + n);
			}
		}
		JSONObject setting = r.store.obj("IntegralSetting");
		JSONObject d = new JSONObject(true);
		d.put("DayIntegral", String.valueOf(day));
		d.put("TotalIntegral", String.valueOf(points(r.store, phone)));
		d.put("IntegralExplain", setting.getString("IntegralExplain"));
		d.put("IntegralRule", setting.getJSONArray("IntegralRule").toJSONString());
		d.put("IntegralDetail", detail.toJSONString());
		return d;
	}

	/** The points of a phone: the TotalIntegral of its sign-in record (SignIns {TelePhone, Days, TotalIntegral}), which sign-ins add to. */
	static int points(Store s, String phone) {
		JSONObject rec = s.find("SignIns", "TelePhone", phone);
		return rec == null ? 0 : rec.getIntValue("TotalIntegral");
	}

	/** Changes the points and logs the change (IntegralLog {TelePhone, Name, Delta, AddTime}) for today's detail. */
	static void addPoints(Store s, String phone, String name, int delta) {
		JSONObject rec = s.find("SignIns", "TelePhone", phone);
		if (rec == null) {
			rec = new JSONObject(true);
			rec.put("TelePhone", phone);
			rec.put("Days", new JSONArray());
			s.list("SignIns").add(rec);
		}
		rec.put("TotalIntegral", rec.getIntValue("TotalIntegral") + delta);
		JSONObject l = new JSONObject(true);
		l.put("TelePhone", phone);
		l.put("Name", name);
		l.put("Delta", delta);
		l.put("AddTime", Store.now());
		s.list("IntegralLog").add(l);
	}

	private static int exchange(Req r, String phone, String key, int isPackage, int inPackage, String code) {
		JSONObject e = new JSONObject(true);
		int id = r.store.nextId("Exchanges", "ExchangeID");
		e.put("ExchangeID", id);
		e.put("TelePhone", phone);
		e.put("KeyID", key);
		e.put("IsPackage", isPackage);
		e.put("InPackage", inPackage);
		e.put("CDKey", code);
		e.put("Used", false);
		e.put("AddTime", Store.now());
		r.store.list("Exchanges").add(e);
		return id;
	}

	private static final String[] GOODS_FIELDS = {"KeyID", "Sponsor", "Address", "Detail", "FavourInfo", "Phone", "NeedIntegral", "Type",
		"ReleaseTimeStr", "EndTimeStr", "PicUrlList", "LimitNum", "TotalNum", "Priority"};

	/** The goods as sent to phone: its latest exchange of it gives ExchangeID, CDKey and IsUsed. */
	private static JSONObject goods(Store s, JSONObject g, String phone) {
		JSONObject c = copy(g, GOODS_FIELDS);
		JSONObject mine = null;
		int direct = 0;
		for (Object o : s.list("Exchanges")) {
			JSONObject e = (JSONObject) o;
			if (e.getString("TelePhone").equals(phone) && e.getIntValue("IsPackage") == 0 && e.getString("KeyID").equals(g.getString("KeyID"))) {
				mine = e;
				direct |= e.getIntValue("InPackage") == 0 ? 1 : 0;
			}
		}
		c.put("IsExchanged", direct);
		c.put("ExchangeID", mine == null ? 0 : mine.getIntValue("ExchangeID"));
		c.put("IsUsed", mine != null && mine.getBooleanValue("Used") ? 1 : 0);
		c.put("CDKey", mine == null ? "" : mine.getString("CDKey"));
		return c;
	}

	/** An exchange as the record lists read it (ExchangeRecord): the goods' or package's fields plus the exchange's. */
	private static JSONObject record(Store s, JSONObject e) {
		boolean pack = e.getIntValue("IsPackage") == 1;
		JSONObject c = copy(s.find(pack ? "Packages" : "Goods", "KeyID", e.getString("KeyID")), GOODS_FIELDS);
		c.put("ExchangeID", e.getIntValue("ExchangeID"));
		c.put("CDKey", e.getString("CDKey"));
		c.put("IsUsed", e.getBooleanValue("Used") ? 1 : 0);
		c.put("IsPackage", pack ? 1 : 0);
		c.put("IsExchanged", 1);
		return c;
	}

	// ---- membership fee (house coupons) and its orders ----

	/** data.Entity: the building's membership terms {KeyId, MembershipMoney, MembershipAgreement} (the building page's bargain). */
	static JSONObject loadOnlineBuild(Req r) {
		JSONObject b = onlineBuild(r.store, r.need("BuildId", "楼盘"));
		if (b == null) {
			throw new Backend.Fail("楼盘不存在");
		}
		JSONObject e = copy(b, "KeyId", "MembershipMoney");
		e.put("MembershipAgreement", r.store.obj("SysParams").getString("MembershipAgreement").replace("{BuildName}", b.getString("BuildName")));
		return data("Entity", e);
	}

	/** data.Value of a system parameter. */
	static JSONObject getSysParams(Req r) {
		String v = r.store.obj("SysParams").getString(r.need("Key", "参数"));
		if (v == null) {
			throw new Backend.Fail("参数不存在");
		}
		return data("Value", v);
	}

	/**
	 * A membership (house coupon) and its unpaid order for a building's fee, paid by Alipay (1), WeChat (2) or offline (3);
	 * data.Sign is the Alipay order.
	 */
	static JSONObject payment(Req r) {
		String phone = r.need("UserId", "用户");
		JSONObject b = onlineBuild(r.store, r.need("OnLineBuildId", "楼盘"));
		String type = r.s("DocumentType");
		String card = r.need("IdentityCard", "证件号码");
		if (r.store.userByPhone(phone) == null || b == null) {
			throw new Backend.Fail(b == null ? "楼盘不存在" : "请先登录");
		}
		if (!r.s("MemberPhone").matches("1\\d{10}")) {
			throw new Backend.Fail("请填写正确的电话号码");
		}
		if (!"1".equals(type) && !"2".equals(type) || "1".equals(type) && card.length() != 18) {
			throw new Backend.Fail("请填写正确的证件号码");
		}
		if (!r.s("PayType").matches("[123]")) {
			throw new Backend.Fail("请选择付款方式");
		}
		String now = Store.now();
		JSONObject m = new JSONObject(true);
		m.put("Keyid", String.valueOf(r.store.nextId("MemberManages", "Keyid")));
		m.put("TelePhone", phone);
		m.put("Onlinebuild", b);
		m.put("Buildname", b.getString("BuildName"));
		m.put("Membername", r.need("MemberName", "姓名"));
		m.put("Memberphone", r.s("MemberPhone"));
		m.put("Identitycard", card);
		m.put("Documenttype", Integer.parseInt(type));
		m.put("Paymentmoney", Double.parseDouble(b.getString("MembershipMoney")));
		m.put("Discountdetails", b.getString("Bargainactivities"));
		m.put("Isdiscount", 0);
		m.put("Membernumber", "M" + r.store.randomDigits(10));
		m.put("AddTime", now);
		m.put("Isdelete", 0);
		m.put("PayType", r.s("PayType"));
		m.put("ExclusiveMembership", b.getString("BuildName") + "会员");
		m.put("IsRead", 0);
		r.store.list("MemberManages").add(m);
		JSONObject p = new JSONObject(true);
		p.put("KeyId", String.valueOf(r.store.nextId("PaymentRecords", "KeyId")));
		p.put("MemberManageId", m.getString("Keyid"));
		p.put("Ordernumber", orderNumber(r, "HY"));
		p.put("SerialNumber", "");
		p.put("Money", m.getDoubleValue("Paymentmoney"));
		p.put("TelPhone", phone);
		p.put("AddTime", now);
		p.put("IsDelete", 0);
		p.put("BuildName", b.getString("BuildName"));
		p.put("Issuccess", 0);
		p.put("Paytype", Integer.parseInt(r.s("PayType")));
		p.put("IsRead", 0);
		r.store.list("PaymentRecords").add(p);
		return data("Sign", sign(p.getString("Ordernumber"), b.getString("MembershipMoney"), m.getString("ExclusiveMembership")));
	}

	/** data.List: the phone's paid memberships, newest first; data.IsRead 1 when none is unread (IsRead "1" marks them read). */
	static JSONObject loadMemberManage(Req r) {
		String phone = r.need("UserId", "用户");
		JSONArray list = new JSONArray();
		List<JSONObject> seen = new ArrayList<JSONObject>();
		for (Object o : r.store.list("MemberManages")) {
			JSONObject m = (JSONObject) o;
			JSONObject p = r.store.find("PaymentRecords", "MemberManageId", m.getString("Keyid"));
			if (m.getString("TelePhone").equals(phone) && p != null && p.getIntValue("Issuccess") == 1) {
				JSONObject c = new JSONObject(true);
				c.putAll(m);
				c.remove("Onlinebuild");
				c.remove("TelePhone");
				list.add(0, c);
				seen.add(m);
			}
		}
		return read(r, list, seen);
	}

	/** data.List: the phone's membership orders (IsSuccess "" all, "1" paid), newest first, with their Membermanage. */
	static JSONObject loadPaymentRecord(Req r) {
		String phone = r.need("UserId", "用户");
		String paid = r.s("IsSuccess");
		JSONArray list = new JSONArray();
		List<JSONObject> seen = new ArrayList<JSONObject>();
		for (Object o : r.store.list("PaymentRecords")) {
			JSONObject p = (JSONObject) o;
			if (p.getString("TelPhone").equals(phone) && (paid.isEmpty() || paid.equals(p.getString("Issuccess")))) {
				JSONObject c = new JSONObject(true);
				c.putAll(p);
				c.put("OrderNumber", p.getString("Ordernumber"));
				JSONObject m = r.store.find("MemberManages", "Keyid", p.getString("MemberManageId"));
				JSONObject mm = copy(m, "Documenttype", "Identitycard", "Membername", "Memberphone");
				JSONObject b = m.getJSONObject("Onlinebuild");
				JSONObject ob = copy(b, "Bargainactivities", "Memo");
				ob.put("Buildingbaseinfo", copy(b, "Buildingpicurl"));
				mm.put("Onlinebuild", ob);
				c.put("Membermanage", mm);
				list.add(0, c);
				seen.add(p);
			}
		}
		return read(r, list, seen);
	}

	private static JSONObject read(Req r, JSONArray list, List<JSONObject> items) {
		int isRead = 1;
		for (JSONObject o : items) {
			if ("1".equals(r.s("IsRead"))) {
				o.put("IsRead", 1);
			}
			isRead &= o.getIntValue("IsRead");
		}
		JSONObject d = data("List", list);
		d.put("IsRead", isRead);
		return d;
	}

	/** The building a fee is paid for: {KeyId, BuildName, Bargainactivities, Memo, Buildingpicurl, MembershipMoney}. */
	private static JSONObject onlineBuild(Store s, String id) {
		JSONObject h = s.find("Buildings", "BuildingID", id);
		if (h == null) {
			return null;
		}
		JSONObject b = new JSONObject(true);
		b.put("KeyId", id);
		b.put("BuildName", h.getString("BuildingName"));
		b.put("Bargainactivities", h.getString("PrivilegeInfo"));
		b.put("Memo", h.getString("BuildingIntroduction"));
		b.put("Buildingpicurl", h.getString("BuildingPicUrl"));
		b.put("MembershipMoney", h.containsKey("MembershipMoney") ? h.getString("MembershipMoney") : s.obj("SysParams").getString("MembershipMoney"));
		return b;
	}

	// ---- helpers ----

	/** An Alipay order string for the stand-in cashier, signed with MD5 over its fields. */
	private static String sign(String orderNumber, String money, String subject) {
		String order = "app_id=standin&out_trade_no=" + orderNumber + "&total_amount=" + money + "&subject=" + subject;
		return order + "&sign=" + Sites.hex("MD5", (order + Backend.SIGN_SALT).getBytes(StandardCharsets.UTF_8));
	}

	private static String orderNumber(Req r, String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + r.store.randomDigits(4);
	}

	/** The end of the day n days from today, as "yyyy-MM-dd HH:mm:ss". */
	private static String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 23:59:59";
	}

	private static long parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Page PageIndex (from 1) of PageSize items (def when absent). */
	private static List<JSONObject> page(Req r, List<JSONObject> all, int def) {
		int page = Math.max(1, r.i("PageIndex", 1));
		int size = Math.max(1, r.i("PageSize", def));
		int from = Math.min(all.size(), (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	/** The keys' values; lists are copied, so that a reply never holds one object twice (fastjson would send a $ref). */
	private static JSONObject copy(JSONObject from, String... keys) {
		JSONObject c = new JSONObject(true);
		for (String k : keys) {
			Object v = from.get(k);
			c.put(k, v instanceof JSONArray ? ((JSONArray) v).clone() : v);
		}
		return c;
	}

	private static JSONObject data(String key, Object value) {
		JSONObject d = new JSONObject(true);
		d.put(key, value);
		return d;
	}
}
