// Stand-in for the app's server: the actions of posts (爆料), sport posts, their comments, likes, reports and
// shares, the sensitive-word check, and the daily sign-in with its rewards. The comment, like, report, share and
// word-check actions are shared with other areas: a request about a post of this area (or one of its comments)
// is served here, any other goes on to the handler registered before this one.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

final class PostActions {

	static final int SIGN_IN_POINTS = 10;
	static final int HOT_MAX = 3;

	private PostActions() {
	}

	static void register(Backend b) {
		b.register("GetExclusiveNewsList", PostActions::exclusiveList);
		b.register("GetExclusivesByTelePhone", PostActions::exclusivesByPhone);
		b.register("GetExclusiveNewsByID", PostActions::exclusiveById);
		b.register("ExclusiveNewsRelease", PostActions::exclusiveRelease);
		b.register("UserDeleteExclusive", PostActions::deleteExclusive);
		b.register("GetSportsManList", PostActions::sportList);
		b.register("GetSportsManByID", PostActions::sportById);
		b.register("SportsManRelease", PostActions::sportRelease);
		b.register("UserDeleteSportsMan", PostActions::deleteSport);
		b.register("ReportSportsMan", PostActions::reportSport);
		b.register("SportSignIn", PostActions::signIn);
		b.register("ReceiveIntegral", PostActions::receiveIntegral);
		shared(b, "JudgeSensitiveWords", r -> !words(r.store, r.s("Content")).isEmpty(), PostActions::judgeWords);
		shared(b, "GetCommentsByID", r -> post(r.store, r.s("NewsID")) != null, PostActions::comments);
		shared(b, "GetHotCommentsByID", r -> post(r.store, r.s("NewsID")) != null, PostActions::hotComments);
		shared(b, "CommentExclusive", r -> post(r.store, r.s("NewsID")) != null, PostActions::comment);
		shared(b, "PraiseNewsByID", r -> "3".equals(r.s("Type")) ? sport(r.store, r.s("NewsID")) != null
				: "4".equals(r.s("Type")) && byId(r.store, "PostComments", r.s("NewsID")) != null, PostActions::praise);
		shared(b, "DeleteExclusiveComment", r -> byId(r.store, "PostComments", r.s("CommentID")) != null,
				PostActions::deleteComment);
		shared(b, "ReportExclusiveComment", r -> byId(r.store, "PostComments", r.s("CommentID")) != null,
				PostActions::reportComment);
		shared(b, "WeChatForward", r -> post(r.store, r.s("KeyID")) != null, PostActions::forward);
	}

	/** Serves the action here when mine holds (or nobody else registered it), else hands it on. */
	private static void shared(Backend b, String action, final Predicate<Req> mine, final Backend.Action own) {
		final Backend.Action other = b.action(action);
		b.register(action, r -> other == null || mine.test(r) ? own.handle(r) : other.handle(r));
	}

	// ---- 爆料 posts (list "Exclusives"; PushStatus 0 in review, 1 published, 2 refused) ----

	/** The published posts of City, newest first. */
	static JSONObject exclusiveList(Req r) {
		final String city = NewsActions.city(r.s("City"));
		return list(r, "ExclusiveNewsList", newest(r.store.list("Exclusives"), new Predicate<JSONObject>() {
			@Override
			public boolean test(JSONObject p) {
				return p.getIntValue("PushStatus") == 1 && NewsActions.city(p.getString("City")).equals(city);
			}
		}), 20);
	}

	/** Every post of the phone, in any review state. */
	static JSONObject exclusivesByPhone(Req r) {
		final String phone = r.need("TelePhone", "手机号码");
		return list(r, "ExclusiveNewsList", newest(r.store.list("Exclusives"), new Predicate<JSONObject>() {
			@Override
			public boolean test(JSONObject p) {
				return phone.equals(p.getString("TelePhone"));
			}
		}), 8);
	}

	/** One post (its read count goes up) with its first comments. */
	static JSONObject exclusiveById(Req r) {
		JSONObject p = byId(r.store, "Exclusives", r.s("NewsID"));
		if (p == null) {
			throw new Backend.Fail("页面不存在");
		}
		p.put("Hits", p.getIntValue("Hits") + 1);
		JSONObject d = new JSONObject(true);
		d.put("ExclusiveNews", out(r.store, p));
		d.put("CommentList", page(r, tree(r.store, p.getString("KeyID"), ""), 8));
		return d;
	}

