/*
 * Opens the intent's data URI in a WebView with JavaScript enabled, rewriting a leading "selvora:"
 * to "http:". Subclasses set up the page in onCreated. They can call into the page with loadJs or
 * evaluateJs, send actions to the shared listener, and read the raw query. Any notifyDataChanged
 * reloads the page.
 */
package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;

/**
 * Shows the intent's address in a WebView; the SDK's scheme "selvora:" loads as "http:".
 */
public class SchemeActivity extends Activity implements IActionContainer {

    /**
     * Static, so it must be set before the activity starts; every instance sends to the same
     * listener.
     */
    private static IActionListener actionListener;

    protected WebView webView;

    public static void setActionListener(IActionListener listener) {
        actionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreated must assign webView, because the URL is loaded right after it returns.
        onCreated(savedInstanceState);
        webView.loadUrl(parseUrl());
    }

    protected void onCreated(Bundle savedInstanceState) {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
    }

    protected String parseUrl() {
        String url = getIntent().getDataString();
        return url == null ? "about:blank" : url.replaceFirst("^selvora:", "http:");
    }

    protected String getQuery() {
        // The query stays percent-encoded; Utils.getParamsMapByUrl decodes it.
        return getIntent().getData() == null ? null : getIntent().getData().getEncodedQuery();
    }

    protected void loadJs(String js) {
        webView.loadUrl("javascript:" + js);
    }

    protected void evaluateJs(String js, ValueCallback<String> callback) {
        // Unlike loadJs, this returns the script's result through the callback.
        webView.evaluateJavascript(js, callback);
    }

    protected void close() {
        finish();
    }

    /**
     * On the UI thread: JS bridge calls come on another.
     */
    protected void sendAction(int action, Bundle args) {
        runOnUiThread(() -> {
            if (actionListener != null) actionListener.handleAction(action, this, args);
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        webView.reload();
    }
}
