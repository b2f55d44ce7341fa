/*
 * Shows the terms page from Api.URL_TERMS in a JavaScript-enabled WebView, with a progress bar
 * visible until the first page finishes loading. Links are kept inside the same WebView, and the
 * action bar's up arrow acts as back.
 */
package com.solmerio.cabdriver.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.controllers.Api;

public class ActivityTerms extends AppCompatActivity {
	private static final String TAG = "ACS";
	private WebView mWebView;
	private ProgressBar mProgress;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mWebView = (WebView) findViewById(R.id.webview);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The spinner is shown before loading starts and is only ever hidden, by onPageFinished;
		// later link loads do not show it again.
		mProgress.setVisibility(View.VISIBLE);
		mWebView.setWebViewClient(new WebViewClient() {
			// Loading every clicked URL in this same view and returning true keeps navigation
			// inside the activity instead of handing the link to another app.
			@Override public boolean shouldOverrideUrlLoading(
					WebView view, String url) {
				Log.i(TAG, "Processing webview url click...");
				view.loadUrl(url);
				return true;
			}

			// Runs after each finished load, including pages reached by links, but hiding an
			// already hidden bar changes nothing.
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "Finished loading URL: " + url);
				mProgress.setVisibility(View.GONE);
			}
		});
		mWebView.loadUrl(Api.URL_TERMS);
	}

	/**
	 * The home id is the up arrow enabled in onCreate; it behaves like the back key, and other
	 * items go to the default handling.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
