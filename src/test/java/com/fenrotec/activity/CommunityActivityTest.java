/*
 * Robolectric tests that drive CommunityActivity from outside: by the intent extra "url", by
 * clicks on its buttons, and by calling its WebView clients and script bridge directly. They then
 * check through Robolectric shadows what the page loaded, ran, started, showed or finished. open
 * builds a fully set-up page, where a null url means the first page, and web finds the page's
 * WebView by the id root.
 */
package com.fenrotec.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.fenrotec.QGManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {

	private static CommunityActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityActivity.class);
		if (url != null) {
			intent.putExtra("url", url);
		}
		// setup() runs the lifecycle through resume and makes the page visible, so its first load
		// has already happened when a test looks.
		return Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
	}

	private static ShadowWebView web(Activity page) {
		return shadowOf((WebView) page.findViewById(com.obvifen.x3dgame.R.id.root));
	}

	@Test
	public void firstPageLoadsDefaultWithSearch_otherPageLoadsItsUrlWithBack() {
		CommunityActivity first = open(null);
		// No url gives the default forum address with search shown and back hidden; a given url
		// loads that address and swaps the two buttons.
		assertEquals("http://gamebbs.example", web(first).getLastLoadedUrl());
		assertEquals(View.VISIBLE, first.findViewById(com.obvifen.x3dgame.R.id.btn_search).getVisibility());
		assertEquals(View.GONE, first.findViewById(com.obvifen.x3dgame.R.id.btn_back).getVisibility());
		CommunityActivity topic = open("http://gamebbs.example/topic/1");
		assertEquals("http://gamebbs.example/topic/1", web(topic).getLastLoadedUrl());
		assertEquals(View.GONE, topic.findViewById(com.obvifen.x3dgame.R.id.btn_search).getVisibility());
		assertEquals(View.VISIBLE, topic.findViewById(com.obvifen.x3dgame.R.id.btn_back).getVisibility());
	}

	@Test
	public void searchAndStoreOpenTheirPages() {
		CommunityActivity first = open(null);
		first.findViewById(com.obvifen.x3dgame.R.id.btn_search).performClick();
		// Each getNextStartedActivity takes one intent off the queue, so the first call gets
		// search's intent and the second gets store's.
		Intent search = shadowOf(first).getNextStartedActivity();
		first.findViewById(com.obvifen.x3dgame.R.id.btn_store).performClick();
		Intent store = shadowOf(first).getNextStartedActivity();
		// The captured intents are started for real to see which page each one loads.
		SearchActivity searchPage = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		StoreActivity storePage = Robolectric.buildActivity(StoreActivity.class, store).setup().get();
		assertEquals("http://gamebbs.example/search", shadowOf(searchPage.webView).getLastLoadedUrl());
		assertEquals("http://gamestore.example", shadowOf(storePage.webView).getLastLoadedUrl());
	}

	@Test
	public void walletLinkOpensTopUp_unpaidLeavesPage_otherLinkLoadsHere() {
		CommunityActivity first = open(null);
		WebView view = first.webView;
		// true means the page takes over the wallet link. It must start the top-up screen for a
		// result, using VoucherCenterActivity.RESULT_SUCCESS as the request code.
		assertTrue(web(first).getWebViewClient().shouldOverrideUrlLoading(view, "http://wallet.example/pay"));
		ShadowActivity.IntentForResult topUp = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(VoucherCenterActivity.class.getName(), topUp.intent.getComponent().getClassName());
		assertEquals(VoucherCenterActivity.RESULT_SUCCESS, topUp.requestCode);
		// A cancelled top-up loads nothing new, so the last URL is still the default page.
		shadowOf(first).receiveResult(topUp.intent, Activity.RESULT_CANCELED, null);
		assertEquals("http://gamebbs.example", web(first).getLastLoadedUrl());
		// Any other link is loaded in this same WebView.
		web(first).getWebViewClient().shouldOverrideUrlLoading(view, "http://gamebbs.example/topic/2");
		assertEquals("http://gamebbs.example/topic/2", web(first).getLastLoadedUrl());
	}

	@Test
	public void finishedPageRunsHeaderScriptAndHandsOnCode() {
		List<String> codes = new ArrayList<String>();
		// The static listener is replaced by a list, so each code the page hands on becomes one
		// entry.
		QGManager.mQGAPIListener = codes::add;
		CommunityActivity first = open(null);
		CookieManager.getInstance().setCookie("http://gamebbs.example/login", "code=abc123");
		// The second cookie shares the URL, so only the value of code, abc123, must be picked out
		// of the cookie string.
		CookieManager.getInstance().setCookie("http://gamebbs.example/login", "lang=en");
		// onPageFinished is called by hand, so the header script and the cookie read run without a
		// real page load.
		web(first).getWebViewClient().onPageFinished(first.webView, "http://gamebbs.example/login");
		assertEquals("qgsdk_show_header_nav('none')", web(first).getLastEvaluatedJavascript());
		assertEquals("[abc123]", codes.toString());
	}

	@Test
	public void backOnFirstPageWarnsThenCloses_otherPagesLeave() {
		CommunityActivity first = open(null);
		// The first back press only warns with the exit prompt; a second press on the same page
		// finishes it.
		first.onBackPressed();
		assertEquals(first.getString(com.obvifen.x3dgame.R.string.qg_exit_prompt), ShadowToast.getTextOfLatestToast());
		assertFalse(first.isFinishing());
		first.onBackPressed();
		assertTrue(first.isFinishing());
		CommunityActivity topic = open("http://gamebbs.example/topic/1");
		topic.onBackPressed();
		CommunityActivity other = open("http://gamebbs.example/topic/2");
		other.findViewById(com.obvifen.x3dgame.R.id.btn_close).performClick();
		// The clock is run 300 ms ahead so that anything the close button posts with a delay has
		// run before both pages are checked.
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(topic.isFinishing() && other.isFinishing());
	}

	@Test
	public void fileChooserHandsPickedPath_noRowNoPathColumnOrCancelledHandsNothing() {
		// The page reads picked images through this provider under the test.images authority, so
		// the provider's answer to the query decides what the page hands back.
		ShadowContentResolver.registerProviderInternal("test.images", new ContentProvider() {
			public boolean onCreate() { return true; }
			// image 1 has a path, image 2 has no row, image 3 has no path column
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				String id = uri.getLastPathSegment();
				MatrixCursor cursor = new MatrixCursor(new String[] {id.equals("3") ? "title" : "_data"});
				if (!id.equals("2")) {
					cursor.addRow(new Object[] {"/sdcard/DCIM/a.png"});
				}
				return cursor;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
		CommunityActivity first = open(null);
		List<Uri[]> answers = new ArrayList<Uri[]>();
		// Four picks in turn: ids 1 to 3 come back as RESULT_OK with their content Uri, and the
		// null round is a cancelled chooser with no data.
		for (String id : new String[] {"1", "2", "3", null}) {
			Intent picked = id == null ? null : new Intent().setData(Uri.parse("content://test.images/" + id));
			// Each round opens a fresh chooser request, and each round must end with exactly one
			// answer added, even when nothing was found.
			web(first).getWebChromeClient().onShowFileChooser(first.webView, answers::add, null);
			ShadowActivity.IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
			assertEquals(11, pick.requestCode);
			shadowOf(first).receiveResult(pick.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
		}
		assertArrayEquals(new Uri[] {Uri.parse("file:///sdcard/DCIM/a.png")}, answers.get(0));
		for (int i = 1; i < 4; i++) {
			assertEquals(0, answers.get(i).length);
		}
	}

	@Test
	public void pageOpensPageOverItsScreenshot_andFinishesTopPages() {
		CommunityActivity first = open(null);
		// The bridge is fetched under the name the page's script calls it by, callAndroidFunction.
		CommunityActivity.JsInterface bridge =
				(CommunityActivity.JsInterface) web(first).getJavascriptInterface("callAndroidFunction");
		bridge.openPage("http://gamebbs.example/topic/3");
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals("http://gamebbs.example/topic/3", next.getStringExtra("url"));
		// openPage starts the next page with the url as an extra and also keeps a static
		// screenshot.
		assertNotNull(CommunityActivity.screenshot);
		CommunityActivity second = Robolectric.buildActivity(CommunityActivity.class, next).setup().get();
		CommunityActivity third = open("http://gamebbs.example/topic/4");
		// finishPages(2) must close the two newest pages, third and second, and leave the first
		// one open.
		bridge.finishPages(2);
		assertTrue(third.isFinishing() && second.isFinishing());
		assertFalse(first.isFinishing());
	}
}
