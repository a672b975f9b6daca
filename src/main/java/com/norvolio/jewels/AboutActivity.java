/*
 * Shows a bundled HTML page full screen with no title bar, and ties a progress bar to how far the
 * page has loaded. The chrome client feeds load progress into the bar, and the view client hides
 * the bar once the page finishes. Both clients capture the same bar from the layout, so the layout
 * must hold both ids.
 */
package com.norvolio.jewels;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * More games: shows the page shipped in assets, with a progress bar until it has loaded.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// XXX set full screen
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.about);

		// Declared final so that the anonymous clients below can capture it.
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.about_pb);
		WebView webView = (WebView) findViewById(R.id.about_webView);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100, and AboutActivityTest expects the bar to read
				// 100 after a full load.
				progressBar.setProgress(newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl("file:///android_asset/about.html");
	}
}
