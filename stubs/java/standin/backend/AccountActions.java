// Stand-in for the app's server: account actions (SMS codes, register, log in, reset password, user info,
// personal settings, feedback, spread link) and the message centre (system/personal messages, replies to my comments).
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * register binds each action name to a static handler. A handler reads fields through Req, works
 * on the shared Store, and either returns a data object or throws Backend.Fail with the message to
 * show. For sign-up, GetRegisterCode issues a code and CheckRegisterCode checks it. UserRegister
 * accepts the phone only once the Store reports it verified, then creates the user, consumes the
 * code and logs in with a new token and UserInfo. Phones must be 1 followed by ten digits, and
 * passwords must have 6 to 16 characters. Message and reply lists sort newest first by comparing
 * time strings.
 */
class AccountActions {

	static void register(Backend b) {
		b.register("GetRegisterCode", AccountActions::getRegisterCode);
		b.register("CheckRegisterCode", AccountActions::checkRegisterCode);
		b.register("UserRegister", AccountActions::userRegister);
		b.register("UserLogin", AccountActions::userLogin);
		b.register("FindPassword", AccountActions::findPassword);
		b.register("GetUserInfo", AccountActions::getUserInfo);
		b.register("ModifyPersonalInfo", AccountActions::modifyPersonalInfo);
		b.register("ModifyPassword", AccountActions::modifyPassword);
		b.register("Feedback", AccountActions::feedback);
		b.register("GetSpreadUrl", AccountActions::getSpreadUrl);
		b.register("GetSysPushMessage", AccountActions::getSysPushMessage);
		b.register("GetPushMsgByKeyID", AccountActions::getPushMsgByKeyID);
		b.register("GetReplyMsg", AccountActions::getReplyMsg);
	}

	/** Issues a 6-digit code to the phone; a run reads it with Backend.lastSmsCode(phone). */
	static JSONObject getRegisterCode(Req r) {
		String phone = phone(r);
		String code = r.store.issueSms(phone);
		System.out.println("[backend stand-in] SMS to " + phone + ": " + code);
		return msg("验证码已发送");
	}

	static JSONObject checkRegisterCode(Req r) {
		String phone = phone(r);
		if (!r.store.checkSms(phone, r.need("SMSCode", "验证码"))) {
			throw new Backend.Fail("验证码错误或已过期");
		}
		return msg("验证成功");
	}

	/** Needs a phone verified by CheckRegisterCode; creates the user and logs it in. */
	static JSONObject userRegister(Req r) {
		String phone = phone(r);
		if (r.store.userByPhone(phone) != null) {
			throw new Backend.Fail("该手机号已注册");
		}
		if (!r.store.smsVerified(phone)) {
			throw new Backend.Fail("请先验证手机号");
		}
		String name = r.need("UserName", "昵称");
		JSONObject u = new JSONObject(true);
		u.put("UserID", String.valueOf(r.store.nextId("Users", "UserID")));
		u.put("TelePhone", phone);
		u.put("UserName", name);
		u.put("RealName", name);
		u.put("Password", password(r, "UserPassword"));
		u.put("UserType", 0);
		u.put("HeadUrl", "");
		u.put("IsCashier", 0);
		u.put("MachineID", r.s("MachineID"));
		u.put("AddTime", Store.now());
		r.store.list("Users").add(u);
		r.store.consumeSms(phone);
		return login(r, u, "注册成功");
	}

	/** UserName is the phone (a nickname also works); the device id is kept for GetUserInfo. */
	static JSONObject userLogin(Req r) {
		String name = r.need("UserName", "电话号码");
		String pwd = r.need("UserPassword", "密码");
		JSONObject u = r.store.userByPhone(name);
		if (u == null) {
			u = r.store.find("Users", "UserName", name);
		}
		if (u == null) {
			throw new Backend.Fail("该用户不存在");
		}
		if (!pwd.equals(u.getString("Password"))) {
			throw new Backend.Fail("密码错误");
		}
		u.put("MachineID", r.s("MachineID"));
		return login(r, u, "登录成功");
	}

	static JSONObject findPassword(Req r) {
		String phone = phone(r);
		JSONObject u = r.store.userByPhone(phone);
		if (u == null) {
			throw new Backend.Fail("该手机号未注册");
		}
		if (!r.store.checkSms(phone, r.need("SMSCode", "验证码"))) {
			throw new Backend.Fail("验证码错误或已过期");
		}
		u.put("Password", password(r, "NewPassword"));
		r.store.consumeSms(phone);
		return msg("密码修改成功");
	}

	/** UserInfo with the MachineID of the user's last login (MainActivity's device check). */
	static JSONObject getUserInfo(Req r) {
		JSONObject u = r.store.userByPhone(r.need("TelePhone", "手机号码"));
		if (u == null) {
			throw new Backend.Fail("该用户不存在");
		}
		JSONObject info = userInfo(u);
		info.put("MachineID", u.getString("MachineID"));
		JSONObject d = new JSONObject(true);
		d.put("UserInfo", info);
		return d;
	}

