// Stand-in for the Qiniu storage SDK: upload options. The app passes none (null), so it carries nothing.
package com.qiniu.android.storage;

public final class UploadOptions {
	private UploadOptions() {
	}
}
