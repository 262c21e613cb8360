/*
 * Shows an agent's web page in a WebView, with the host name built from the "uid" extra.
 * JavaScript is enabled and caching is off. A progress bar follows the load and hides at 100. Load
 * errors clear the page history, and the back key moves through web history before leaving the
 * screen.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.raltevo.baoxian.R;

public class AgentInfoActivity extends BaseActivity {
	WebView webview;
	String uid = null;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_webview);
		uid = getIntent().getStringExtra("uid");

		initResource();
		// The uid is placed in the subdomain, so each agent's page is served from its own host.
		webview.loadUrl("http://agent" + uid + ".portal.example/");
	}

	private void initResource() {
		webview = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				progressBar.postInvalidate();

				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Clearing history here means canGoBack is false afterwards, so the back key
				// leaves the activity.
				view.clearHistory();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