	/** The signed-in user, who must be the one TelePhone names. */
	private static JSONObject self(Req r) {
		JSONObject u = r.needUser();
		if (!r.s("TelePhone").isEmpty() && !r.s("TelePhone").equals(u.getString("TelePhone"))) {
			throw new Backend.Fail("登录信息已失效,请重新登录");
		}
		return u;
	}

	/** New nickname and, when HeadImg holds a Base64 picture, a new head picture served at the returned HeadUrl. */
	static JSONObject modifyPersonalInfo(Req r) {
		JSONObject u = self(r);
		String name = r.need("UserName", "昵称");
		String head = r.s("HeadImg");
		if (!head.isEmpty()) {
			byte[] bytes;
			try {
				bytes = Base64.getDecoder().decode(head);
			} catch (IllegalArgumentException e) {
				throw new Backend.Fail("头像格式错误");
			}
			String key = "head/" + u.getString("UserID") + "-" + Store.newToken() + ".jpg";
			r.store.uploads.put(key, bytes);
			u.put("HeadUrl", "/" + key);
		}
		u.put("UserName", name);
		u.put("RealName", name);
		JSONObject d = msg("修改成功");
		d.put("HeadUrl", u.getString("HeadUrl"));
		d.put("UserInfo", userInfo(u));
		return d;
	}

	static JSONObject modifyPassword(Req r) {
		JSONObject u = self(r);
		if (!r.need("OldPassword", "原密码").equals(u.getString("Password"))) {
			throw new Backend.Fail("原密码错误");
		}
		u.put("Password", password(r, "NewPassword"));
		return msg("密码修改成功");
	}

	static JSONObject feedback(Req r) {
		JSONObject f = new JSONObject(true);
		f.put("TelePhone", r.need("TelePhone", "手机号码"));
		f.put("RealName", r.s("RealName"));
		f.put("UserType", r.s("UserType"));
		f.put("Content", r.need("Content", "反馈内容"));
		f.put("AddTime", Store.now());
		r.store.list("Feedbacks").add(f);
		return msg("感谢您的反馈");
	}

	/** The sign-up link carrying the user's own spread code (given once); any other phone gets the shared guest code. */
	static JSONObject getSpreadUrl(Req r) {
		JSONObject u = r.store.userByPhone(r.need("TelePhone", "手机号码"));
		String code = "0";
		if (u != null) {
			if (u.getString("SpreadCode") == null) {
				u.put("SpreadCode", r.store.randomDigits(8));
			}
			code = u.getString("SpreadCode");
		}
		JSONObject d = new JSONObject(true);
		d.put("SpreadUrl", "http://service.example/register.html?spread=" + code);
		return d;
	}

	static final int MESSAGE_PAGE = 10;

