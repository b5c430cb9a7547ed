/*
 * createIntent puts the page type in an intent. On start, the activity fills the screen with a
 * WebView that loads the matching asset and titles the screen to match.
 */
package com.quanolor.memorandum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the user agreement (type 0) or the privacy policy (type 1) from the assets.
 */
public class WebViewActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than 0 gives the privacy policy, and a missing extra defaults to the
        // agreement.
        boolean agreement = getIntent().getIntExtra("type", 0) == 0;
        setTitle(agreement ? "用户协议" : "隐私政策");
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/" + (agreement ? "user_agreement.html" : "privacy_policy.html"));
    }
}
