// Stand-in for the app's server: the actions of buildings, layouts, schools, shuttle and broker leads.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HouseActions {

	/** Text fields every building reply carries (parsePropertyList reads them with getString). */
	private static final String[] TEXT = {"BuildingPicUrl", "Sale", "PrivilegeInfo", "AvgPrice", "Price", "Address", "District",
			"AreaLine", "LowestPrice", "HighestPrice", "TotalPrice", "PropertyStyle", "BuildStyle", "DecorateStatus", "PlotRatio",
			"GreeningRate", "ParkingSpace", "ProRightYears", "Developer", "PropertyCompany", "PropertyFee", "OpeningTime",
			"BuildingIntroduction", "EnableCommission"};
	private static final String[] LISTS = {"BuildingPicUrlList", "HouseStyles", "BuildingLabels", "Thumbnails", "Details"};
	private static final String[] COMMISSION = {"ComCommission", "ComHouseResource", "ComValidPeriod", "ComBuildingNote",
			"ComBalance", "ComTakeSeeRule"};
	private static final String[] PROJECT_LISTS = {"ProjectMatingList", "ProjectPeripheryMatingList", "MetroList",
			"PresaleNewsList", "OpeningInfoList", "HouseInfoList", "HouseStyleInfoList", "PicUrlList"};

	private HouseActions() {
	}

	static void register(Backend b) {
		b.register("GetQueryCondition", HouseActions::getQueryCondition);
		b.register("QueryBuildingsByBuildingLabel", HouseActions::queryByLabel);
		b.register("QueryBuildings", HouseActions::queryBuildings);
		b.register("QueryBuildingsByFuzzyName", HouseActions::queryByName);
		b.register("QueryBuildingsByCoordinate", HouseActions::queryByCoordinate);
		b.register("GetAllCanton", HouseActions::getAllCanton);
		b.register("GetBuildingByID", HouseActions::getBuildingById);
		b.register("GetBusinessByKeyId", HouseActions::getBusinessByKeyId);
		b.register("QueryBuildingNewsByType", HouseActions::queryBuildingNews);
		b.register("SchoolHouseIndex", HouseActions::schoolHouseIndex);
		b.register("GetSchoolHouse", HouseActions::getSchoolHouse);
		b.register("GetMiddlemanInfo", HouseActions::getMiddlemanInfo);
		b.register("AddRecommend", HouseActions::addRecommend);
	}

	// ---- buildings ----

	/** The filter lists of the list screen: serving cities (from the districts), their districts, types, prices, labels. */
	static JSONObject getQueryCondition(Req r) {
		JSONObject c = r.store.obj("HouseConditions").getJSONObject("2".equals(r.s("RequestType")) ? "2" : "1");
		Set<String> cities = new LinkedHashSet<String>();
		for (Object o : r.store.list("Cantons")) {
			cities.add(((JSONObject) o).getString("City"));
		}
		JSONArray districts = new JSONArray();
		for (String city : cities) {
			JSONArray names = new JSONArray();
			for (JSONObject d : cantons(r, city)) {
				names.add(d.getString("DistrictName"));
			}
			JSONObject one = new JSONObject(true);
			one.put("City", city);
			one.put("Districts", names);
			districts.add(one);
		}
		JSONObject d = new JSONObject(true);
		d.put("ServeCity", new JSONArray(new ArrayList<Object>(cities)));
		d.put("DistrictList", districts);
		d.put("BuildingTypeList", c.getJSONArray("BuildingTypeList"));
		d.put("PriceList", c.getJSONArray("PriceList"));
		d.put("BuildingLabels", r.store.list("BuildingLabelList"));
		return d;
	}

	/**
	 * One page of the city's buildings (commercial ones for RequestType 2), filtered by district, type, price, label
	 * and, with EnableCommission 1, to those that pay brokers a commission.
	 */
	static JSONObject queryByLabel(Req r) {
		boolean business = "2".equals(r.s("RequestType"));
		String label = labelName(r);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject b : inCity(r)) {
			if (business == "1".equals(b.getString("IsBusiness")) && has(b, label)
					&& (r.s("District").isEmpty() || r.s("District").equals(b.getString("District")))
					&& (r.s("BuildingType").isEmpty() || r.s("BuildingType").equals(b.getString("PropertyStyle")))
					&& priceMatches(r.s("PriceCondition"), b)
					&& (!"1".equals(r.s("EnableCommission")) || "1".equals(b.getString("EnableCommission")))) {
				hits.add(b);
			}
		}
		int page = Math.max(1, r.i("PageIndex", 1));
		int size = Math.max(1, r.i("PageSize", 20));
		JSONObject d = new JSONObject(true);
		d.put("Count", hits.size());
		d.put("BuildingInfos", out(hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size))));
		return d;
	}

	/** Type-ahead of the list screen: the city's buildings whose name holds the text, and the labels that do. */
	static JSONObject queryBuildings(Req r) {
		String text = r.s("BuildingName");
		String label = labelName(r);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject b : inCity(r)) {
			if (b.getString("BuildingName").contains(text) && has(b, label)) {
				hits.add(b);
			}
		}
		JSONArray labels = new JSONArray();
		for (Object o : r.store.list("BuildingLabelList")) {
			if (!text.isEmpty() && ((JSONObject) o).getString("LabelName").contains(text)) {
				labels.add(o);
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("BuildingInfos", out(hits.subList(0, Math.min(hits.size(), Math.max(1, r.i("PageSize", 200))))));
		d.put("BuildingLabels", labels);
		return d;
	}

	/** Map search box: the city's buildings whose name holds the text. */
	static JSONObject queryByName(Req r) {
		String text = r.need("BuildingName", "楼盘名称");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject b : inCity(r)) {
			if (b.getString("BuildingName").contains(text)) {
				hits.add(b);
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("BuildingInfos", out(hits));
		return d;
	}

	/** Every building inside the box (the visible part of the map). */
	static JSONObject queryByCoordinate(Req r) {
		double minLat = num(r.s("MinLat"));
		double maxLat = num(r.s("MaxLat"));
		double minLon = num(r.s("MinLon"));
		double maxLon = num(r.s("MaxLon"));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (Object o : r.store.list("Buildings")) {
			JSONObject b = (JSONObject) o;
			double lat = num(b.getString("Lat"));
			double lon = num(b.getString("Lon"));
			if (lat >= Math.min(minLat, maxLat) && lat <= Math.max(minLat, maxLat) && lon >= Math.min(minLon, maxLon)
					&& lon <= Math.max(minLon, maxLon)) {
				hits.add(b);
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("BuildingInfos", out(hits));
		return d;
	}

	static JSONObject getAllCanton(Req r) {
		JSONArray list = new JSONArray();
		for (JSONObject c : cantons(r, NewsActions.city(r.need("City", "城市")))) {
			JSONObject one = new JSONObject(true);
			one.putAll(c);
			one.remove("City");
			list.add(one);
		}
		JSONObject d = new JSONObject(true);
		d.put("Cantons", list);
		return d;
	}

	static JSONObject getBuildingById(Req r) {
		JSONObject d = new JSONObject(true);
		d.put("Building", out(building(r, r.need("KeyID", "楼盘编号"))));
		return d;
	}

	/** data.ProjectInfo of a commercial building (read by Gson into entity.Business). */
	static JSONObject getBusinessByKeyId(Req r) {
		JSONObject b = building(r, r.need("KeyId", "项目编号"));
		JSONObject project = b.getJSONObject("Project");
		if (project == null) {
			throw new Backend.Fail("该楼盘不是商业项目");
		}
		JSONObject p = new JSONObject(true);
		p.put("KeyId", b.getString("BuildingID"));
		p.put("ProjectName", b.getString("BuildingName"));
		p.put("City", b.getString("City"));
		p.put("Address", b.getString("Address"));
		p.put("Price", b.getString("Price") != null ? b.getString("Price") : b.getString("AvgPrice"));
		p.put("AvgPrice", b.getString("AvgPrice"));
		p.put("BuyValue", b.getString("BuyValue"));
		p.putAll(project);
		for (String k : PROJECT_LISTS) {
			if (!p.containsKey(k)) {
				p.put(k, new JSONArray());
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("ProjectInfo", p);
		return d;
	}

	/** Property news of one type (news carrying the type's label) for the city, newest first, paged; data.Count is the total. */
	static JSONObject queryBuildingNews(Req r) {
		String label = r.store.obj("BuildingNewsTypes").getString(r.need("Type", "类型"));
		if (label == null) {
			throw new Backend.Fail("没有该类型的楼讯");
		}
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject n : NewsActions.news(r, NewsActions.city(r.s("City")))) {
			if (Arrays.asList(String.valueOf(n.getString("Labels")).split(",")).contains(label)) {
				hits.add(n);
			}
		}
		JSONArray items = new JSONArray();
		for (JSONObject n : page(hits, r, 15)) {
			JSONObject one = new JSONObject(true);
			for (String k : new String[] {"KeyID", "PicUrl", "Title", "AddTime", "Digest"}) {
				one.put(k, n.getString(k));
			}
			items.add(one);
		}
		JSONObject d = new JSONObject(true);
		d.put("Count", hits.size());
		d.put("ListNews", items);
		return d;
	}

	// ---- schools ----

	/** Schools whose name, area or catchment streets hold KeyWords (all when empty), paged. */
	static JSONObject schoolHouseIndex(Req r) {
		String key = r.s("KeyWords");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (Object o : r.store.list("Schools")) {
			JSONObject s = (JSONObject) o;
			if (s.getString("SchoolName").contains(key) || s.getString("StreetRange").contains(key)
					|| s.getString("AreaName").contains(key)) {
				hits.add(s);
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("Count", hits.size());
		d.put("HouseList", new JSONArray(new ArrayList<Object>(page(hits, r, 10))));
		return d;
	}

	static JSONObject getSchoolHouse(Req r) {
		JSONObject s = r.store.find("Schools", "KeyID", r.need("KeyID", "学校编号"));
		if (s == null) {
			throw new Backend.Fail("学校不存在");
		}
		JSONObject d = new JSONObject(true);
		d.put("House", s);
		return d;
	}

	// ---- broker leads ----

	/** The broker record of the phone; one that never registered gets AuditStatus 3 (register). */
	static JSONObject getMiddlemanInfo(Req r) {
		JSONObject m = r.store.find("Middlemen", "TelePhone", r.need("TelePhone", "电话号码"));
		JSONObject d = new JSONObject(true);
		if (m == null) {
			d.put("AuditStatus", "3");
		} else {
			d.putAll(m);
			d.remove("TelePhone");
		}
		return d;
	}

	/** An approved broker recommends a customer (name, 11-digit phone, wishes); a customer is recommended once. */
	static JSONObject addRecommend(Req r) {
		String referrer = r.need("ReferrerTelePhone", "推荐人电话");
		JSONObject m = r.store.find("Middlemen", "TelePhone", referrer);
		if (m == null || !"1".equals(m.getString("AuditStatus"))) {
			throw new Backend.Fail("您还不是认证经纪人，不能推荐客户");
		}
		String name = r.need("RealName", "客户姓名");
		String phone = r.s("UserTelePhone");
		if (!phone.matches("1\\d{10}")) {
			throw new Backend.Fail("请输入正确的客户电话");
		}
		if (r.store.find("Recommends", "UserTelePhone", phone) != null) {
			throw new Backend.Fail("该客户已被推荐");
		}
		JSONObject rec = new JSONObject(true);
		rec.put("KeyID", String.valueOf(r.store.nextId("Recommends", "KeyID")));
		rec.put("ReferrerTelePhone", referrer);
		rec.put("UserTelePhone", phone);
		rec.put("RealName", name);
		rec.put("Remarks", r.s("Remarks"));
		rec.put("City", r.s("City"));
		rec.put("AddTime", Store.now());
		r.store.list("Recommends").add(rec);
		return null;
	}

	// ---- helpers ----

	private static JSONObject building(Req r, String id) {
		JSONObject b = r.store.find("Buildings", "BuildingID", id);
		if (b == null) {
			throw new Backend.Fail("楼盘不存在");
		}
		return b;
	}

	/** The buildings of the request's City ("成都市" and "成都" are one city). */
	private static List<JSONObject> inCity(Req r) {
		String city = NewsActions.city(r.s("City"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : r.store.list("Buildings")) {
			JSONObject b = (JSONObject) o;
			if (city.isEmpty() || city.equals(NewsActions.city(b.getString("City")))) {
				list.add(b);
			}
		}
		return list;
	}

	private static List<JSONObject> cantons(Req r, String city) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : r.store.list("Cantons")) {
			if (city.equals(((JSONObject) o).getString("City"))) {
				list.add((JSONObject) o);
			}
		}
		return list;
	}

	/** The name of the label LabelID names, "" for none. */
	private static String labelName(Req r) {
		if (r.s("LabelID").isEmpty()) {
			return "";
		}
		JSONObject l = r.store.find("BuildingLabelList", "KeyID", r.s("LabelID"));
		if (l == null) {
			throw new Backend.Fail("标签不存在");
		}
		return l.getString("LabelName");
	}

	private static boolean has(JSONObject b, String label) {
		JSONArray labels = b.getJSONArray("BuildingLabels");
		return label.isEmpty() || labels != null && labels.contains(label);
	}

	/** "8000元以下", "8000-12000元", "12000元以上" against the average (else lowest, else highest) price. */
	static boolean priceMatches(String condition, JSONObject b) {
		if (condition.isEmpty()) {
			return true;
		}
		double price = num(b.getString("AvgPrice"));
		if (price <= 0) {
			price = num(b.getString("LowestPrice")) > 0 ? num(b.getString("LowestPrice")) : num(b.getString("HighestPrice"));
		}
		List<Double> n = new ArrayList<Double>();
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(condition);
		while (m.find()) {
			n.add(Double.parseDouble(m.group()));
		}
		if (price <= 0 || n.isEmpty()) {
			return false;
		}
		if (condition.contains("以下")) {
			return price < n.get(0);
		}
		if (condition.contains("以上")) {
			return price >= n.get(0);
		}
		return n.size() > 1 && price >= n.get(0) && price <= n.get(1);
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<JSONObject> page(List<JSONObject> all, Req r, int defaultSize) {
		int page = Math.max(1, r.i("PageIndex", 1));
		int size = Math.max(1, r.i("PageSize", defaultSize));
		return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
	}

	/** A building as sent: every field the parsers read, CommissionInfo as JSON text, no store-only fields. */
	private static JSONObject out(JSONObject b) {
		JSONObject c = new JSONObject(true);
		c.putAll(b);
		c.remove("Project");
		c.remove("Commission");
		for (String k : TEXT) {
			if (c.getString(k) == null) {
				c.put(k, "");
			}
		}
		for (String k : LISTS) {
			if (!c.containsKey(k)) {
				c.put(k, new JSONArray());
			}
		}
		if (!c.containsKey("IsHasBroker")) {
			c.put("IsHasBroker", 0);
		}
		if (!c.containsKey("HouseholdNum")) {
			c.put("HouseholdNum", "0");
		}
		JSONObject had = b.getJSONObject("Commission");
		JSONObject commission = new JSONObject(true);
		for (String k : COMMISSION) {
			commission.put(k, had != null && had.getString(k) != null ? had.getString(k) : "");
		}
		c.put("CommissionInfo", commission.toJSONString());
		return c;
	}

	private static JSONArray out(List<JSONObject> buildings) {
		JSONArray a = new JSONArray();
		for (JSONObject b : buildings) {
			a.add(out(b));
		}
		return a;
	}
}
