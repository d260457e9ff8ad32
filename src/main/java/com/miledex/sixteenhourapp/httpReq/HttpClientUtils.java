package com.miledex.sixteenhourapp.httpReq;

import com.miledex.sixteenhourapp.json.JsonJoint;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 阻塞式HTTP请求（需在子线程中调用），失败时抛出异常
 */
public class HttpClientUtils {

	/** 新接口地址，post(action, map)按动作名请求时使用 */
	private static final String APP_SERVICE_URL = "https://service.example:29529/AppService.ashx";
	/**
	 * Milliseconds: 15 s to connect and 20 s for each read wait.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;
	private static final String CHARSET = "UTF-8";

	/**
	 * 以JSON字符串为请求体POST到url，返回响应文本
	 */
	public static String sendPost(String url, String param) throws Exception {
		// A null body becomes an empty one, so the request still goes out as a POST with
		// Content-Length 0.
		return request(url, "POST", param == null ? "" : param, "application/json; charset=utf-8");
	}

	/**
	 * 表单请求：method为"POST"时参数放在请求体，否则拼在url后
	 */
	public static String net(String url, Map<String, String> params, String method) throws Exception {
		String query = encodeParams(params);
		if ("POST".equalsIgnoreCase(method)) {
			return request(url, "POST", query, "application/x-www-form-urlencoded; charset=utf-8");
		}
		// Example: url "a?x=1" with params k=v becomes "a?x=1&k=v"; a url without '?' becomes
		// "a?k=v".
		if (query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		// The body is null, so request skips the output stream and the Content-Type header.
		return request(url, "GET", null, null);
	}

	/**
	 * urlOrAction为完整地址时以表单POST；否则当作接口动作名，按JsonJoint拼成请求发到新接口，
	 * 返回响应中的data对象（其中含Result/ResultMsg），没有data时返回整个响应。
	 */
	public static String post(String urlOrAction, Map<String, String> params) throws Exception {
		if (urlOrAction.startsWith("http://") || urlOrAction.startsWith("https://")) {
			return net(urlOrAction, params, "POST");
		}
		// Any other argument is treated as an action name and wrapped by JsonJoint for the fixed
		// service address.
		String res = sendPost(APP_SERVICE_URL, JsonJoint.httpReqDataJoint(urlOrAction, params));
		// new JSONObject throws JSONException when the response is not a JSON object, and this
		// reaches the caller as the declared Exception.
		JSONObject data = new JSONObject(res).optJSONObject("data");
		return data != null ? data.toString() : res;
	}

	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes only between pairs, giving "a=1&b=2".
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as empty, producing "key=".
				String value = entry.getValue() == null ? "" : entry.getValue();
				// URLEncoder applies form encoding, so a space becomes '+'.
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(value, CHARSET));
			}
		}
		return sb.toString();
	}

	private static String request(String url, String method, String body, String contentType)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			if (body != null) {
				// The length is counted in bytes, not chars: "中" is 3 UTF-8 bytes, and
				// fixed-length streaming must match the byte count exactly.
				byte[] bytes = body.getBytes(CHARSET);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// Fixed-length mode sends Content-Length and streams the body without the
				// connection buffering it.
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			// getResponseCode sends the request if it has not gone out yet. Error bodies are never
			// read, because only 2xx responses continue.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			return readAll(conn.getInputStream());
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			conn.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads 4 KB at a time until end of stream.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Decodes once after all bytes have arrived, so multi-byte characters split across
			// chunks stay intact.
			return out.toString(CHARSET);
		} finally {
			in.close();
		}
	}
}
