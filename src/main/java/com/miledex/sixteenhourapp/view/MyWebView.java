package com.miledex.sixteenhourapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 带页面与App交互的WebView。
 * 页面通过 window.app.htmlToAppAction(type, json) 把事件交给App（type如"7"图片浏览、"5"/"9"相关新闻、
 * "8"广告、"1"/"2"/"3"分享、"4"点赞），通过 window.app.htmlLiveAction() 通知直播模式；
 * 回调都在主线程执行。页面图片在文字加载完成后才加载（loadImage）。
 */
public class MyWebView extends WebView {

	/** Name of the bridge object the page sees. */
	public static final String JS_NAME = "app";

	public interface OnHtmlToAppListener {
		void htmlToAppAction(String type, String json);
	}

	public interface OnHtmlLiveListener {
		void htmlLiveAction();
	}

	private OnHtmlToAppListener onHtmlToAppListener;
	private OnHtmlLiveListener onHtmlLiveListener;
	private String moduleId = "";
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public MyWebView(Context context) {
		super(context);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// Text first: pictures are held back until the page has loaded.
		settings.setBlockNetworkImage(true);
		addJavascriptInterface(new JsBridge(), JS_NAME);
		// Callers set their own WebViewClient, so the chrome client releases the pictures for
		// pages whose owner never calls loadImage.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					loadImage();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void setOnHtmlToAppListener(OnHtmlToAppListener listener) {
		onHtmlToAppListener = listener;
	}

	public void setOnHtmlLiveListener(OnHtmlLiveListener listener) {
		onHtmlLiveListener = listener;
	}

	/**
	 * The plate (module) id of the article, which the page can read through the bridge.
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId == null ? "" : moduleId;
	}

	/**
	 * Loads the pictures held back while the page was loading.
	 */
	public void loadImage() {
		WebSettings settings = getSettings();
		if (!settings.getLoadsImagesAutomatically()) {
			settings.setLoadsImagesAutomatically(true);
		}
		settings.setBlockNetworkImage(false);
	}

	/** Methods the page calls; they run on a WebView thread, so work is posted to the UI thread. */
	public class JsBridge {

		@JavascriptInterface
		public void htmlToAppAction(final String type, final String json) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (onHtmlToAppListener != null && type != null) {
						onHtmlToAppListener.htmlToAppAction(type, json == null ? "" : json);
					}
				}
			});
		}

		@JavascriptInterface
		public void htmlLiveAction() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (onHtmlLiveListener != null) {
						onHtmlLiveListener.htmlLiveAction();
					}
				}
			});
		}

		@JavascriptInterface
		public String getModuleId() {
			return moduleId;
		}
	}
}
