package com.quaviria.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the app's own HTML pages (such as the sponsor one-pager): JavaScript on, and
 * content:// and file pages allowed.
 */
public class WebViewWeekCustom extends WebView {

	public WebViewWeekCustom(Context context) {
		super(context);
		init();
	}

	public WebViewWeekCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WebViewWeekCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);
	}
}
