/*
 * Shows the privacy policy page in a WebView. It loads the URL held in the shared app state with
 * wide viewport, overview mode and zoom enabled. Its client keeps every link navigation inside the
 * same WebView.
 */
package com.valnetor.temperature.checker.Activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valnetor.temperature.checker.R;

public class PrivacyPolicyActivity extends BaseActivity {

    protected WebView webView;
    ImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        themeSelector = new utils.ActivityHelper(this);
        setContentView(R.layout.activity_privacy_policy);


        webView = findViewById(R.id.webView);

        webView.setWebViewClient(new PolicyWebViewClient());
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(utils.AppState.privacyPolicyUrl);
    }

    private class PolicyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each clicked URL in this same view and returns true, so no external browser is
            // opened.
            view.loadUrl(url);
            return true;
        }
    }
}
