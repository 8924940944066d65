/*
 * Shows one web page in a full-screen WebView with JavaScript on. onCreate builds the view and
 * loads whatever pageUrl returns, so a subclass such as SearchActivity picks its page by
 * overriding pageUrl alone.
 */
package com.fenrotec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The community's store page.
 */
public class StoreActivity extends Activity {

	private static String storeUrl="http://gamestore.example";

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A default WebViewClient makes tapped links load inside this WebView instead of going out
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// pageUrl runs inside onCreate, so an override must not need anything that the subclass
		// sets up later.
		webView.loadUrl(pageUrl());
	}

	protected String pageUrl() {
		return storeUrl;
	}

	/**
	 * Runs the script in the page that webView shows.
	 */
	public static void js(WebView webView, String script) {
		// The null callback drops whatever the script returns.
		webView.evaluateJavascript(script, null);
	}
}
