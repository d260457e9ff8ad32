// Stand-in for the app's server: the plain-HTTP sites. Port 80 serves every static/service/news host (images: an
// uploaded file or a placeholder; .html pages: a small page), the storage upload (upload.storage.example/put,
// tokens from action GetUploadToken) and the shuttle sign-up (ztc…); port 9529 serves /Handles/Weather.ashx.
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class Sites {

	static final int UPLOAD_MAX_COUNT = 9;
	private static byte[] placeholder;

	static void register(Backend b) {
		b.register("GetUploadToken", Sites::getUploadToken);
	}

	/** data.Policy: a string holding {Token, Keys}: an upload token and Count fresh keys. */
	static JSONObject getUploadToken(Req r) {
		int count = r.i("Count", -1);
		if (count < 0 || count > UPLOAD_MAX_COUNT) {
			throw new Backend.Fail("图片数量不正确");
		}
		String token = Store.newToken();
		r.store.uploadTokens.add(token);
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		JSONArray keys = new JSONArray();
		for (int k = 0; k < count; k++) {
			keys.add("upload/" + day + "/" + Store.newToken() + ".jpg");
		}
		JSONObject policy = new JSONObject(true);
		policy.put("Token", token);
		policy.put("Keys", keys);
		JSONObject d = new JSONObject(true);
		d.put("Policy", policy.toJSONString());
		return d;
	}

	static void serve(Backend b, HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase().replaceAll(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		if (host.startsWith("upload.") && path.equals("/put")) {
			upload(b, ex);
		} else if (host.startsWith("ztc.")) {
			signUp(b, ex);
		} else if (path.endsWith("/") || path.matches(".*\\.(html?|php|aspx?)$")) {
			page(b, ex, host, path);
		} else {
			byte[] file;
			synchronized (b.store) {
				file = b.store.uploads.get(path.substring(1));
			}
			Backend.send(ex, 200, file != null ? "image/jpeg" : "image/png", file != null ? file : placeholder());
		}
	}

	/** POST /put?key=&token= with the file as body: stored under key, served back on every static host. */
	private static void upload(Backend b, HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		Backend.parseForm(ex.getRequestURI().getRawQuery(), q);
		byte[] body = Backend.body(ex);
		String key = q.get("key");
		JSONObject reply = new JSONObject(true);
		synchronized (b.store) {
			if (!"POST".equals(ex.getRequestMethod()) || key == null || key.isEmpty()) {
				reply.put("error", "POST /put?key=<key>&token=<token> expected");
				Backend.sendJson(ex, 400, reply);
				return;
			}
			if (!b.store.uploadTokens.contains(q.get("token"))) {
				reply.put("error", "invalid upload token");
				Backend.sendJson(ex, 401, reply);
				return;
			}
			b.store.uploads.put(key, body);
		}
		reply.put("key", key);
		reply.put("hash", hex("SHA-1", body));
		Backend.sendJson(ex, 200, reply);
	}

	/** Shuttle sign-up form (name, mobile; site in the query): stored once per site and mobile; reply {result}. */
	private static void signUp(Backend b, HttpExchange ex) throws IOException {
		Map<String, String> p = Backend.params(ex);
		String name = p.containsKey("name") ? p.get("name").trim() : "";
		String mobile = p.containsKey("mobile") ? p.get("mobile").trim() : "";
		JSONObject reply = new JSONObject(true);
		synchronized (b.store) {
			JSONArray signups = b.store.list("Signups");
			boolean again = false;
			for (Object o : signups) {
				JSONObject s = (JSONObject) o;
				again |= mobile.equals(s.getString("mobile")) && String.valueOf(p.get("site")).equals(s.getString("site"));
			}
			if (name.isEmpty() || !mobile.matches("1\\d{10}")) {
				reply.put("result", 0);
				reply.put("msg", "请填写姓名和正确的手机号码");
			} else if (again) {
				reply.put("result", 0);
				reply.put("msg", "该手机号已预约");
			} else {
				JSONObject s = new JSONObject(true);
				s.put("site", p.get("site"));
				s.put("name", name);
				s.put("mobile", mobile);
				s.put("AddTime", Store.now());
				signups.add(s);
				reply.put("result", 1);
			}
		}
		Backend.sendJson(ex, 200, reply);
	}

	/** A small page; with ?ID= of a news item it shows that item's title and text. */
	private static void page(Backend b, HttpExchange ex, String host, String path) throws IOException {
		Map<String, String> p = Backend.params(ex);
		String title = host + path;
		String text = "";
		synchronized (b.store) {
			JSONObject n = b.store.find("News", "KeyID", p.get("ID"));
			if (n != null) {
				title = n.getString("Title");
				text = n.getString("Content").isEmpty() ? n.getString("Digest") : n.getString("Content");
			}
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
		Backend.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** GET /Handles/Weather.ashx?cityName=…: the city's weather from the store, in the shape parseWeather reads. */
	static void weather(Backend b, HttpExchange ex) throws IOException {
		String city = "";
		for (Map.Entry<String, String> e : Backend.params(ex).entrySet()) {
			if (e.getKey().toLowerCase().contains("city")) {
				city = NewsActions.city(e.getValue());
			}
		}
		JSONObject w;
		synchronized (b.store) {
			w = b.store.obj("Weather").getJSONObject(city);
		}
		JSONObject reply = new JSONObject(true);
		if (w == null) {
			reply.put("reason", city.isEmpty() ? "缺少城市参数" : "暂不支持该城市: " + city);
			reply.put("error_code", 1);
			reply.put("result", null);
			Backend.sendJson(ex, 200, reply);
			return;
		}
		Date now = new Date();
		String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
		Calendar cal = Calendar.getInstance();
		int week = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // 1 = Monday … 7 = Sunday
		JSONObject realtime = new JSONObject(true);
		realtime.put("city_name", city);
		realtime.put("date", date);
		realtime.put("time", new SimpleDateFormat("HH:mm:ss").format(now));
		realtime.put("week", String.valueOf(week));
		realtime.put("weather", pick(w, "temperature", "humidity", "info", "img"));
		realtime.put("wind", pick(w, "windspeed", "direct", "power"));
		JSONObject info = new JSONObject(true);
		info.put("day", day(w, "day"));
		info.put("night", day(w, "night"));
		JSONObject today = new JSONObject(true);
		today.put("date", date);
		today.put("week", String.valueOf(week));
		today.put("info", info);
		JSONArray days = new JSONArray();
		days.add(today);
		JSONObject pm = new JSONObject(true);
		pm.put("pm25", pick(w, "pm25", "quality", "level"));
		JSONObject result = new JSONObject(true);
		result.put("realtime", realtime);
		result.put("weather", days);
		result.put("pm25", pm);
		reply.put("reason", "查询成功");
		reply.put("error_code", 0);
		reply.put("result", result);
		Backend.sendJson(ex, 200, reply);
	}

	/** [img, info, temperature, wind direction, wind power] of the day or night half. */
	private static JSONArray day(JSONObject w, String half) {
		JSONArray a = new JSONArray();
		a.add(w.getString("img"));
		a.add(w.getString("info"));
		a.add(w.getString(half));
		a.add(w.getString("direct"));
		a.add(w.getString("power"));
		return a;
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			o.put(k, from.getString(k));
		}
		return o;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String hex(String algorithm, byte[] bytes) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance(algorithm).digest(bytes)) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A plain grey PNG, drawn once. */
	static synchronized byte[] placeholder() throws IOException {
		if (placeholder == null) {
			BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 160; x++) {
				for (int y = 0; y < 90; y++) {
					img.setRGB(x, y, 0xDDDDDD);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			placeholder = out.toByteArray();
		}
		return placeholder;
	}
}
