/*
 * Full-screen WebView that loads the URL passed in the landingUrl extra.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The landing page: shows the web page named by the extra "landingUrl" (the provider's sign-up
 * form), opened from ConnectionChooseQRLandingActivity and ConnectionFirstStepShowDataActivity.
 */
public final class ConnectionLandingPageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String url = getIntent().getStringExtra("landingUrl");
        // Without the extra, about:blank is shown rather than passing null to loadUrl.
        webView.loadUrl(url != null ? url : "about:blank");
    }
}
