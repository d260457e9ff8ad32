// Stand-in for the app's server: news plates (home tabs) and the per-plate news feed.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class NewsActions {

	static final int SHUFFLE_MAX = 5;
	static final int RECOMMEND_MAX = 6;

	static void register(Backend b) {
		b.register("GetNewsPlates", NewsActions::getNewsPlates);
		b.register("GetPushListByPlateID", NewsActions::getPushListByPlateID);
	}

	/** Fields every MNewsInfo the lists read: the seed may leave them out. */
	static void fillDefaults(JSONObject n) {
		Object[] defaults = {"NewsType", 3, "Title", "", "PicUrl", "", "LinkUrl", "", "Digest", "", "AddTime", "",
				"Source", "", "Labels", "", "BuildId", "", "TencentVideoUrl", "", "TencentVideoCoverUrl", "",
				"Hits", "0", "PraiseNum", "0", "CommentNum", 0, "NewPicUrls", new JSONArray(),
				"ContentPics", new JSONArray(), "ShowMode", 0, "Tag", "", "Category", "", "City", "", "Content", ""};
		for (int k = 0; k < defaults.length; k += 2) {
			if (!n.containsKey(defaults[k])) {
				n.put((String) defaults[k], defaults[k + 1] instanceof JSONArray ? new JSONArray() : defaults[k + 1]);
			}
		}
	}

	/** "成都市" and "成都" name the same city. */
	static String city(String c) {
		c = c == null ? "" : c.trim();
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}

	/** data.NewsPlates: a string holding [{PlateName, KeyID}]: every plate, and the city plate of City. */
	static JSONObject getNewsPlates(Req r) {
		String city = city(r.s("City"));
		JSONArray plates = new JSONArray();
		for (Object o : r.store.list("Plates")) {
			JSONObject p = (JSONObject) o;
			String pc = p.getString("City");
			if (pc == null || city(pc).equals(city)) {
				JSONObject item = new JSONObject(true);
				item.put("PlateName", p.getString("PlateName"));
				item.put("KeyID", p.getString("KeyID"));
				plates.add(item);
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("NewsPlates", plates.toJSONString());
		return d;
	}

	/**
	 * One page of a plate: ListNews (by AddTime, newest first); on page 1 also ShufflePicNews (the plate's
	 * carousel items), RecommendNews (plates marked Recommend: news sharing the recently browsed labels, not
	 * yet browsed) and DesignerList (plates marked Designers).
	 */
	static JSONObject getPushListByPlateID(Req r) {
		JSONObject plate = r.store.find("Plates", "KeyID", r.need("PlateID", "版块"));
		if (plate == null) {
			throw new Backend.Fail("版块不存在");
		}
		int page = Math.max(1, r.i("PageIndex", 1));
		int size = Math.min(100, Math.max(1, r.i("PageSize", 20)));
		String city = city(r.s("City"));
		List<JSONObject> shuffle = new ArrayList<JSONObject>();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : news(r, city)) {
			if (plate.getBooleanValue("All") || plate.getString("KeyID").equals(n.getString("PlateID"))) {
				(n.getBooleanValue("Shuffle") ? shuffle : list).add(n);
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("PageIndex", page);
		d.put("TotalCount", list.size());
		d.put("ListNews", out(list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size))));
		boolean first = page == 1;
		d.put("ShufflePicNews", out(first ? shuffle.subList(0, Math.min(SHUFFLE_MAX, shuffle.size())) : empty()));
		d.put("RecommendNews", out(first && plate.getBooleanValue("Recommend") ? recommend(r, city) : empty()));
		JSONArray designers = new JSONArray();
		if (first && plate.getBooleanValue("Designers")) {
			for (Object o : r.store.list("Designers")) {
				JSONObject s = (JSONObject) o;
				JSONObject ds = new JSONObject(true);
				for (String k : new String[] {"KeyId", "AvatarPic", "DesignerName", "GoodStyle"}) {
					ds.put(k, s.get(k));
				}
				designers.add(ds);
			}
		}
		d.put("DesignerList", designers);
		return d;
	}

	/** Every news item of the city (items without a City are everywhere), newest first. */
	static List<JSONObject> news(Req r, String city) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : r.store.list("News")) {
			JSONObject n = (JSONObject) o;
			String c = city(n.getString("City"));
			if (c.isEmpty() || c.equals(city)) {
				all.add(n);
			}
		}
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("AddTime").compareTo(a.getString("AddTime"));
			}
		});
		return all;
	}

	/** News sharing most of the browsed labels, then the most read; browsed ids and ads are left out. */
	static List<JSONObject> recommend(Req r, String city) {
		final Set<String> labels = split(r.s("RecentBrowseLabels"));
		Set<String> seen = split(r.s("RecentBrowseNewsID"));
		List<JSONObject> pick = new ArrayList<JSONObject>();
		for (JSONObject n : news(r, city)) {
			if (!seen.contains(n.getString("KeyID")) && n.getIntValue("NewsType") != 21) {
				pick.add(n);
			}
		}
		Collections.sort(pick, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = shared(b, labels) - shared(a, labels);
				return c != 0 ? c : b.getIntValue("Hits") - a.getIntValue("Hits");
			}
		});
		return pick.subList(0, Math.min(RECOMMEND_MAX, pick.size()));
	}

	private static int shared(JSONObject n, Set<String> labels) {
		Set<String> mine = split(n.getString("Labels"));
		mine.retainAll(labels);
		return mine.size();
	}

	private static Set<String> split(String s) {
		Set<String> set = new HashSet<String>(Arrays.asList(s == null ? new String[0] : s.split("[|,]")));
		set.remove("");
		return set;
	}

	private static List<JSONObject> empty() {
		return Collections.emptyList();
	}

	/** The items as sent: copies without the store's own fields. */
	private static JSONArray out(List<JSONObject> items) {
		JSONArray a = new JSONArray();
		for (JSONObject n : items) {
			JSONObject c = new JSONObject(true);
			c.putAll(n);
			c.remove("Shuffle");
			a.add(c);
		}
		return a;
	}
}
