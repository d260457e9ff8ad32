// Stand-in for the app's server: its in-memory store, seeded from stubs/data/seed.json (system property
// standin.seed overrides the path) and the other .json files beside it. Callers hold the Store's lock while they read or change it.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

	static final long SMS_VALID_MS = 10 * 60 * 1000L;

	private final JSONObject root;
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String[]> sms = new HashMap<String, String[]>(); // phone -> {code, issuedAt, verified}
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Set<String> uploadTokens = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();

	private Store(JSONObject root) {
		this.root = root;
		for (Object o : list("News")) {
			NewsActions.fillDefaults((JSONObject) o);
		}
	}

	/** Reads the seed, then every other .json file beside it (one an area): their lists join the seed's. */
	static Store load() {
		Path seed = Paths.get(System.getProperty("standin.seed", "stubs/data/seed.json"));
		JSONObject root = read(seed);
		try (DirectoryStream<Path> more = Files.newDirectoryStream(seed.toAbsolutePath().getParent(), "*.json")) {
			List<Path> files = new ArrayList<Path>();
			for (Path f : more) {
				if (!f.getFileName().equals(seed.getFileName())) {
					files.add(f);
				}
			}
			Collections.sort(files);
			for (Path f : files) {
				for (Map.Entry<String, Object> e : read(f).entrySet()) {
					Object had = root.get(e.getKey());
					if (had instanceof JSONArray && e.getValue() instanceof JSONArray) {
						((JSONArray) had).addAll((JSONArray) e.getValue());
					} else {
						root.put(e.getKey(), e.getValue());
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in: cannot read seed folder of " + seed, e);
		}
		return new Store(root);
	}

	private static JSONObject read(Path path) {
		try {
			String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
			return JSON.parseObject(text, Feature.OrderedField);
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in: cannot read seed " + path, e);
		}
	}

	/** A top-level array of the store (created empty when the seed has none). */
	public JSONArray list(String name) {
		JSONArray a = root.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			root.put(name, a);
		}
		return a;
	}

	/** A top-level object of the store (created empty when the seed has none). */
	public JSONObject obj(String name) {
		JSONObject o = root.getJSONObject(name);
		if (o == null) {
			o = new JSONObject(true);
			root.put(name, o);
		}
		return o;
	}

	/** The first element of list whose field equals value, or null. */
	public JSONObject find(String list, String field, String value) {
		for (Object o : list(list)) {
			JSONObject j = (JSONObject) o;
			if (value != null && value.equals(j.getString(field))) {
				return j;
			}
		}
		return null;
	}

	/** The next free numeric id of field in list. */
	public int nextId(String list, String field) {
		int max = 0;
		for (Object o : list(list)) {
			Integer v = ((JSONObject) o).getInteger(field);
			if (v != null && v > max) {
				max = v;
			}
		}
		return max + 1;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public String randomDigits(int n) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < n; k++) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	public static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- users, tokens, SMS codes ----

	public JSONObject userByPhone(String phone) {
		return find("Users", "TelePhone", phone);
	}

	public JSONObject userByToken(String token) {
		return token == null ? null : userByPhone(tokens.get(token));
	}

	public String issueToken(JSONObject user) {
		String t = newToken();
		tokens.put(t, user.getString("TelePhone"));
		return t;
	}

	public String issueSms(String phone) {
		String code = randomDigits(6);
		sms.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis()), ""});
		return code;
	}

	public String smsCode(String phone) {
		String[] s = sms.get(phone);
		return s == null ? null : s[0];
	}

	/** Checks the code issued to phone (and not yet expired); a good code is marked verified. */
	public boolean checkSms(String phone, String code) {
		String[] s = sms.get(phone);
		if (s == null || !s[0].equals(code) || System.currentTimeMillis() - Long.parseLong(s[1]) > SMS_VALID_MS) {
			return false;
		}
		s[2] = "verified";
		return true;
	}

	public boolean smsVerified(String phone) {
		String[] s = sms.get(phone);
		return s != null && "verified".equals(s[2]);
	}

	public void consumeSms(String phone) {
		sms.remove(phone);
	}
}
