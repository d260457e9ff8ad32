// Stand-in for the app's server: news plates (home tabs), the per-plate news feed, one news item (article,
// topic, gallery), likes, shares, comments (stored, paged, liked, deleted, reported), search and ads.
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
		b.register("GetNewsInfoByID", NewsActions::getNewsInfoByID);
		b.register("PraiseNewsByID", NewsActions::praiseNewsByID);
		b.register("WeChatForward", NewsActions::weChatForward);
		b.register("GetHotCommentsByID", NewsActions::getHotCommentsByID);
		b.register("GetCommentsByID", NewsActions::getCommentsByID);
		b.register("JudgeSensitiveWords", NewsActions::judgeSensitiveWords);
		b.register("CommentExclusive", NewsActions::commentExclusive);
		b.register("DeleteExclusiveComment", NewsActions::deleteExclusiveComment);
		b.register("ReportExclusiveComment", NewsActions::reportExclusiveComment);
		b.register("QueryCategoryNews", NewsActions::queryCategoryNews);
		b.register("QueryNewsByKeyWords", NewsActions::queryNewsByKeyWords);
		b.register("GetAdsByPlateCity", NewsActions::getAdsByPlateCity);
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

	/** Every news item of the city (items without a City are everywhere; a null city takes all), newest first. */
	static List<JSONObject> news(Req r, String city) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : r.store.list("News")) {
			JSONObject n = (JSONObject) o;
			String c = city(n.getString("City"));
			if (city == null || c.isEmpty() || c.equals(city)) {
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

	static JSONObject newsItem(Req r) {
		JSONObject n = r.store.find("News", "KeyID", r.need("NewsID", "新闻"));
		if (n == null) {
			throw new Backend.Fail("该内容不存在");
		}
		return n;
	}

	/**
	 * data.NewsInfo: the item with its comment count; a topic (type 5) also carries TopicNews {HeadPicUrl,
	 * ShortPicUrl, NewsList}, a gallery (type 4) its AtlasPicses. A read (InvokeType 1) counts a hit.
	 */
	static JSONObject getNewsInfoByID(Req r) {
		JSONObject n = newsItem(r);
		if ("1".equals(r.s("InvokeType"))) {
			n.put("Hits", String.valueOf(n.getIntValue("Hits") + 1));
		}
		JSONObject info = out(Collections.singletonList(n)).getJSONObject(0);
		info.put("CommentNum", comments(r, n.getString("KeyID")).size());
		JSONObject topic = r.store.find("Topics", "NewsID", n.getString("KeyID"));
		if (topic != null) {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Object id : topic.getJSONArray("NewsIDs")) {
				JSONObject item = r.store.find("News", "KeyID", String.valueOf(id));
				if (item != null) {
					items.add(item);
				}
			}
			JSONObject t = new JSONObject(true);
			t.put("HeadPicUrl", topic.getString("HeadPicUrl"));
			t.put("ShortPicUrl", topic.getString("ShortPicUrl"));
			t.put("NewsList", out(items));
			info.put("TopicNews", t);
		}
		JSONArray atlas = new JSONArray();
		for (Object o : r.store.list("Atlas")) {
			if (n.getString("KeyID").equals(((JSONObject) o).getString("NewsID"))) {
				atlas.add(o);
			}
		}
		info.put("AtlasPicses", atlas);
		JSONObject d = new JSONObject(true);
		d.put("NewsInfo", info);
		return d;
	}

	/**
	 * A like: Type 4 likes a comment, 1 (or none) a news item, any other type the item of that type; a
	 * signed-in phone likes each thing once. data.PraiseNum is the new count.
	 */
	static JSONObject praiseNewsByID(Req r) {
		String type = r.s("Type").isEmpty() ? "1" : r.s("Type");
		String id = r.need("NewsID", "点赞对象");
		JSONObject target = "4".equals(type) ? r.store.find("Comments", "KeyID", id)
				: "1".equals(type) ? r.store.find("News", "KeyID", id) : null;
		if (target == null && ("1".equals(type) || "4".equals(type))) {
			throw new Backend.Fail("该内容不存在");
		}
		JSONArray praises = r.store.list("Praises");
		int count = 0;
		for (Object o : praises) {
			JSONObject p = (JSONObject) o;
			if (type.equals(p.getString("Type")) && id.equals(p.getString("ID"))) {
				count++;
				if (!r.s("TelePhone").isEmpty() && r.s("TelePhone").equals(p.getString("TelePhone"))) {
					throw new Backend.Fail("您已经赞过了");
				}
			}
		}
		JSONObject p = new JSONObject(true);
		p.put("Type", type);
		p.put("ID", id);
		p.put("TelePhone", r.s("TelePhone"));
		p.put("AddTime", Store.now());
		praises.add(p);
		int num = target == null ? count + 1 : target.getIntValue("PraiseNum") + 1;
		if (target != null) {
			target.put("PraiseNum", "4".equals(type) ? (Object) num : String.valueOf(num));
		}
		JSONObject d = new JSONObject(true);
		d.put("PraiseNum", num);
		return d;
	}

	/** A share of item KeyID, recorded with who shared it. */
	static JSONObject weChatForward(Req r) {
		JSONObject f = new JSONObject(true);
		f.put("KeyID", r.need("KeyID", "分享内容"));
		f.put("TelePhone", r.s("TelePhone"));
		f.put("RealName", r.s("RealName"));
		f.put("UserType", r.s("UserType"));
		f.put("AddTime", Store.now());
		r.store.list("Forwards").add(f);
		JSONObject d = new JSONObject(true);
		d.put("ForwardNum", count(r, "Forwards", "KeyID", f.getString("KeyID")));
		return d;
	}

	static int count(Req r, String list, String field, String value) {
		int c = 0;
		for (Object o : r.store.list(list)) {
			c += value.equals(((JSONObject) o).getString(field)) ? 1 : 0;
		}
		return c;
	}

	/** The live (not deleted) comments of an item, replies included. */
	static List<JSONObject> comments(Req r, String newsId) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : r.store.list("Comments")) {
			JSONObject c = (JSONObject) o;
			if (newsId.equals(c.getString("NewsID")) && c.getIntValue("IsDelete") == 0) {
				all.add(c);
			}
		}
		return all;
	}

	/** The top-level comments of an item, newest first. */
	static List<JSONObject> topComments(Req r, String newsId) {
		List<JSONObject> top = new ArrayList<JSONObject>();
		for (JSONObject c : comments(r, newsId)) {
			if (c.getString("ParentID").isEmpty()) {
				top.add(c);
			}
		}
		Collections.sort(top, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("AddTimeStamp"), a.getLongValue("AddTimeStamp"));
			}
		});
		return top;
	}

	/** A comment as sent: its replies nested in SubComments ("[]" when none). */
	static JSONObject commentOut(Req r, JSONObject c) {
		JSONObject o = new JSONObject(true);
		o.putAll(c);
		o.remove("NewsType");
		JSONArray subs = new JSONArray();
		for (JSONObject s : comments(r, c.getString("NewsID"))) {
			if (c.getString("KeyID").equals(s.getString("ParentID"))) {
				subs.add(commentOut(r, s));
			}
		}
		o.put("SubComments", subs.isEmpty() ? "[]" : subs.toJSONString());
		return o;
	}

	static final int HOT_MAX = 3;

	/** data.CommentList: the most liked top-level comments (at least one like); data.Count: all comments. */
	static JSONObject getHotCommentsByID(Req r) {
		String id = r.need("NewsID", "新闻");
		List<JSONObject> hot = new ArrayList<JSONObject>();
		for (JSONObject c : topComments(r, id)) {
			if (c.getIntValue("PraiseNum") > 0) {
				hot.add(c);
			}
		}
		Collections.sort(hot, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getIntValue("PraiseNum") - a.getIntValue("PraiseNum");
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject c : hot.subList(0, Math.min(HOT_MAX, hot.size()))) {
			list.add(commentOut(r, c));
		}
		JSONObject d = new JSONObject(true);
		d.put("CommentList", list);
		d.put("Count", comments(r, id).size());
		return d;
	}

	/** One page of top-level comments, newest first, with the item's PraiseNum and CommentNum. */
	static JSONObject getCommentsByID(Req r) {
		String id = r.need("NewsID", "新闻");
		int page = Math.max(1, r.i("PageIndex", 1));
		int size = Math.min(100, Math.max(1, r.i("PageSize", 8)));
		List<JSONObject> top = topComments(r, id);
		JSONArray list = new JSONArray();
		for (JSONObject c : top.subList(Math.min(top.size(), (page - 1) * size), Math.min(top.size(), page * size))) {
			list.add(commentOut(r, c));
		}
		JSONObject n = r.store.find("News", "KeyID", id);
		JSONObject d = new JSONObject(true);
		d.put("CommentList", list);
		d.put("PraiseNum", n == null ? 0 : n.getIntValue("PraiseNum"));
		d.put("CommentNum", comments(r, id).size());
		return d;
	}

	/** The first word of the store's SensitiveWords list that the text holds, or null. */
	static String sensitiveWord(Req r, String text) {
		for (Object w : r.store.list("SensitiveWords")) {
			if (text.contains(String.valueOf(w))) {
				return String.valueOf(w);
			}
		}
		return null;
	}

	static JSONObject judgeSensitiveWords(Req r) {
		if (sensitiveWord(r, r.s("Content")) != null) {
			throw new Backend.Fail("包含违规内容,请编辑后再试");
		}
		return AccountActions.msg("内容合规");
	}

	/** Stores a comment (a reply when ParentID names a comment of the same item) by the signed-in user. */
	static JSONObject commentExclusive(Req r) {
		JSONObject u = r.needUser();
		String newsId = r.need("NewsID", "评论对象");
		String content = r.need("Content", "评论内容");
		if (sensitiveWord(r, content) != null) {
			throw new Backend.Fail("包含违规内容,请编辑后再试");
		}
		String parent = r.s("ParentID");
		if (!parent.isEmpty()) {
			JSONObject p = r.store.find("Comments", "KeyID", parent);
			if (p == null || p.getIntValue("IsDelete") != 0 || !newsId.equals(p.getString("NewsID"))) {
				throw new Backend.Fail("该评论已删除");
			}
		}
		long now = System.currentTimeMillis();
		JSONObject c = new JSONObject(true);
		c.put("KeyID", String.valueOf(r.store.nextId("Comments", "KeyID")));
		c.put("NewsID", newsId);
		c.put("NewsType", r.s("NewsType"));
		c.put("TelePhone", u.getString("TelePhone"));
		c.put("RealName", r.s("RealName").isEmpty() ? u.getString("UserName") : r.s("RealName"));
		c.put("HeadUrl", u.getString("HeadUrl"));
		c.put("Content", content);
		c.put("ParentID", parent);
		c.put("ParentName", parent.isEmpty() ? "" : r.s("ParentName"));
		c.put("PraiseNum", 0);
		c.put("IsDelete", 0);
		c.put("AddTimeStr", Store.now());
		c.put("AddTimeStamp", now);
		r.store.list("Comments").add(c);
		countComments(r, newsId);
		JSONObject d = AccountActions.msg("评论成功");
		d.put("CommentID", c.getString("KeyID"));
		return d;
	}

	private static void countComments(Req r, String newsId) {
		JSONObject n = r.store.find("News", "KeyID", newsId);
		if (n != null) {
			n.put("CommentNum", comments(r, newsId).size());
		}
	}

	/** The author deletes a comment; its replies go with it. */
	static JSONObject deleteExclusiveComment(Req r) {
		JSONObject u = r.needUser();
		JSONObject c = r.store.find("Comments", "KeyID", r.need("CommentID", "评论"));
		if (c == null || c.getIntValue("IsDelete") != 0) {
			throw new Backend.Fail("该评论已删除");
		}
		if (!u.getString("TelePhone").equals(c.getString("TelePhone"))) {
			throw new Backend.Fail("只能删除自己的评论");
		}
		delete(r, c);
		countComments(r, c.getString("NewsID"));
		return AccountActions.msg("删除成功");
	}

	private static void delete(Req r, JSONObject c) {
		c.put("IsDelete", 1);
		for (Object o : r.store.list("Comments")) {
			JSONObject s = (JSONObject) o;
			if (c.getString("KeyID").equals(s.getString("ParentID")) && s.getIntValue("IsDelete") == 0) {
				delete(r, s);
			}
		}
	}

	static JSONObject reportExclusiveComment(Req r) {
		JSONObject c = r.store.find("Comments", "KeyID", r.need("CommentID", "评论"));
		if (c == null) {
			throw new Backend.Fail("该评论已删除");
		}
		JSONObject rep = new JSONObject(true);
		rep.put("CommentID", c.getString("KeyID"));
		rep.put("TelePhone", r.s("TelePhone"));
		rep.put("Content", r.need("Content", "举报理由"));
		rep.put("AddTime", Store.now());
		r.store.list("Reports").add(rep);
		return AccountActions.msg("举报成功");
	}

	static final int CATEGORY_MAX = 8;

	/**
	 * data.ListNews by Category: 1 the newest reads, 2 the most read, 3 the most read galleries, 4 the most
	 * read videos of plate PlateID.
	 */
	static JSONObject queryCategoryNews(Req r) {
		final String category = r.need("Category", "分类");
		List<JSONObject> pick = new ArrayList<JSONObject>();
		for (Object o : r.store.list("News")) {
			JSONObject n = (JSONObject) o;
			int type = n.getIntValue("NewsType");
			boolean video = !n.getString("TencentVideoUrl").isEmpty();
			if ("3".equals(category) ? type == 4
					: "4".equals(category) ? video && r.s("PlateID").equals(n.getString("PlateID"))
					: type != 21 && !n.getBooleanValue("Shuffle")) {
				pick.add(n);
			}
		}
		Collections.sort(pick, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return "1".equals(category) ? b.getString("AddTime").compareTo(a.getString("AddTime"))
						: b.getIntValue("Hits") - a.getIntValue("Hits");
			}
		});
		JSONObject d = new JSONObject(true);
		d.put("ListNews", out(pick.subList(0, Math.min(CATEGORY_MAX, pick.size()))));
		return d;
	}

	/** One page of the news whose title or labels hold the keyword (any case), newest first; ads left out. */
	static JSONObject queryNewsByKeyWords(Req r) {
		String word = r.need("KeyWords", "关键字").toLowerCase();
		int page = Math.max(1, r.i("PageIndex", 1));
		int size = Math.min(100, Math.max(1, r.i("PageSize", 20)));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject n : news(r, null)) {
			if (n.getIntValue("NewsType") != 21 && (n.getString("Title").toLowerCase().contains(word)
					|| n.getString("Labels").toLowerCase().contains(word))) {
				hits.add(n);
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("ListNews", out(hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size))));
		return d;
	}

	/** data.AdsInfo: the newest ad of the plate in the city (ads without a City run everywhere); blank fields when none. */
	static JSONObject getAdsByPlateCity(Req r) {
		String city = city(r.s("City"));
		JSONObject best = null;
		for (Object o : r.store.list("Ads")) {
			JSONObject a = (JSONObject) o;
			String c = city(a.getString("City"));
			if (r.s("PlateID").equals(a.getString("PlateID")) && (c.isEmpty() || c.equals(city))
					&& (best == null || a.getString("AddTime").compareTo(best.getString("AddTime")) > 0)) {
				best = a;
			}
		}
		JSONObject ad = new JSONObject(true);
		for (String k : new String[] {"KeyID", "Title", "PicUrl", "LinkUrl", "BuildId", "AddTime", "Source"}) {
			ad.put(k, best == null || best.getString(k) == null ? "" : best.getString(k));
		}
		JSONObject d = new JSONObject(true);
		d.put("AdsInfo", ad);
		return d;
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
