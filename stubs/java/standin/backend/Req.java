// Stand-in for the app's server: one JSON action request ({token, action, version, clienttype, sign, data}).
// The sign field is checked by Backend before an action runs.
package standin.backend;

import com.alibaba.fastjson.JSONObject;

public class Req {

	public final Backend backend;
	public final Store store;
	public final String action;
	public final String token;
	public final JSONObject data;

	Req(Backend backend, JSONObject body) {
		this.backend = backend;
		this.store = backend.store;
		this.action = body.getString("action");
		this.token = body.getString("token");
		JSONObject d = body.getJSONObject("data");
		this.data = d == null ? new JSONObject() : d;
	}

	/** The parameter as trimmed text, "" when absent. */
	public String s(String key) {
		String v = data.getString(key);
		return v == null ? "" : v.trim();
	}

	public int i(String key, int def) {
		try {
			return Integer.parseInt(s(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The parameter, or a refusal naming what is missing. */
	public String need(String key, String what) {
		String v = s(key);
		if (v.isEmpty()) {
			throw new Backend.Fail("请输入" + what);
		}
		return v;
	}

	/** The user the request's token belongs to, or null. */
	public JSONObject user() {
		return store.userByToken(token);
	}

	/** The logged-in user, or a refusal. */
	public JSONObject needUser() {
		JSONObject u = user();
		if (u == null) {
			throw new Backend.Fail("请先登录");
		}
		return u;
	}
}
