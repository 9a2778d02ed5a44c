package com.quaviria.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView hosting the discussion forum page, which runs JavaScript and keeps its state in DOM
 * storage.
 */
public class WebViewDiscussion extends WebView {

	public WebViewDiscussion(Context context) {
		super(context);
		init();
	}

	public WebViewDiscussion(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WebViewDiscussion(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
