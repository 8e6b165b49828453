/*
 * Shows one of two documents in a WebView, chosen by the "which" extra: 1 loads a bundled asset
 * page titled as the user agreement, and any other value loads the remote privacy policy. The
 * toolbar's navigation button finishes the activity. ProgressChromeClient hides the loading view
 * once loading reaches 85 percent.
 */
package com.evrevio.videopaper.setting.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.common.base.BaseActivity;

public class WhiteListActivity extends BaseActivity {

    private TextView titleView;
    private WebView webView;
    private View loadingView;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        webView = findViewById(R.id.web_view);
        titleView = findViewById(R.id.web_view_title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebChromeClient(new ProgressChromeClient());

        // Falls back to 1, the agreement page, when the extra is missing.
        int which = getIntent().getIntExtra("which", 1);

        if (which == 1) {
            titleView.setText("用户协议");
            webView.loadUrl("file:////android_asset/wallpaper_proly.html");
        } else {
            titleView.setText("隐私政策");
            webView.loadUrl("http://mobile.policy.example/misc/?do=Policy.Privacy&name=demo");
        }
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.v("WallpaperLog", "progress == " + newProgress);
            // The loading view is hidden from 85 percent on, not only at 100; each progress value
            // is also logged.
            if (newProgress >= 85) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
