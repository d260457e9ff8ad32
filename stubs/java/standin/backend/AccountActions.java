// Stand-in for the app's server: account actions (SMS codes, register, log in, reset password, user info).
package standin.backend;

import com.alibaba.fastjson.JSONObject;

class AccountActions {

	static void register(Backend b) {
		b.register("GetRegisterCode", AccountActions::getRegisterCode);
		b.register("CheckRegisterCode", AccountActions::checkRegisterCode);
		b.register("UserRegister", AccountActions::userRegister);
		b.register("UserLogin", AccountActions::userLogin);
		b.register("FindPassword", AccountActions::findPassword);
		b.register("GetUserInfo", AccountActions::getUserInfo);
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
