// Stand-in for the Qiniu storage SDK's UploadManager: it really uploads the file, on a background
// thread, by an HTTP POST of its bytes to the storage host (the backend stand-in), and answers the
// handler on the main looper with the key, the outcome and the storage's JSON reply.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {
	private static final String UPLOAD_URL = "http://upload.storage.example/put";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * options is never read here, unlike the Qiniu SDK, which takes extra parameters, a MIME type,
	 * progress reporting and cancellation from it.
	 */
	public void put(final File file, final String key, final String token, final UpCompletionHandler handler,
			UploadOptions options) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseInfo info;
				JSONObject response = null;
				HttpURLConnection conn = null;
				try {
					byte[] data = readFile(file);
					conn = (HttpURLConnection) new URL(uploadUrl(key, token)).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					// The file goes as a raw body with key and token in the query string, whereas
					// the Qiniu SDK's form upload sends them as multipart form fields.
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					try {
						out.write(data);
					} finally {
						out.close();
					}
					int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					String body = in == null ? "" : new String(readAll(in), "UTF-8");
					JSONObject json = parse(body);
					if (status == 200 && json != null) {
						response = json;
						info = new ResponseInfo(status, null);
					} else if (status == 200) {
						info = new ResponseInfo(status, "bad reply from storage: " + body);
					} else {
						String error = json == null ? "" : json.optString("error");
						info = new ResponseInfo(status, error.length() > 0 ? error : "upload failed, HTTP " + status);
					}
				} catch (IOException e) {
					// The failure is reported at once, with no retry as the Qiniu SDK makes.
					info = new ResponseInfo(-1, String.valueOf(e));
				} finally {
					if (conn != null) conn.disconnect();
				}
				final ResponseInfo result = info;
				final JSONObject reply = response;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, result, reply);
					}
				});
			}
		}, "qiniu-upload");
		worker.setDaemon(true);
		worker.start();
	}

	private static JSONObject parse(String body) {
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}

	private static String uploadUrl(String key, String token) throws UnsupportedEncodingException {
		StringBuilder url = new StringBuilder(UPLOAD_URL).append('?');
		if (key != null) url.append("key=").append(URLEncoder.encode(key, "UTF-8")).append('&');
		return url.append("token=").append(URLEncoder.encode(token == null ? "" : token, "UTF-8")).toString();
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
