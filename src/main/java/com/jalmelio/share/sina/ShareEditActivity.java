package com.jalmelio.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalmelio.share.R;

/**
 * 微博分享编辑页：编辑标题、描述和链接组成的文字，发送交给微博客户端
 */
public class ShareEditActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_edit_activity);
		Intent in = getIntent();
		final EditText editText = (EditText) findViewById(R.id.share_edit_text);
		editText.setText(in.getStringExtra("sharetitle") + "\n" + in.getStringExtra("sharedes")
				+ "\n" + in.getStringExtra("shareurl"));
		findViewById(R.id.share_edit_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
				send.setPackage("com.sina.weibo");
				if (send.resolveActivity(getPackageManager()) == null) {
					Toast.makeText(ShareEditActivity.this, R.string.share_no_app, Toast.LENGTH_SHORT).show();
				} else {
					startActivity(send);
				}
				finish();
			}
		});
	}
}