	/**
	 * Type 1: system messages (of the City, or of every city); 2: the signed-in user's personal messages; 0: both.
	 * One page of each (PageIndex, PageSize 10), newest first; Count, UnReadPersonMsg and whether replies exist.
	 */
	static JSONObject getSysPushMessage(Req r) {
		String type = r.s("Type");
		JSONObject u = r.user();
		String city = NewsActions.city(r.s("City"));
		List<JSONObject> sys = new ArrayList<JSONObject>();
		for (Object o : r.store.list("SysMessages")) {
			String c = NewsActions.city(((JSONObject) o).getString("City"));
			if (c.isEmpty() || c.equals(city)) {
				sys.add((JSONObject) o);
			}
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		int unread = 0;
		for (Object o : r.store.list("PersonalMessages")) {
			JSONObject m = (JSONObject) o;
			if (u != null && u.getString("TelePhone").equals(m.getString("TelePhone"))) {
				mine.add(m);
				unread += m.getIntValue("IsRead") == 0 ? 1 : 0;
			}
		}
		int page = Math.max(1, r.i("PageIndex", 1));
		int size = Math.min(100, Math.max(1, r.i("PageSize", MESSAGE_PAGE)));
		boolean withSys = !"2".equals(type);
		boolean withMine = !"1".equals(type);
		JSONObject d = new JSONObject(true);
		d.put("SysMessages", messages(withSys ? sys : new ArrayList<JSONObject>(), 0, page, size));
		d.put("PersonalMsges", messages(withMine ? mine : new ArrayList<JSONObject>(), 1, page, size));
		d.put("Count", (withSys ? sys.size() : 0) + (withMine ? mine.size() : 0));
		d.put("UnReadPersonMsg", String.valueOf(unread));
		List<JSONObject> replies = u == null ? new ArrayList<JSONObject>() : replies(r, u.getString("TelePhone"));
		d.put("ExistReplyMsg", replies.isEmpty() ? 0 : 1);
		d.put("ReplyMsgDate", replies.isEmpty() ? "" : replies.get(0).getString("AddTime"));
		return d;
	}

	private static JSONArray messages(List<JSONObject> all, int pushType, int page, int size) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(all);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("PushTime").compareTo(a.getString("PushTime"));
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject m : sorted.subList(Math.min(sorted.size(), (page - 1) * size), Math.min(sorted.size(), page * size))) {
			JSONObject o = new JSONObject(true);
			o.put("KeyID", m.getString("KeyID"));
			o.put("Title", m.getString("Title"));
			o.put("Content", m.getString("Content"));
			o.put("PushTimeStr", m.getString("PushTime"));
			o.put("IsRead", m.getIntValue("IsRead"));
			o.put("PushType", pushType);
			out.add(o);
		}
		return out;
	}

	/** One system message, or a personal one of the signed-in user (which is then marked read). */
	static JSONObject getPushMsgByKeyID(Req r) {
		String id = r.need("KeyID", "消息");
		JSONObject m = r.store.find("SysMessages", "KeyID", id);
		if (m == null) {
			m = r.store.find("PersonalMessages", "KeyID", id);
			JSONObject u = r.user();
			if (m == null || u == null || !u.getString("TelePhone").equals(m.getString("TelePhone"))) {
				throw new Backend.Fail("该消息不存在");
			}
			m.put("IsRead", 1);
		}
		JSONObject d = new JSONObject(true);
		d.put("KeyID", id);
		d.put("Title", m.getString("Title"));
		d.put("Content", m.getString("Content"));
		d.put("PushTimeStr", m.getString("PushTime"));
		return d;
	}

	/**
	 * data.ReplyList: others' replies to the signed-in user's comments, newest first: news comments (list
	 * Comments, NewsType 1) and sport-post comments (list PostComments on a SportsMen post, NewsType 2).
	 */
	static JSONObject getReplyMsg(Req r) {
		JSONObject d = new JSONObject(true);
		d.put("ReplyList", replies(r, self(r).getString("TelePhone")));
		return d;
	}

	private static List<JSONObject> replies(Req r, String phone) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String list : new String[] {"Comments", "PostComments"}) {
			boolean news = list.equals("Comments");
			for (Object o : r.store.list(list)) {
				JSONObject c = (JSONObject) o;
				String parent = c.getString("ParentID");
				JSONObject p = parent == null || parent.isEmpty() ? null : r.store.find(list, "KeyID", parent);
				JSONObject about = r.store.find(news ? "News" : "SportsMen", "KeyID", c.getString("NewsID"));
				if (p == null || !phone.equals(p.getString("TelePhone")) || phone.equals(c.getString("TelePhone"))
						|| c.getIntValue("IsDelete") != 0 || (!news && about == null)) {
					continue;
				}
				JSONObject x = new JSONObject(true);
				x.put("ReplyID", c.getString("KeyID"));
				x.put("NewsID", c.getString("NewsID"));
				x.put("ReplyTelePhone", c.getString("TelePhone"));
				x.put("ReplyName", c.getString("RealName"));
				x.put("ReplyHeadUrl", c.getString("HeadUrl"));
				x.put("ReplyContent", c.getString("Content"));
				x.put("ReplyDelete", 0);
				x.put("SourceID", p.getString("KeyID"));
				x.put("SourceName", p.getString("RealName"));
				x.put("SourceContent", p.getString("Content"));
				x.put("SourceDelete", p.getIntValue("IsDelete"));
				x.put("AddTime", c.getString(news ? "AddTimeStr" : "AddTime"));
				x.put("NewsType", news ? "1" : "2");
				JSONObject item = new JSONObject(true);
				item.put("KeyID", c.getString("NewsID"));
				if (about != null) {
					item.putAll(about);
				}
				x.put(news ? "NewsInfo" : "SportsManInfo", item);
				out.add(x);
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("AddTime").compareTo(a.getString("AddTime"));
			}
		});
		return out;
	}

	static JSONObject userInfo(JSONObject u) {
		JSONObject info = new JSONObject(true);
		for (String k : new String[] {"UserName", "RealName", "UserType", "UserID", "HeadUrl", "TelePhone", "IsCashier"}) {
			info.put(k, u.get(k));
		}
		return info;
	}

	private static JSONObject login(Req r, JSONObject u, String message) {
		JSONObject d = msg(message);
		d.put("Token", r.store.issueToken(u));
		d.put("UserInfo", userInfo(u));
		return d;
	}

	private static String phone(Req r) {
		String phone = r.need("TelePhone", "手机号码");
		if (!phone.matches("1\\d{10}")) {
			throw new Backend.Fail("请输入正确的手机号码");
		}
		return phone;
	}

	private static String password(Req r, String key) {
		String pwd = r.need(key, "密码");
		if (pwd.length() < 6 || pwd.length() > 16) {
			throw new Backend.Fail("密码长度为6-16位");
		}
		return pwd;
	}

	static JSONObject msg(String message) {
		JSONObject d = new JSONObject(true);
		d.put("Result", 1);
		d.put("ResultMsg", message);
		return d;
	}
}