	/** Type 1 posts a new 爆料 for review; Type 2 resubmits the user's refused post KeyID. */
	static JSONObject exclusiveRelease(Req r) {
		JSONObject u = r.needUser();
		JSONArray pics = checkedContent(r);
		JSONObject p;
		if ("2".equals(r.s("Type"))) {
			p = byId(r.store, "Exclusives", r.s("KeyID"));
			if (p == null || !own(u, p) || p.getIntValue("PushStatus") != 2 || p.getIntValue("AllowEdit") == 0) {
				throw new Backend.Fail("该爆料不能修改");
			}
		} else {
			p = new JSONObject(true);
			p.put("KeyID", newId(r.store, "Exclusives", 50001));
			p.put("TelePhone", u.getString("TelePhone"));
			p.put("Hits", 0);
			p.put("PraiseNum", 0);
			p.put("AddTime", Store.now());
			p.put("ReleaseStatus", 1);
			p.put("PushPriority", 0);
			p.put("RewardStatus", 0);
			p.put("RewardMoney", 0);
			r.store.list("Exclusives").add(p);
		}
		p.put("RealName", r.s("RealName"));
		p.put("City", r.s("City"));
		p.put("Content", r.s("Content"));
		p.put("PicUrls", pics);
		p.put("Location", r.s("Location"));
		p.put("IsAnonymous", r.i("IsAnonymous", 0));
		p.put("PushStatus", 0);
		p.put("AllowEdit", 0);
		p.put("RefuseReason", "");
		return key(p, "提交成功");
	}

	static JSONObject deleteExclusive(Req r) {
		return delete(r, "Exclusives", r.s("NewsID"));
	}

	// ---- sport posts (list "SportsMen"), shown without review ----

	/** All sport posts, or those of TelePhone, newest first. */
	static JSONObject sportList(Req r) {
		final String phone = r.s("TelePhone");
		return list(r, "SportsManList", newest(r.store.list("SportsMen"), new Predicate<JSONObject>() {
			@Override
			public boolean test(JSONObject p) {
				return phone.isEmpty() || phone.equals(p.getString("TelePhone"));
			}
		}), 10);
	}

	static JSONObject sportById(Req r) {
		JSONObject p = sport(r.store, r.s("KeyID"));
		if (p == null) {
			throw new Backend.Fail("页面不存在");
		}
		p.put("Hits", p.getIntValue("Hits") + 1);
		JSONObject d = new JSONObject(true);
		d.put("SportsManInfo", out(r.store, p));
		return d;
	}

	static JSONObject sportRelease(Req r) {
		JSONObject u = r.needUser();
		JSONArray pics = checkedContent(r);
		JSONObject p = new JSONObject(true);
		p.put("KeyID", newId(r.store, "SportsMen", 60001));
		p.put("TelePhone", u.getString("TelePhone"));
		p.put("RealName", r.s("RealName"));
		p.put("HeadPic", r.s("HeadPic"));
		p.put("Content", r.s("Content"));
		p.put("PicUrls", pics);
		p.put("Location", r.s("Location"));
		p.put("Hits", 0);
		p.put("PraiseNum", 0);
		p.put("PushPriority", 0);
		p.put("AddTime", Store.now());
		r.store.list("SportsMen").add(p);
		return key(p, "发布成功");
	}

	static JSONObject deleteSport(Req r) {
		return delete(r, "SportsMen", r.s("KeyID"));
	}

	// ---- reports, shares ----

	static JSONObject reportSport(Req r) {
		if (sport(r.store, r.s("KeyID")) == null) {
			throw new Backend.Fail("该动态不存在");
		}
		return report(r, "SportsMan", r.s("KeyID"));
	}

	static JSONObject reportComment(Req r) {
		if (byId(r.store, "PostComments", r.s("CommentID")) == null) {
			throw new Backend.Fail("该评论不存在");
		}
		return report(r, "Comment", r.s("CommentID"));
	}

	private static JSONObject report(Req r, String type, String target) {
		JSONObject u = r.needUser();
		JSONObject rep = new JSONObject(true);
		rep.put("Type", type);
		rep.put("TargetID", target);
		rep.put("TelePhone", u.getString("TelePhone"));
		rep.put("Content", r.need("Content", "举报理由"));
		rep.put("AddTime", Store.now());
		r.store.list("PostReports").add(rep);
		return AccountActions.msg("举报成功");
	}

	/** Counts a share of a post. */
	static JSONObject forward(Req r) {
		JSONObject p = needPost(r, "KeyID");
		p.put("ForwardNum", p.getIntValue("ForwardNum") + 1);
		return AccountActions.msg("分享成功");
	}

	// ---- comments (list "PostComments"; a reply's ParentID is the comment it answers) ----

