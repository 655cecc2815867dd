/*
 * Shows a full-screen web page whose address comes from the launching intent's "url" extra. The
 * page loads in a WebView with JavaScript on, and a progress bar disappears once loading reaches
 * 100. The close image does not just finish this screen: it restarts the host app from its
 * launcher activity in a fresh task.
 */
package com.garvotia.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class AdvertActivity extends Activity {

    protected static final String TAG = AdvertActivity.class.getName();

    private ImageView mClose;
    private WebView mContentWebview;
    private WebSettings mContentSettings;
    private ProgressBar mProgressBar;
    private RelativeLayout mRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        // The no-title feature has to be requested before setContentView, because requesting a
        // window feature after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_advert);


        mContentWebview = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mContentWebview.setWebViewClient(new WebViewClient());
        mContentSettings = mContentWebview.getSettings();


        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mClose = (ImageView) findViewById(R.id.imageView);

        Intent i = getIntent();

        if (i != null) {

            mContentSettings.setJavaScriptEnabled(true);
            // The chrome client is what reports load progress; without it the progress bar would
            // never be hidden.
            mContentWebview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress >= 100) { // The progress scale goes from 0 to 100
                        // Hide the bar once the page is loaded
                        mProgressBar.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });

            // With no "url" extra nothing is loaded, so the progress bar stays visible.
            if (extras.getString("url") != null) {
                mContentWebview.loadUrl(extras.getString("url"));
            }

        }

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(getPackageName());
                ComponentName componentName = intent.getComponent();
                // makeRestartActivityTask builds an intent that clears the current task and starts
                // the launcher activity as its new root, so the back stack, including this advert,
                // is dropped.
                startActivity(IntentCompat.makeRestartActivityTask(componentName));
            }
        });

    }
}
