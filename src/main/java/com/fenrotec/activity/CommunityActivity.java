/*
 * Shows a community web page in a full-screen WebView under a custom title bar, and opens every
 * further page as a new instance of this same activity stacked over a screenshot of the one below.
 * Page script reaches the app through the "callAndroidFunction" bridge: openPage captures the
 * screen into the static screenshot and starts a new instance with a "url" extra, and finishPages
 * closes instances from the top of the static activityStack. An instance started without that
 * extra is the first page: it loads the default address, shows search instead of back, and needs
 * two back presses to close. Other pages slide in on their first resume and slide out on exit.
 * After each page load, a "code" cookie value is handed to the listener, and web file inputs go
 * through an image picker under request code 11.
 */
package com.fenrotec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotec.QGManager;
import com.fenrotec.config.SdkConfig;
import com.fenrotec.resource.ResourceUtil;
import com.fenrotec.view.HorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CommunityActivity extends Activity {

    /**
     * Shared by all instances: openPage writes it just before starting the next page, and that
     * page's onCreate reads it as its background, so it always holds the most recent capture.
     */
    static Drawable screenshot;
    
    private static String defaultUrl="http://gamebbs.example";

    
    String currentUrl;
    /**
     * Every instance adds itself in onCreate and removes itself in both finish and onDestroy, so
     * the last element is the topmost open page; removing an instance that is already gone just
     * returns false.
     */
    static List<Activity> activityStack = new ArrayList<Activity>();

    // Query string with the product code and the logged-in user's credentials
    static String queryParams;

    static {
        // Built once when the class is first loaded, so a later change of uid or login token does
        // not show up here.
        queryParams = "?productCode=" + SdkConfig.productCode + "&sdk_uid=" + QGManager.getUID()
                + "&platform=android&auth_token=" + QGManager.getLoginToken();
    }
    
	WebView webView;
	ProgressBar progressBar;
	int progress;

	// 截屏界面的背景
	private ImageView backgroundView;

	private ImageButton backButton,storeButton,closeButton,searchButton;
	TextView titleView;
	boolean isFirstPage;
	
	private HorizontalScrollView scrollContainer;
	/**
	 * Lets the slide-in animation run only on the first onResume; it is cleared after the first
	 * call.
	 */
	private boolean animateOnResume=true;
	/**
	 * When false, exitPage on a non-first page does nothing at all, not even finish.
	 */
	public boolean canAnimateExit=true;
	private int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The status bar colour call only exists from API 21, so older devices keep their default
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = getWindow();
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(Color.RED);
		}

		// Must run before setContentView, because the window feature cannot be requested once
		// content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getId(this, "R.layout.qg_activity_community"));
		// Loads the SDK config if nothing has loaded it yet, e.g. when this activity is the first
		// one started.
		if(TextUtils.isEmpty(SdkConfig.configValue))
			SdkConfig.loadConfig(this);
		
		Intent intent=getIntent();
		String loadUrl=intent.getStringExtra("url");
		// A missing "url" extra marks the root page; every page opened through openPage always
		// carries one.
		isFirstPage = loadUrl==null;

		webView = (WebView) findViewById(ResourceUtil.getId(this, "R.id.root"));
		progressBar = (ProgressBar) findViewById(ResourceUtil.getId(this,
				"R.id.progressBar"));
		scrollContainer=(HorizontalScrollView)findViewById(ResourceUtil.getId(this,
                "R.id.mContainer"));
		backgroundView=(ImageView)findViewById(ResourceUtil.getId(this,
                "R.id.background"));
		titleView=(TextView)findViewById(ResourceUtil.getId(this, "R.id.qg_txt_community_title"));
		searchButton=(ImageButton)findViewById(ResourceUtil.getId(this, "R.id.btn_search"));
		backButton=(ImageButton)findViewById(ResourceUtil.getId(this, "R.id.btn_back"));
		closeButton=(ImageButton)findViewById(ResourceUtil.getId(this, "R.id.btn_close"));
		storeButton=(ImageButton)findViewById(ResourceUtil.getId(this, "R.id.btn_store"));
		
		// On the root page this may still hold a capture left by an earlier session, since the
		// static field is never cleared.
		if(screenshot!=null){
			backgroundView.setBackground(screenshot);			
		}
		
		scrollContainer.setIsFirstPage(isFirstPage);
		if(isFirstPage){
			searchButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		}else{
			searchButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
		}
		
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommunityActivity.this, SearchActivity.class);
				startActivity(intent);
				
				
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitPage(webView);
			}
		});
		
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitPage(webView);
            }
        });
		
		storeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommunityActivity.this, StoreActivity.class);
				startActivity(intent);
			}
		});
		
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setUserAgentString("gameClientAndroid");
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);

		webSettings.setAppCachePath(getCacheDir().getAbsolutePath());

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		// Both bridge methods post their work to the UI thread, because script calls arrive on a
		// WebView background thread.
		webView.addJavascriptInterface(new JsInterface(), "callAndroidFunction");

		webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any address containing the wallet host opens VoucherCenterActivity instead of
				// loading; every other address is loaded in this same view, and true is returned
				// so the system never hands it to another app.
				if(!TextUtils.isEmpty(url)&&url.contains("wallet.example")){
					Intent voucherIntent = new Intent(CommunityActivity.this, VoucherCenterActivity.class);
					startActivityForResult(voucherIntent, VoucherCenterActivity.RESULT_SUCCESS);
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			public void onLoadResource(WebView view, String url) {
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				StoreActivity.js(webView, "qgsdk_show_header_nav('none')");
				
				CookieManager cookieManager = CookieManager.getInstance();
				String cookieStr = cookieManager.getCookie(url);
				// Prefixing "; " lets a code cookie in first position match too: "a=1; code=XY;
				// b=2" becomes "; a=1; code=XY; b=2", splits into ["; a=1", "XY; b=2"], and the
				// text before ";" gives "XY"; for a lone "code=XY" there is no ";" and the whole
				// "XY" is used.
				if(cookieStr!=null&&("; "+cookieStr).contains("; code=")){
					String[] split = ("; "+cookieStr).split("; code=", -1);
					int index = split[1].indexOf(";");
					String code = index >= 0 ? split[1].substring(0, index) : split[1];
					QGManager.mQGAPIListener.onUpdateResult(code);
				}
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load rather than proceeding.
				handler.cancel();
			}

			@Override
			public void onPageCommitVisible(WebView view, String url) {
				StoreActivity.js(webView, "qgsdk_show_header_nav('none')");
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
					WebResourceError error) {
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			public void onReceivedTitle(WebView view, String title) {
			}

			public void onProgressChanged(WebView view, int newProgress) {
				// 100 hides the bar; any other value shows it again if hidden and sets its level,
				// so a new load brings it back.
				if (newProgress == 100) {
					progress = newProgress;
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progress = newProgress;
					progressBar.setProgress(progress);
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Kept for onActivityResult, which answers this callback when request code 11
				// returns.
				CommunityActivity.this.filePathCallback = filePathCallback;

				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				if (fileChooserParams != null
						&& fileChooserParams.getAcceptTypes() != null
						&& fileChooserParams.getAcceptTypes().length > 0) {
					String type = "";
					// Joins accept types with "|" and trims the trailing one: ["image/png",
					// "image/jpeg"] gives "image/png|image/jpeg|" and then "image/png|image/jpeg".
					for (String str : fileChooserParams.getAcceptTypes()) {
						type += str + "|";
					}
					i.setType(type.substring(0, type.length() - 1));
				} else {
					i.setType("image/*");
				}
				startActivityForResult(i, 11);
				return true;
			}
		});

		currentUrl=isFirstPage?defaultUrl:loadUrl;
		
		screenWidth=getResources().getDisplayMetrics().widthPixels;
		
		// Registered before loading so that script on the page can already count this page in
		// finishPages.
		activityStack.add(this);
		webView.loadUrl(currentUrl);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		// Slides the web content in from the right edge over 300 ms, once per non-first page;
		// returning from a search or store screen does not replay it.
		if(animateOnResume&&!isFirstPage){
			TranslateAnimation animation=new TranslateAnimation(screenWidth, 0, 0, 0);
			animation.setDuration(300);
			webView.startAnimation(animation);
		}
		
		animateOnResume=false;
	}
	
	@Override
	public void finish() {
		activityStack.remove(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		activityStack.remove(this);
		super.onDestroy();
	}

	protected ValueCallback<Uri[]> filePathCallback;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent means the picker was cancelled, which is answered with an empty array;
		// otherwise the content URI is resolved to a file path through the media DATA column, and
		// a missing row or column also gives an empty array.
		if (data != null && requestCode == 11) {
			Uri uri = data.getData();
			ContentResolver resolver = getContentResolver();
			Cursor cursor = resolver.query(uri, null, null, null, null);
			String path = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(Media.DATA);
					if (index >= 0)
						path = cursor.getString(index);
				}
				cursor.close();
			}
			filePathCallback.onReceiveValue(path == null ? new Uri[] {} : new Uri[] { Uri.fromFile(new File(
					path)) });
		} else if (requestCode == 11) {
			filePathCallback.onReceiveValue(new Uri[] {});
		}
	}

	// Captures the current screen as the next page's background, then opens the url in a new page
	private void openPage(String url){
		// Takes the window's drawing cache and crops off everything above the visible frame: with
		// top 60 on a 1080x1920 display, the bitmap starts at y 60 and is 1080x1860.
		View decorView = getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap drawingCache = decorView.getDrawingCache();
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int top = rect.top;
		System.out.println(top);
		Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, top,
				getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight() - top);
		decorView.destroyDrawingCache();
		// Stored statically because the new instance reads it in its own onCreate.
		screenshot = new BitmapDrawable(bitmap);
		Intent intent = new Intent(this, CommunityActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	// Finishes up to count pages from the top of the stack
	private void finishPages(int count){
		// Each finish() removes the top instance from activityStack through the override, so the
		// next pass reaches the page below; a count of zero or less does nothing, and a count of 5
		// with 3 pages open finishes 3 and stops.
		for (; activityStack.size() > 0 && count > 0; count--) {
			activityStack.get(activityStack.size() - 1).finish();
		}
	}

	/**
	 * Public methods here are callable from page script; each one hops to the UI thread before
	 * touching the activity.
	 */
	public final class JsInterface {

		@JavascriptInterface
		public void openPage(final String url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CommunityActivity.this.openPage(url);
				}
			});
		}

		@JavascriptInterface
		public void finishPages(final int count) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CommunityActivity.this.finishPages(count);
				}
			});
		}
	}
	
	private long lastBackPressTime;
	
	@Override
	public void onBackPressed() {
		// On the root page a first press only shows a prompt and records the time; a second press
		// within 2000 ms closes it. Presses at 10000 and 11500 ms close it, while a second press
		// at 12500 ms shows the prompt again and resets the time.
		if(isFirstPage){
			long time=System.currentTimeMillis();
			if(time-lastBackPressTime>2000){
				Toast.makeText(this, ResourceUtil.getId(this, "R.string.qg_exit_prompt"), Toast.LENGTH_SHORT).show();
				lastBackPressTime=time;
			}else{
				exitPage(webView);
			}
		}else{
			exitPage(webView);
		}
	}

	private void exitPage(View view){
		// The root page closes at once; other pages slide out to the right, and fill-after keeps
		// them off screen until they close.
		if(isFirstPage){
			finish();
		}else{
			if(canAnimateExit){
				TranslateAnimation animation=new TranslateAnimation( 0, screenWidth, 0, 0);
				animation.setDuration(300);
				animation.setFillAfter(true);
				animation.setFillBefore(false);
				animation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						finish();
					}
				});
				// Finish is requested both when the animation ends and by this 300 ms delayed
				// post, so either path ends the page.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 300);
				
				view.startAnimation(animation);
			}
		}
	}
}
