/*
 * Opens the page named by the EXTRA_WEB_VIEW_URL intent extra in a WebView with JavaScript
 * enabled. Back steps through the WebView's history before the usual handling. The close icon
 * finishes the activity.
 */
package com.welrovan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.rockstargames.samp.R;

public final class WebViewActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((WebView) findViewById(R.id.webview)).getSettings().setJavaScriptEnabled(true);
        ((WebView) findViewById(R.id.webview)).setWebViewClient(new WebViewActivity.UrlOverrideClient());
        ((WebView) findViewById(R.id.webview)).loadUrl(String.valueOf(getIntent().getStringExtra("EXTRA_WEB_VIEW_URL")));
        ((ImageView) findViewById(R.id.close)).setOnClickListener((View v) -> onCloseClick(v));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back with history goes one page back and consumes the key. Otherwise, and when the
            // lookup throws, the key goes to the default handling, which closes the activity.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && ((WebView) findViewById(R.id.webview)).canGoBack()) {
                ((WebView) findViewById(R.id.webview)).goBack();
                return true;
            }
        } catch (Exception ignored) {
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onCloseClick(View view) {
        finish();
    }

    // Keeps every link inside this WebView.
    public final class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false means the WebView continues loading the request itself.
            return false;
        }
    }

}
