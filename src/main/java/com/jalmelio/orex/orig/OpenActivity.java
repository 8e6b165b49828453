package com.jalmelio.orex.orig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalmelio.orex.gold.ActivityHelper;
import com.jalmelio.orex.gold.module.open.OpenPage;

public class OpenActivity extends Activity {

	String tag, url, appId, pageId;
	OpenPage page;

	private void handleIntent(Intent intent) {
		if (intent == null)
			return;

		url = intent.getStringExtra("url");
		tag = intent.getStringExtra("tag");
		appId = intent.getStringExtra("appid");
		pageId = intent.getStringExtra("pid");

		if (page != null) {
			page.update(url, tag, appId, pageId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();

		if (intent != null) {
			tag = intent.getStringExtra("tag");
			url = intent.getStringExtra("url");
			appId = intent.getStringExtra("appid");
			pageId = intent.getStringExtra("pid");
		}

		page = new OpenPage(this, url, tag, appId, pageId);
		setContentView(page.getContentView());

		{
			if (page.actionView != null) {
				page.actionView.setOnClickListener(new OpenClickListener(this));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (page != null) {
			page.destroy();
		}
		ActivityHelper.onActivityDestroyed(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (page != null) {
			if (page.handleKeyDown()) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (page != null) {
			page.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (page != null) {
			page.resume();
		}
	}

}
