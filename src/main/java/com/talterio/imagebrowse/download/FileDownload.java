/*
 * Fetches a URL over HttpURLConnection on the calling thread and streams the body into a file,
 * creating missing parent directories. A non-200 status or any I/O error surfaces as IOException.
 * If writing had begun, the half-written file is deleted.
 */
package com.talterio.imagebrowse.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载：在调用线程上把 url 的内容写入 saveTarget，失败时抛出异常且不留下残缺文件。
 */
public class FileDownload {

	public void download(String urlAddress, String saveTarget) throws IOException {
		// The address is trimmed before parsing, so leading or trailing spaces do not break the
		// URL. The original text still appears in the error message.
		HttpURLConnection conn = (HttpURLConnection) new URL(urlAddress.trim())
				.openConnection();
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(15000);
		File target = new File(saveTarget);
		InputStream is = null;
		OutputStream os = null;
		boolean done = false;
		try {
			// Getting the code sends the request, and a redirect or error status is rejected
			// before any file is touched.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + urlAddress);
			}
			File dir = target.getParentFile();
			if (dir != null && !dir.exists()) {
				// The mkdirs result is not checked; if it fails, opening the stream below throws
				// instead.
				dir.mkdirs();
			}
			is = conn.getInputStream();
			os = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			os.flush();
			done = true;
		} finally {
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
			conn.disconnect();
			// os is non-null only once the file was opened. A failure before that, such as a 404,
			// leaves any existing file at the target untouched.
			if (!done && os != null) {
				target.delete();
			}
		}
	}
}
