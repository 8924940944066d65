/*
 * Reuses StoreActivity's whole WebView setup and changes only the URL that pageUrl hands to its
 * onCreate.
 */
package com.fenrotec.activity;

/**
 * The community's search page.
 */
public class SearchActivity extends StoreActivity {

	private static String searchUrl="http://gamebbs.example/search";

	@Override
	protected String pageUrl() {
		return searchUrl;
	}
}
