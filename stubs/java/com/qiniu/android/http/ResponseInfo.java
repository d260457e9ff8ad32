// Stand-in for the Qiniu storage SDK: the outcome of one upload (HTTP status, error text or null).
package com.qiniu.android.http;

public final class ResponseInfo {
	/** HTTP status of the upload, or -1 when no answer came. */
	public final int statusCode;
	/** Null on success, otherwise why the upload failed. */
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	@Override
	public String toString() {
		return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
	}
}
