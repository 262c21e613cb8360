/*
 * Activity that loads the URL from the "startUrl" extra into a WebView with JavaScript enabled. It
 * moves a progress bar while the page loads and puts the page title in the action bar. Back steps
 * through the WebView history first; when there is none and the "fromAd" extra was true, it opens
 * MainActivity and then still passes the key to the base handling.
 */
package com.raltevo.baoxian.widget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.BaseActivity;
import com.raltevo.baoxian.activity.MainActivity;

/**
 * 网页：打开 startUrl，标题取网页标题
 */
public class WebViewPager extends BaseActivity {
	WebView webview;
	ProgressBar progressBar;
	boolean fromAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_webview);
		fromAd = getIntent().getBooleanExtra("fromAd", false);

		webview = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// Hides the bar once loading reaches 100; nothing here makes it visible again.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}

			public void onReceivedTitle(WebView view, String title) {
				setActionBarTitle(title);
			}
		});
		// A plain WebViewClient keeps link clicks loading inside this WebView instead of passing
		// them to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("startUrl"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
				// Returning true consumes the key, so the activity stays open while there is page
				// history.
				return true;
			}
			// 从广告推送进来时，返回到主页
			if (fromAd) {
				openActivity(MainActivity.class);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