	/** Top-level comments newest first, each with its replies nested in SubComments. */
	static JSONObject comments(Req r) {
		String id = needPost(r, "NewsID").getString("KeyID");
		JSONObject d = new JSONObject(true);
		d.put("CommentList", page(r, tree(r.store, id, ""), 8));
		d.put("CommentNum", commentCount(r.store, id));
		d.put("PraiseNum", post(r.store, id).getIntValue("PraiseNum"));
		return d;
	}

	/** The most liked top-level comments (at least one like), and Count of all comments. */
	static JSONObject hotComments(Req r) {
		String id = r.s("NewsID");
		List<JSONObject> hot = new ArrayList<JSONObject>();
		for (Object o : tree(r.store, id, "")) {
			if (((JSONObject) o).getIntValue("PraiseNum") > 0) {
				hot.add((JSONObject) o);
			}
		}
		Collections.sort(hot, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getIntValue("PraiseNum") - a.getIntValue("PraiseNum");
			}
		});
		JSONObject d = new JSONObject(true);
		d.put("CommentList", new JSONArray(new ArrayList<Object>(hot.subList(0, Math.min(HOT_MAX, hot.size())))));
		d.put("Count", commentCount(r.store, id));
		return d;
	}

	static JSONObject comment(Req r) {
		JSONObject u = r.needUser();
		String content = r.need("Content", "评论内容");
		if (!words(r.store, content).isEmpty()) {
			throw new Backend.Fail("包含违规内容");
		}
		String id = needPost(r, "NewsID").getString("KeyID");
		String parent = r.s("ParentID");
		JSONObject to = byId(r.store, "PostComments", parent);
		if (!parent.isEmpty() && (to == null || !id.equals(to.getString("NewsID")))) {
			throw new Backend.Fail("回复的评论不存在");
		}
		JSONObject c = new JSONObject(true);
		c.put("KeyID", newId(r.store, "PostComments", 900001));
		c.put("NewsID", id);
		c.put("TelePhone", u.getString("TelePhone"));
		c.put("RealName", r.s("RealName"));
		c.put("HeadUrl", r.s("HeadUrl"));
		c.put("Content", content);
		c.put("ParentID", parent);
		c.put("ParentName", to == null ? "" : r.s("ParentName"));
		c.put("PraiseNum", 0);
		c.put("IsDelete", 0);
		c.put("AddTime", Store.now());
		r.store.list("PostComments").add(c);
		return key(c, "评论成功");
	}

	/** Type 3 likes a sport post, Type 4 a comment; once a user. */
	static JSONObject praise(Req r) {
		JSONObject u = r.needUser();
		String type = r.s("Type");
		JSONObject target = "3".equals(type) ? sport(r.store, r.s("NewsID")) : byId(r.store, "PostComments", r.s("NewsID"));
		if (target == null) {
			throw new Backend.Fail("内容不存在");
		}
		for (Object o : r.store.list("PostPraises")) {
			JSONObject p = (JSONObject) o;
			if (type.equals(p.getString("Type")) && target.getString("KeyID").equals(p.getString("NewsID"))
					&& u.getString("TelePhone").equals(p.getString("TelePhone"))) {
				throw new Backend.Fail("您已经赞过了");
			}
		}
		JSONObject p = new JSONObject(true);
		p.put("Type", type);
		p.put("NewsID", target.getString("KeyID"));
		p.put("TelePhone", u.getString("TelePhone"));
		r.store.list("PostPraises").add(p);
		target.put("PraiseNum", target.getIntValue("PraiseNum") + 1);
		JSONObject d = AccountActions.msg("点赞成功");
		d.put("PraiseNum", target.getIntValue("PraiseNum"));
		return d;
	}

	/** The author deletes a comment, and the replies under it go too. */
	static JSONObject deleteComment(Req r) {
		JSONObject u = r.needUser();
		JSONObject c = byId(r.store, "PostComments", r.s("CommentID"));
		if (!own(u, c)) {
			throw new Backend.Fail("只能删除自己的评论");
		}
		removeThread(r.store, c.getString("KeyID"));
		return AccountActions.msg("删除成功");
	}

	private static void removeThread(Store s, String id) {
		List<String> replies = new ArrayList<String>();
		for (Iterator<Object> it = s.list("PostComments").iterator(); it.hasNext(); ) {
			JSONObject c = (JSONObject) it.next();
			if (id.equals(c.getString("KeyID"))) {
				it.remove();
			} else if (id.equals(c.getString("ParentID"))) {
				replies.add(c.getString("KeyID"));
			}
		}
		for (String reply : replies) {
			removeThread(s, reply);
		}
	}

	private static JSONArray tree(Store s, final String newsId, final String parentId) {
		JSONArray out = new JSONArray();
		for (JSONObject c : newest(s.list("PostComments"), new Predicate<JSONObject>() {
			@Override
			public boolean test(JSONObject c) {
				return newsId.equals(c.getString("NewsID")) && parentId.equals(c.getString("ParentID"));
			}
		})) {
			JSONObject o = copy(c);
			o.put("SubComments", tree(s, newsId, c.getString("KeyID")));
			out.add(o);
		}
		return out;
	}

	private static int commentCount(Store s, String newsId) {
		int n = 0;
		for (Object o : s.list("PostComments")) {
			n += newsId.equals(((JSONObject) o).getString("NewsID")) ? 1 : 0;
		}
		return n;
	}

	// ---- sensitive words (list "SensitiveWords") ----

	static JSONObject judgeWords(Req r) {
		List<String> found = words(r.store, r.s("Content"));
		JSONObject d = AccountActions.msg(found.isEmpty() ? "内容合规" : "包含违规内容");
		if (!found.isEmpty()) {
			d.put("Result", 0);
			d.put("SensitiveWords", found);
		}
		return d;
	}

	static List<String> words(Store s, String content) {
		List<String> found = new ArrayList<String>();
		for (Object w : s.list("SensitiveWords")) {
			if (content.contains(String.valueOf(w)) && !found.contains(String.valueOf(w))) {
				found.add(String.valueOf(w));
			}
		}
		return found;
	}

	// ---- daily sign-in (list "SignIns" {TelePhone, Days, TotalIntegral}) and rewards ("IntegralStores") ----

	/** Signs the user in for today (once a day, SIGN_IN_POINTS points) and lists a page of rewards. */
	static JSONObject signIn(Req r) {
		String phone = r.needUser().getString("TelePhone");
		JSONObject rec = signIns(r.store, phone);
		JSONArray days = rec.getJSONArray("Days");
		String today = day(0);
		boolean now = !days.contains(today);
		if (now) {
			days.add(today);
			rec.put("TotalIntegral", rec.getIntValue("TotalIntegral") + SIGN_IN_POINTS);
		}
		int streak = 0;
		while (days.contains(day(-streak))) {
			streak++;
		}
		JSONArray rewards = new JSONArray();
		for (Object o : r.store.list("IntegralStores")) {
			JSONObject g = copy((JSONObject) o);
			int left = g.getIntValue("LimitNum") - redeemed(r.store, g.getString("KeyID"), null);
			g.put("LimitNum", left);
			g.put("Status", redeemed(r.store, g.getString("KeyID"), phone) > 0 ? 1 : left <= 0 ? 2 : 0);
			rewards.add(g);
		}
		JSONObject d = new JSONObject(true);
		d.put("SignInNum", streak);
		d.put("TotalSignInNum", days.size());
		d.put("TotalIntegral", rec.getIntValue("TotalIntegral"));
		d.put("IncreaseIntegral", SIGN_IN_POINTS);
		d.put("SignInStatus", now ? 1 : 0);
		d.put("IntegralStores", page(r, rewards, 10));
		return d;
	}

	/** Redeems reward KeyID with the user's sign-in points: once a user, while any are left. */
	static JSONObject receiveIntegral(Req r) {
		String phone = r.needUser().getString("TelePhone");
		JSONObject g = byId(r.store, "IntegralStores", r.s("KeyID"));
		if (g == null) {
			throw new Backend.Fail("奖品不存在");
		}
		JSONObject rec = signIns(r.store, phone);
		if (redeemed(r.store, g.getString("KeyID"), phone) > 0) {
			throw new Backend.Fail("您已兑换过该奖品");
		}
		if (redeemed(r.store, g.getString("KeyID"), null) >= g.getIntValue("LimitNum")) {
			throw new Backend.Fail("该奖品已兑完");
		}
		if (rec.getIntValue("TotalIntegral") < g.getIntValue("NeedIntegral")) {
			throw new Backend.Fail("积分不足");
		}
		rec.put("TotalIntegral", rec.getIntValue("TotalIntegral") - g.getIntValue("NeedIntegral"));
		JSONObject x = new JSONObject(true);
		x.put("KeyID", g.getString("KeyID"));
		x.put("TelePhone", phone);
		x.put("AddTime", Store.now());
		r.store.list("IntegralRedeems").add(x);
		return AccountActions.msg("兑换成功");
	}

	private static JSONObject signIns(Store s, String phone) {
		JSONObject rec = s.find("SignIns", "TelePhone", phone);
		if (rec == null) {
			rec = new JSONObject(true);
			rec.put("TelePhone", phone);
			rec.put("Days", new JSONArray());
			rec.put("TotalIntegral", 0);
			s.list("SignIns").add(rec);
		}
		return rec;
	}

	/** Redemptions of reward id (by phone, or by anyone when phone is null). */
	private static int redeemed(Store s, String id, String phone) {
		int n = 0;
		for (Object o : s.list("IntegralRedeems")) {
			JSONObject x = (JSONObject) o;
			n += id.equals(x.getString("KeyID")) && (phone == null || phone.equals(x.getString("TelePhone"))) ? 1 : 0;
		}
		return n;
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	// ---- helpers ----

	static JSONObject sport(Store s, String id) {
		return byId(s, "SportsMen", id);
	}

	/** A post of this area (爆料 or sport), or null. */
	static JSONObject post(Store s, String id) {
		JSONObject p = byId(s, "Exclusives", id);
		return p != null ? p : sport(s, id);
	}

	private static JSONObject needPost(Req r, String key) {
		JSONObject p = post(r.store, r.s(key));
		if (p == null) {
			throw new Backend.Fail("内容不存在");
		}
		return p;
	}

	static JSONObject byId(Store s, String list, String id) {
		return id == null || id.isEmpty() ? null : s.find(list, "KeyID", id);
	}

	private static boolean own(JSONObject user, JSONObject item) {
		return item != null && user.getString("TelePhone").equals(item.getString("TelePhone"));
	}

	/** The post's text and pictures ("|/key1|/key2" or "/key1|/key2|"): not both empty, no sensitive word. */
	private static JSONArray checkedContent(Req r) {
		JSONArray pics = new JSONArray();
		for (String p : r.s("PicUrl").split("\\|")) {
			if (!p.trim().isEmpty()) {
				pics.add(p.trim());
			}
		}
		if (r.s("Content").isEmpty() && pics.isEmpty()) {
			throw new Backend.Fail("请输入内容");
		}
		if (!words(r.store, r.s("Content")).isEmpty()) {
			throw new Backend.Fail("包含违规内容");
		}
		return pics;
	}

	/** The owner deletes a post; its comments go with it. */
	private static JSONObject delete(Req r, String list, String id) {
		JSONObject u = r.needUser();
		JSONObject p = byId(r.store, list, id);
		if (!own(u, p)) {
			throw new Backend.Fail("只能删除自己的发布");
		}
		r.store.list(list).remove(p);
		for (Iterator<Object> it = r.store.list("PostComments").iterator(); it.hasNext(); ) {
			if (id.equals(((JSONObject) it.next()).getString("NewsID"))) {
				it.remove();
			}
		}
		return AccountActions.msg("删除成功");
	}

	private static String newId(Store s, String list, int base) {
		return String.valueOf(Math.max(base, s.nextId(list, "KeyID")));
	}

	private static JSONObject key(JSONObject item, String message) {
		JSONObject d = AccountActions.msg(message);
		d.put("KeyID", item.getString("KeyID"));
		return d;
	}

	/** The items that pass keep, highest (newest) KeyID first. */
	private static List<JSONObject> newest(JSONArray list, Predicate<JSONObject> keep) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object o : list) {
			if (keep.test((JSONObject) o)) {
				all.add((JSONObject) o);
			}
		}
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("KeyID"), a.getLongValue("KeyID"));
			}
		});
		return all;
	}

	private static JSONObject list(Req r, String name, List<JSONObject> items, int size) {
		JSONArray a = new JSONArray();
		for (JSONObject p : items) {
			a.add(out(r.store, p));
		}
		JSONObject d = new JSONObject(true);
		d.put(name, page(r, a, size));
		d.put("TotalCount", items.size());
		return d;
	}

	private static JSONArray page(Req r, JSONArray all, int size) {
		int page = Math.max(1, r.i("PageIndex", 1));
		size = Math.min(100, Math.max(1, r.i("PageSize", size)));
		int from = Math.min(all.size(), (page - 1) * size);
		return new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
	}

	/** A post as sent: with its comment count and short time. */
	private static JSONObject out(Store s, JSONObject p) {
		JSONObject o = copy(p);
		o.put("CommentNum", commentCount(s, p.getString("KeyID")));
		return o;
	}

	private static JSONObject copy(JSONObject item) {
		JSONObject o = new JSONObject(true);
		o.putAll(item);
		String t = item.getString("AddTime");
		if (t != null) {
			o.put("AddTimeStr", t.length() > 16 ? t.substring(0, 16) : t);
		}
		return o;
	}
}
