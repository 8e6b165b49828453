// Stand-in for the orex ad service (missing from the first commit): only the members the code calls; it serves no ad.
package com.jalmelio.orex.gold.module.open;

import android.app.Activity;
import android.view.View;

import com.jalmelio.orex.orig.view.ObservableWebView;

/** An ad's landing page: the url in a web view; it has no action view. */
public class OpenPage {
    public View actionView;
    private final ObservableWebView webView;

    public OpenPage(Activity activity, String url, String tag, String appId, String pageId) {
        webView = new ObservableWebView(activity);
        update(url, tag, appId, pageId);
    }

    public View getContentView() {
        return webView;
    }

    public void update(String url, String tag, String appId, String pageId) {
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** Goes back in the page's history; false when there is none, so the key closes the page. */
    public boolean handleKeyDown() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void destroy() {
        webView.destroy();
    }
}
