// Stand-in for the app's own server (which can't be had): one small JDK HTTP(S) server on 127.0.0.1 serving the
// JSON actions, the weather handler, the static/page hosts, the storage upload, the shuttle sign-up and the pay
// gateway, all working on an in-memory Store seeded from stubs/data/seed.json.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	/** One JSON action: returns the reply's data object (Result/ResultMsg are added) or throws Fail. */
	public interface Action {
		JSONObject handle(Req req) throws Exception;
	}

	/** A refused request: answered as {"result":1,"data":{"Result":0,"ResultMsg":message}}. */
	public static class Fail extends RuntimeException {
		public Fail(String message) {
			super(message);
		}
	}

	/** The salt JsonJoint signs with. */
	static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

	/** The loopback address it binds; the hosts file given to the JVM must point the app's hosts there. */
	static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");

	private static Backend running;

	public final Store store;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private ExecutorService pool;

	private Backend(Store store) {
		this.store = store;
		ShellActions.register(this);
		AccountActions.register(this);
		NewsActions.register(this);
		PostActions.register(this);
		HouseActions.register(this);
		CommerceActions.register(this);
		MoneyActions.register(this);
		DecorationActions.register(this);
		Sites.register(this);
	}

	public void register(String action, Action handler) {
		actions.put(action, handler);
	}

	/** The handler registered so far for action, or null: an area can hand on what is not its own. */
	public Action action(String action) {
		return actions.get(action);
	}

	/** Starts the stand-in once per JVM (binds every port) and returns it; later calls return the same instance. */
	public static synchronized Backend start() {
		if (running == null) {
			Backend b = new Backend(Store.load());
			try {
				b.bind();
			} catch (Exception e) {
				b.close();
				throw new IllegalStateException("backend stand-in: cannot start: " + e, e);
			}
			running = b;
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.close();
			running = null;
		}
	}

	/** The last SMS code the stand-in issued to this phone (GetRegisterCode), or null. */
	public static String lastSmsCode(String phone) {
		Backend b = running;
		if (b == null) {
			return null;
		}
		synchronized (b.store) {
			return b.store.smsCode(phone);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend stand-in running; Ctrl-C stops it");
		Thread.currentThread().join();
	}

	private void bind() throws Exception {
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-backend");
			t.setDaemon(true);
			return t;
		});
		SSLContext ssl = sslContext();
		HttpHandler json = this::serveAction;
		serve(https(29529, ssl), "/AppService.ashx", json);
		serve(https(29527, ssl), "/AppInterface.ashx", json);
		serve(HttpServer.create(new InetSocketAddress(ADDRESS, 9529), 0), "/Handles/Weather.ashx",
				ex -> Sites.weather(this, ex));
		serve(HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0), "/", ex -> Sites.serve(this, ex));
		serve(https(443, ssl), "/api/", ex -> PayGateway.serve(this, ex));
	}

	private HttpsServer https(int port, SSLContext ssl) throws IOException {
		HttpsServer s = HttpsServer.create(new InetSocketAddress(ADDRESS, port), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return s;
	}

	private void serve(HttpServer server, String path, HttpHandler handler) {
		server.createContext(path, ex -> {
			try {
				handler.handle(ex);
			} catch (Throwable t) {
				t.printStackTrace();
				send(ex, 500, "text/plain", ("stand-in error: " + t).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		server.setExecutor(pool);
		server.start();
		servers.add(server);
	}

	private void close() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
		if (pool != null) {
			pool.shutdownNow();
		}
	}

	private static SSLContext sslContext() throws Exception {
		String path = System.getProperty("standin.keystore", "target/stub-keystore.p12");
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** The JSON envelope {token, action, version, clienttype, sign, data} of both app endpoints. */
	private void serveAction(HttpExchange ex) throws IOException {
		JSONObject reply;
		JSONObject body = null;
		String text = new String(body(ex), StandardCharsets.UTF_8);
		try {
			body = JSON.parseObject(text);
		} catch (Exception e) {
			// answered below as a malformed request
		}
		if (body == null || body.getString("action") == null) {
			reply = envelopeError("请求格式错误");
		} else if (!sign(body.getString("action"), rawMember(text, "data")).equals(body.getString("sign"))) {
			reply = envelopeError("签名错误");
		} else {
			Action action = actions.get(body.getString("action"));
			if (action == null) {
				reply = envelopeError("未知的接口: " + body.getString("action"));
			} else {
				reply = run(action, new Req(this, body));
			}
		}
		sendJson(ex, 200, reply);
	}

	private JSONObject run(Action action, Req req) {
		JSONObject data;
		try {
			synchronized (store) {
				data = action.handle(req);
			}
			if (data == null) {
				data = new JSONObject(true);
			}
			if (!data.containsKey("Result")) {
				data.put("Result", 1);
			}
			if (!data.containsKey("ResultMsg")) {
				data.put("ResultMsg", "成功");
			}
		} catch (Fail f) {
			data = new JSONObject(true);
			data.put("Result", 0);
			data.put("ResultMsg", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return envelopeError("服务器错误: " + e);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("result", 1);
		reply.put("data", data);
		return reply;
	}

	/** The app's sign: MD5(action + data as sent + MD5(salt)), lower-case hex of UTF-8 (json/JsonJoint, security/MD5). */
	public static String sign(String action, String data) {
		return Sites.hex("MD5", (action + data + Sites.hex("MD5", SIGN_SALT.getBytes(StandardCharsets.UTF_8)))
				.getBytes(StandardCharsets.UTF_8));
	}

	/** The text of a top-level member of a JSON object exactly as sent, or null. */
	static String rawMember(String json, String key) {
		int depth = 0;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c == '"') {
				int end = endOfString(json, i);
				int colon = skipSpace(json, end + 1);
				if (depth == 1 && colon < json.length() && json.charAt(colon) == ':' && json.substring(i + 1, end).equals(key)) {
					int from = skipSpace(json, colon + 1);
					return json.substring(from, endOfValue(json, from));
				}
				i = end;
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				depth--;
			}
		}
		return null;
	}

	private static int endOfString(String s, int open) {
		int i = open + 1;
		while (i < s.length() && s.charAt(i) != '"') {
			i += s.charAt(i) == '\\' ? 2 : 1;
		}
		return i;
	}

	private static int skipSpace(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i;
	}

	private static int endOfValue(String s, int from) {
		int depth = 0;
		for (int i = from; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				i = endOfString(s, i);
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				if (depth-- == 0) {
					return i;
				}
				if (depth == 0) {
					return i + 1;
				}
			} else if (c == ',' && depth == 0) {
				return i;
			}
		}
		return s.length();
	}

	private static JSONObject envelopeError(String message) {
		JSONObject reply = new JSONObject(true);
		reply.put("result", 0);
		reply.put("errMsg", message);
		return reply;
	}

	// ---- small HTTP helpers shared by the sites ----

	static byte[] body(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Query-string parameters plus those of a form or JSON body. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		String body = new String(body(ex), StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) {
			for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
				p.put(e.getKey(), String.valueOf(e.getValue()));
			}
		} else {
			parseForm(body, p);
		}
		return p;
	}

	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				into.put(k, v);
			}
		}
	}

	static void sendJson(HttpExchange ex, int status, Object json) throws IOException {
		send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}
