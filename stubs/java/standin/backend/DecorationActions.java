// Stand-in for the app's server: the actions of designers, companies, cases, reviews and bookings.
// Designers are the store's DecorationDesigners; those that are also in the seed's Designers (the household
// tab's strip) take name, avatar and styles from there. Filters are the option texts of DesignerSearch/CaseSearch.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DecorationActions {

	static final String ANY = "不限";
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	private DecorationActions() {
	}

	static void register(Backend b) {
		b.register("LoadDesignerList", DecorationActions::loadDesignerList);
		b.register("GetDesignerDetails", DecorationActions::getDesignerDetails);
		b.register("LoadEvaluateList", DecorationActions::loadEvaluateList);
		b.register("WriteInEvaluate", DecorationActions::writeInEvaluate);
		b.register("GetCompanyDetails", DecorationActions::getCompanyDetails);
		b.register("LoadCaseList", DecorationActions::loadCaseList);
		b.register("GetCaseDetails", DecorationActions::getCaseDetails);
		b.register("ReservationCustomer", DecorationActions::reservationCustomer);
	}

	/** One page of the city's designers (of CompanyId when given) matching Search and the four filters. */
	static JSONObject loadDesignerList(final Req r) {
		String city = NewsActions.city(r.s("City"));
		String search = r.s("Search");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject d : designers(r)) {
			if ((city.isEmpty() || city.equals(NewsActions.city(d.getString("City"))))
					&& (r.s("CompanyId").isEmpty() || r.s("CompanyId").equals(d.getString("CompanyKeyId")))
					&& (search.isEmpty() || mentions(r, d, search))
					&& (isAny(r.s("GoodStyle")) || d.getString("GoodStyle").contains(r.s("GoodStyle")))
					&& inRange(r.s("Price"), number(d.getString("Price")))
					&& inRange(r.s("EmploymentTime"), number(d.getString("EmploymentTime")))) {
				found.add(d);
			}
		}
		final String sort = r.s("Sort");
		if (!isAny(sort)) {
			Collections.sort(found, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(sortKey(r, b, sort), sortKey(r, a, sort));
				}
			});
		}
		JSONArray list = new JSONArray();
		for (JSONObject d : page(r, found)) {
			List<JSONObject> cases = cases(r, "DesignerId", d.getString("KeyId"));
			JSONObject item = pick(d, "KeyId", "DesignerName", "AvatarPic", "EmploymentTime", "Price");
			item.put("CorporateName", companyName(r, d));
			item.put("CasePic", cases.isEmpty() ? "" : cases.get(0).getString("CasePic").split("\\|")[0]);
			item.put("CaseNumber", cases.size());
			item.put("StarLeve", (int) Math.round(average(evaluates(r, d.getString("KeyId")))));
			list.add(item);
		}
		JSONObject out = new JSONObject(true);
		out.put("DesignerList", list);
		out.put("SearchList", r.store.obj("DesignerSearch"));
		return out;
	}

	/** The designer with the company, cases and the three newest reviews. */
	static JSONObject getDesignerDetails(Req r) {
		JSONObject d = designer(r, r.need("KeyId", "设计师"));
		JSONObject c = r.store.find("DecorationCompanies", "KeyId", d.getString("CompanyKeyId"));
		JSONObject details = pick(d, "KeyId", "Price", "DesignerName", "CompanyKeyId", "AvatarPic", "CoverPic",
				"EmploymentTime", "DesignerAccount", "GoodStyle");
		details.put("CorporateName", c == null ? "" : c.getString("CorporateName"));
		details.put("CompanyAddress", c == null ? "" : c.getString("CompanyAddress"));
		details.put("CaseList", new JSONArray(new ArrayList<Object>(cases(r, "DesignerId", d.getString("KeyId")))));
		List<JSONObject> evs = evaluates(r, d.getString("KeyId"));
		details.put("EvaluateList", new JSONArray(new ArrayList<Object>(evs.subList(0, Math.min(3, evs.size())))));
		JSONObject out = new JSONObject(true);
		out.put("DesignerDetails", details);
		return out;
	}

	/** A page of the designer's reviews, newest first, with their average star level and count. */
	static JSONObject loadEvaluateList(Req r) {
		JSONObject d = designer(r, r.need("DesignerId", "设计师"));
		List<JSONObject> evs = evaluates(r, d.getString("KeyId"));
		JSONObject out = new JSONObject(true);
		out.put("Avg", Math.round(average(evs) * 10) / 10.0);
		out.put("Count", evs.size());
		out.put("EvaluateList", new JSONArray(new ArrayList<Object>(page(r, evs))));
		return out;
	}

	/** Stores a review of 1 to 5 stars by the user UserId. */
	static JSONObject writeInEvaluate(Req r) {
		JSONObject d = designer(r, r.need("DesignerId", "设计师"));
		JSONObject u = r.store.find("Users", "UserID", r.s("UserId"));
		if (u == null) {
			throw new Backend.Fail("请先登录");
		}
		double star;
		try {
			star = Double.parseDouble(r.s("StarLevel"));
		} catch (NumberFormatException e) {
			star = 0;
		}
		if (star < 1 || star > 5) {
			throw new Backend.Fail("请选择星级评价");
		}
		JSONObject e = new JSONObject(true);
		e.put("KeyId", String.valueOf(r.store.nextId("DesignerEvaluates", "KeyId")));
		e.put("DesignerId", d.getString("KeyId"));
		e.put("StarLevel", star);
		e.put("Content", r.s("Content"));
		e.put("UserName", u.getString("UserName"));
		e.put("UserAvatarPic", u.getString("HeadUrl"));
		e.put("AddTime", Store.now());
		r.store.list("DesignerEvaluates").add(e);
		return done("评价成功");
	}

	/** The company with four of its cases, its designers and both counts. */
	static JSONObject getCompanyDetails(Req r) {
		JSONObject c = r.store.find("DecorationCompanies", "KeyId", r.need("KeyId", "装修公司"));
		if (c == null) {
			throw new Backend.Fail("装修公司不存在");
		}
		List<JSONObject> cases = cases(r, "CompanyId", c.getString("KeyId"));
		JSONArray staff = new JSONArray();
		for (JSONObject d : designers(r)) {
			if (c.getString("KeyId").equals(d.getString("CompanyKeyId"))) {
				staff.add(pick(d, "KeyId", "AvatarPic", "DesignerName", "GoodStyle"));
			}
		}
		JSONObject details = pick(c, "KeyId", "CoverPic", "CorporateName", "BusinessHours", "AfterService",
				"CompanyProfile", "CompanyPhone", "CompanyAddress");
		details.put("CaseNumber", String.valueOf(cases.size()));
		details.put("DesignerNumber", String.valueOf(staff.size()));
		details.put("CaseList", new JSONArray(new ArrayList<Object>(cases.subList(0, Math.min(4, cases.size())))));
		details.put("DesignerList", staff);
		JSONObject out = new JSONObject(true);
		out.put("CompanyDetails", details);
		return out;
	}

	/** A page of the company's (Type 1) or designer's (Type 2) cases, or of all, matching the four filters. */
	static JSONObject loadCaseList(Req r) {
		String owner = "1".equals(r.s("Type")) ? "CompanyId" : "2".equals(r.s("Type")) ? "DesignerId" : null;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : cases(r, owner, owner == null ? null : r.s(owner))) {
			if ((isAny(r.s("DesignStyle")) || r.s("DesignStyle").equals(c.getString("DesignStyle")))
					&& (isAny(r.s("HouseType")) || r.s("HouseType").equals(c.getString("HouseType")))
					&& inRange(r.s("Acreage"), number(c.getString("Acreage")))
					&& inRange(r.s("Price"), number(c.getString("Price")))) {
				found.add(c);
			}
		}
		JSONObject out = new JSONObject(true);
		out.put("CaseList", new JSONArray(new ArrayList<Object>(page(r, found))));
		out.put("SearchList", r.store.obj("CaseSearch"));
		return out;
	}

	static JSONObject getCaseDetails(Req r) {
		JSONObject c = r.store.find("DecorationCases", "KeyId", r.need("KeyId", "案例"));
		if (c == null) {
			throw new Backend.Fail("案例不存在");
		}
		JSONObject details = new JSONObject(true);
		details.putAll(c);
		details.put("GoodStyle", c.getString("DesignStyle"));
		JSONObject out = new JSONObject(true);
		out.put("CaseDetails", details);
		return out;
	}

	/** Books a free design with the company (Type 1) or the designer (Type 2). */
	static JSONObject reservationCustomer(Req r) {
		String type = r.s("Type");
		if ("1".equals(type) ? r.store.find("DecorationCompanies", "KeyId", r.s("CompanyId")) == null
				: !"2".equals(type) || designerOrNull(r, r.s("DesignerId")) == null) {
			throw new Backend.Fail("预约的公司或设计师不存在");
		}
		String name = r.need("CustomerName", "姓名");
		String phone = r.need("CustomerPhone", "电话号码");
		if (!phone.matches("1\\d{10}")) {
			throw new Backend.Fail("电话号码不正确");
		}
		JSONObject b = new JSONObject(true);
		b.put("KeyId", String.valueOf(r.store.nextId("Reservations", "KeyId")));
		b.put("Type", type);
		b.put("CompanyId", "1".equals(type) ? r.s("CompanyId") : "");
		b.put("DesignerId", "2".equals(type) ? r.s("DesignerId") : "");
		b.put("CustomerName", name);
		b.put("CustomerPhone", phone);
		b.put("Housename", r.need("Housename", "楼盘名"));
		b.put("AddTime", Store.now());
		r.store.list("Reservations").add(b);
		return done("预约成功");
	}

	// ---- helpers ----

	private static JSONObject done(String message) {
		JSONObject d = new JSONObject(true);
		d.put("ResultMsg", message);
		return d;
	}

	/** Every designer, the strip's fields (seed Designers) laid over the directory's. */
	static List<JSONObject> designers(Req r) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : r.store.list("DecorationDesigners")) {
			JSONObject d = new JSONObject(true);
			d.putAll((JSONObject) o);
			JSONObject strip = r.store.find("Designers", "KeyId", d.getString("KeyId"));
			if (strip != null) {
				d.putAll(strip);
			}
			all.add(d);
		}
		return all;
	}

	static JSONObject designerOrNull(Req r, String id) {
		for (JSONObject d : designers(r)) {
			if (d.getString("KeyId").equals(id)) {
				return d;
			}
		}
		return null;
	}

	static JSONObject designer(Req r, String id) {
		JSONObject d = designerOrNull(r, id);
		if (d == null) {
			throw new Backend.Fail("设计师不存在");
		}
		return d;
	}

	/** Cases whose field equals value (all when field is null), in KeyId order. */
	static List<JSONObject> cases(Req r, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : r.store.list("DecorationCases")) {
			JSONObject c = (JSONObject) o;
			if (field == null || c.getString(field).equals(value)) {
				out.add(c);
			}
		}
		return out;
	}

	/** The designer's reviews, newest first. */
	static List<JSONObject> evaluates(Req r, String designerId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : r.store.list("DesignerEvaluates")) {
			if (designerId.equals(((JSONObject) o).getString("DesignerId"))) {
				out.add((JSONObject) o);
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = b.getString("AddTime").compareTo(a.getString("AddTime"));
				return c != 0 ? c : b.getIntValue("KeyId") - a.getIntValue("KeyId");
			}
		});
		return out;
	}

	static double average(List<JSONObject> evs) {
		double sum = 0;
		for (JSONObject e : evs) {
			sum += e.getDoubleValue("StarLevel");
		}
		return evs.isEmpty() ? 0 : sum / evs.size();
	}

	private static String companyName(Req r, JSONObject d) {
		JSONObject c = r.store.find("DecorationCompanies", "KeyId", d.getString("CompanyKeyId"));
		return c == null ? "" : c.getString("CorporateName");
	}

	/** The search text names the designer, the company or a building of the designer's cases. */
	private static boolean mentions(Req r, JSONObject d, String text) {
		if (d.getString("DesignerName").contains(text) || companyName(r, d).contains(text)) {
			return true;
		}
		for (JSONObject c : cases(r, "DesignerId", d.getString("KeyId"))) {
			if (c.getString("CaseName").contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Larger first: years, lowest price (negated), average stars, number of cases. */
	private static double sortKey(Req r, JSONObject d, String sort) {
		if (sort.contains("年")) {
			return number(d.getString("EmploymentTime"));
		} else if (sort.contains("价格")) {
			return -number(d.getString("Price"));
		} else if (sort.contains("评分")) {
			return average(evaluates(r, d.getString("KeyId")));
		}
		return cases(r, "DesignerId", d.getString("KeyId")).size();
	}

	private static boolean isAny(String option) {
		return option.isEmpty() || ANY.equals(option);
	}

	/** Whether value lies in an option such as "150元/㎡以下", "3-5年" or "30万以上" (lower bound included). */
	static boolean inRange(String option, double value) {
		if (isAny(option)) {
			return true;
		}
		List<Double> n = new ArrayList<Double>();
		Matcher m = NUMBER.matcher(option);
		while (m.find()) {
			n.add(Double.parseDouble(m.group()));
		}
		if (n.isEmpty()) {
			return false;
		} else if (option.contains("以下")) {
			return value < n.get(0);
		} else if (option.contains("以上")) {
			return value >= n.get(0);
		}
		return value >= n.get(0) && (n.size() < 2 || value < n.get(1));
	}

	static double number(String s) {
		Matcher m = NUMBER.matcher(s == null ? "" : s);
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}

	private static <T> List<T> page(Req r, List<T> all) {
		int page = Math.max(1, r.i("PageIndex", 1));
		int size = Math.min(100, Math.max(1, r.i("PageSize", 20)));
		return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			o.put(k, from.get(k) == null ? "" : from.get(k));
		}
		return o;
	}
}
