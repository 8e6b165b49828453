/*
 * Shows a grid of share targets for the SharePOJO passed in the launching intent under
 * "SHAREPOJO", and sends that content to QQ, Qzone, WeChat chat or timeline, Sina Weibo, or a
 * system text chooser. onCreate builds the views first and then the SDK clients, so wxApi, tencent
 * and handler are set before any tap is handled. QQ and Qzone outcomes reach uiListener, which
 * turns cancel, error and completion into handler messages 1, 2 and 3 that toast and finish. Weibo
 * either reuses a stored token or runs SSO, whose result comes through onActivityResult, and then
 * hands off to ShareEditActivity. onShareItemSelected and onShareDone are empty methods a subclass
 * can override.
 */
package com.jalmelio.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrevio.videopaper.common.net.NetUtils;
import com.jalmelio.share.R;
import com.jalmelio.share.pojo.SharePOJO;
import com.jalmelio.share.sina.ShareEditActivity;
import com.jalmelio.share.sina.SinaAuthStore;
import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.a.c;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 分享界面基类
 */
public class BaseShareActivity extends Activity {


	private GridView gridView;
	private IWXAPI wxApi;
	private Tencent tencent;
	private QQShare qqShare;
	private QzoneShare qzoneShare;
	private  com.sina.weibo.sdk.a.a.a weiboSsoHandler;
	private Handler handler;
	private a_2 weiboToken= null;
	private SharePOJO sharePojo;
	/**
	 * Receives QQ and Qzone share outcomes and only posts a message to handler, so the toast and
	 * finish happen in handleMessage; handler must already exist, which initShareSdks ensures
	 * during onCreate.
	 */
	IUiListener uiListener = new IUiListener() {

		@Override
		public void onCancel() {

			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(UiError arg0) {

			handler.sendEmptyMessage(2);
		}

		@Override
		public void onComplete(Object arg0) {

			// The analytics event is recorded before success is reported.
			MobclickAgent.onEvent(BaseShareActivity.this, "LD_click_setting_mark");
			
			handler.sendEmptyMessage(3);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		// Launchers must put a SharePOJO under this key, because the adapter and every share path
		// read it directly.
		sharePojo = getIntent().getParcelableExtra("SHAREPOJO");
		// initViews runs before initShareSdks; no tap can be delivered until onCreate returns, so
		// wxApi and tencent are set by then.
		initViews();
		initShareSdks();

	}

	private void initShareSdks() {

		// 初始化微信分享工具类，并向微信注册应用。	
		String appId = "YOUR_WECHAT_APP_ID";
		// Registers the app id so later sendReq calls from shareToWeChat go out under it.
		wxApi = WXAPIFactory.createWXAPI(this, appId, true);
		wxApi.registerApp(appId);


		//初始化qq分享组件

		if(tencent == null){
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		qqShare = new QQShare(this,tencent.getQQToken());
		qzoneShare = new QzoneShare(this, tencent.getQQToken());

		//初始化处理分享回调信息的handler。

		handler = new Handler(){

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{

				// Message 1, cancel: toast and close without calling onShareDone.
				case 1:
					Toast.makeText(BaseShareActivity.this, getResources()
							.getString(R.string.share_cancle_send),
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				// Message 2, error: shown with the share_no_app text.
				case 2:
					Toast.makeText(BaseShareActivity.this, getResources()
							.getString(R.string.share_no_app),
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				// Message 3, complete: onShareDone runs before the success toast and finish.
				case 3:
					onShareDone();
					Toast.makeText(BaseShareActivity.this, getResources()
							.getString(R.string.share_success),
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				}

			}

		};		

	}

	private void initViews() {

		gridView = (GridView) findViewById(R.id.t_sharegridview);

		View upView = this.findViewById(R.id.sharetop);

		LinearLayout downView = (LinearLayout) this
				.findViewById(R.id.sharebottom);

		// With both heights wrap_content, weights 13 and 0.5 split the leftover space, giving the
		// top area 13/13.5, about 96%, and the bottom panel about 4%.
		upView
		.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 13));
		downView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));

		// Tapping the area above the panel dismisses the screen, as the cancel button does.
		upView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseShareActivity.this.finish();
			}
		});
		// The adapter's six cells, in order, must match the position + 1 cases in
		// ShareItemClickListener.
		gridView.setAdapter(new ShareAdapter(this,sharePojo));
		gridView.setOnItemClickListener(new ShareItemClickListener());
		Button btn_cancle = (Button) this.findViewById(R.id.btn_cancel);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BaseShareActivity.this.finish();
			}
		});
	}
	//初始化weibo sdk以及微博sso鉴权#################################################
	/**
	 * 初始化weibo sdk并发起微博sso鉴权
	 */

	private void initWeiboSso(){

		// Any exception while building the auth info or starting SSO ends in a toast asking to
		// install and start the Weibo client; nothing is retried.
		try {

			 com.sina.weibo.sdk.a.b authInfo = new  com.sina.weibo.sdk.a.b(BaseShareActivity.this, "YOUR_WEIBO_APP_KEY",
					"https://share.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			// Kept in a field so onActivityResult can pass the SSO result back to it.
			weiboSsoHandler = new  com.sina.weibo.sdk.a.a.a(BaseShareActivity.this, authInfo);
			weiboSsoHandler.a( new WeiboAuthListener());
		} catch (Exception e) {

			Toast.makeText(BaseShareActivity.this,"操作失败！请安装并启动微博客户端！", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * 微博认证授权回调类。
	 * SSO授权时，{@link #onActivityResult} 把结果交给微博授权处理器后，该回调才会被执行。
	 */
	class WeiboAuthListener implements c {

		/**
		 * On a token whose a() returns true, the token is saved through SinaAuthStore and the
		 * share content goes to ShareEditActivity, which replaces this screen.
		 */
		@Override
		public void a(android.os.Bundle values) {
			// 从 Bundle 中解析 Token
			String token = values.getString("access_token");
			weiboToken =  a_2.a(values);
			if (weiboToken.a()) {
				Context context = getApplicationContext();
				// 保存 Token
				SinaAuthStore.saveToken(context, weiboToken);

				Intent intent = new Intent(BaseShareActivity.this,ShareEditActivity.class);
				intent.putExtra("imageurl", sharePojo.getImageUrl());
				intent.putExtra("sharetitle", sharePojo.getTitle());
				intent.putExtra("sharedes",sharePojo.getDescription());
				intent.putExtra("shareurl",sharePojo.getShareUrl());
				BaseShareActivity.this.startActivity(intent);
				finish();
			} else {
				// Otherwise a failure toast is built, with the returned code appended only when it
				// is non-empty.
				String code = values.getString("code");
				String message = "微博授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;					
				} 
				Toast.makeText(BaseShareActivity.this,"微博授权失败:" + message, Toast.LENGTH_SHORT).show();
			}
		}


		/**
		 * The no-argument callback shows a bare failure toast; the WeiboException callback below
		 * does nothing and leaves the screen open.
		 */
		@Override
			public void a() {
				Toast.makeText(BaseShareActivity.this,"微博授权失败:" , Toast.LENGTH_SHORT).show();
	}


	@Override
			public void a(WeiboException e) {


	}
}
//初始化weibo sdk以及微博sso鉴权#################################################	
//gridview item的click事件：分享到qq、新浪微博、微信好友、qzone、微信朋友圈以及其他应用	
class ShareItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	/**
	 * onShareItemSelected gets the zero-based position first; the switch uses position + 1, so
	 * tapping the third cell (position 2) hits case 3 and shares to a WeChat chat with scene 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onShareItemSelected(position);		
		switch (position + 1) {

		case 1:			
			shareToQQ();
			break;
		case 2:	
			// With no network the screen stays open after the toast.
			if (!NetUtils.isNetworkAvailable(BaseShareActivity.this)) {
				Toast.makeText(BaseShareActivity.this, "无网络", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			//init sina weibo sdk
			weiboToken = SinaAuthStore.loadToken(getApplicationContext());
			if(weiboToken.c().equals("")){
				initWeiboSso();

			}else{
				Intent intent = new Intent(BaseShareActivity.this,ShareEditActivity.class);
				intent.putExtra("imageurl", sharePojo.getImageUrl());
				intent.putExtra("sharetitle", sharePojo.getTitle());
				intent.putExtra("sharedes",sharePojo.getDescription());
				intent.putExtra("shareCateid", sharePojo.getCateId());
				intent.putExtra("shareurl",sharePojo.getShareUrl());
				BaseShareActivity.this.startActivity(intent);
				finish();
			}
			break;
		case 3: 

			// The screen closes right after, whether or not WeChat is installed; the share
			// continues on the thread that shareToWeChat starts.
			if(!wxApi.isWXAppInstalled()){

				Toast.makeText(BaseShareActivity.this, getResources().getString(R.string.share_no_app),Toast.LENGTH_SHORT).show();
			}else{

				shareToWeChat(0);
			}

			finish();
			break;
		case 4: 
			shareToQzone();
			break;
		case 5: 
			if(!wxApi.isWXAppInstalled()){

				Toast.makeText(BaseShareActivity.this, getResources().getString(R.string.share_no_app),Toast.LENGTH_SHORT).show();
			}else{

				shareToWeChat(1);
			}

			finish();
			break;		

		case 6: 
			shareByText();
			break;


		};

	}
}
/**
 * Sends the app name as subject and a fixed prefix plus the share URL as text; the chooser has no
 * title and this screen closes once it is launched.
 */
private void shareByText(){
	final Intent intent = new Intent(Intent.ACTION_SEND);
	String title = getResources().getString(R.string.share_jalmelio_manager_app_name);
	intent.putExtra(Intent.EXTRA_SUBJECT, title);
	intent.putExtra(Intent.EXTRA_TEXT, "   示例应用\n"+sharePojo.getShareUrl());
	intent.setType("text/plain");
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	startActivity(Intent.createChooser(intent, null));
	finish();
}
/**
 * 分享到微信
 * @param scene		1: 朋友圈， 0： 微信好友
 * @see IWXAPI#sendReq
 */
public void shareToWeChat(int scene) {		
	// Runs on a new thread because it opens a network connection for the thumbnail; any scene
	// other than 1 goes to a chat session.
	new Thread(new Runnable() {			
		@Override
		public void run() {
			Bitmap bitmap = null;
			InputStream is = null;						
			HttpURLConnection http = null;
			try {	
				//获取网络图片
				URL url = new URL(sharePojo.getImageUrl());
				http = (HttpURLConnection) url.openConnection();
				http.setDoInput(true);	
				// Waits at most 10 s to connect; any failure while connecting or opening the
				// stream goes to the catch below, which sends the same webpage message without a
				// thumbnail.
				http.setConnectTimeout(10 * 1000);					
				http.setRequestMethod("GET");
				http.connect();	
				is = http.getInputStream();
			} catch(Exception e) {
				//解决网络问题不能分享的情况：不带缩略图分享
				try
				{

					WXWebpageObject webpage = new WXWebpageObject();
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.setThumbImage(null);
					msg.description =sharePojo.getDescription();
					msg.title = sharePojo.getTitle();				
					webpage.webpageUrl = sharePojo.getShareUrl();

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					if(scene == 1) {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					} else {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					}				

					wxApi.sendReq(req);

				}catch (Exception ex){


				}finally
				{
					try{
						http.disconnect();
					}catch (Exception ex)
					{

					}

				}
				// Returning here means the thumbnail path below runs only once the stream was
				// obtained.
				return;
			}
			try {
				if(is != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// Halves each dimension: a 600x400 image decodes to 300x200, a quarter of the
					// pixels.
					options.inSampleSize = 2;		
					bitmap = BitmapFactory.decodeStream(is, null, options);
				}

				WXWebpageObject webpage = new WXWebpageObject();
				WXMediaMessage msg = new WXMediaMessage(webpage);
				// bitmap stays null if decoding produced nothing, and the message then goes out
				// without a thumbnail.
				msg.setThumbImage(bitmap);
				msg.description =sharePojo.getDescription();
				msg.title = sharePojo.getTitle();				
				webpage.webpageUrl = sharePojo.getShareUrl();

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction string for this
				// request.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				if(scene == 1) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}				

				wxApi.sendReq(req);
			} catch(Exception e) {					
			} finally { 
				try {
					if(is != null) {
						is.close();
					}							
					http.disconnect();
				} catch (Exception ex) {									
				}
			}	
		}
	}).start();		
}

/**
 * 分享到qq
 */
public void shareToQQ(){

	// Default-type QQ share with title, summary, target link and image URL, started on the UI
	// thread with uiListener.
	final Bundle params = new Bundle();
	params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);	
	params.putString("title", sharePojo.getTitle());	
	params.putString("summary", sharePojo.getDescription());
	String url = sharePojo.getShareUrl();
	String img = sharePojo.getImageUrl();

	params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);//必推链接
	params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,img);
	qqShareInUi(params);
}


public void shareToQzone(){

	final Bundle params = new Bundle();
	// Qzone takes its image URLs as an ArrayList, so the single image goes in a one-element list.
	params.putInt("req_type", 1);	
	params.putString("title", sharePojo.getTitle());	
	params.putString("summary", sharePojo.getDescription());

	String url = sharePojo.getShareUrl();
	params.putString("targetUrl", url);//必推链接
	ArrayList<String> images = new ArrayList<String>();
	images.add(sharePojo.getImageUrl());
	params.putStringArrayList(QzoneShare.SHARE_TO_QZONE_KEY_IMAGE_URL, images);
	qzoneShareInUi(params);

}
private void qzoneShareInUi(final Bundle params)
{
	// Skips the share if tencent is null; outcomes come back through uiListener and
	// onActivityResult.
	this.runOnUiThread(new Runnable()
	{
		@Override
		public void run()
		{
			if (tencent != null)
			{
				tencent.shareToQzone(BaseShareActivity.this, params,
						uiListener);
			}
		}

	});
}
private void qqShareInUi(final Bundle params)
{
	this.runOnUiThread(new Runnable()
	{
		@Override
		public void run()
		{
			if (tencent != null)
			{
				tencent.shareToQQ(BaseShareActivity.this, params,
						uiListener);
			}
		}

	});
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	// Results with these two request codes go to the Tencent SDK, which reports them to
	// uiListener.
	if (requestCode == 10103) {
		Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
	}
	if (requestCode == 10104) {
		Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
	}
	// Set only once initWeiboSso has run; from then on every result is passed to it.
	if(weiboSsoHandler != null){
		weiboSsoHandler.a(requestCode, resultCode, data);
	}
}

@Override
protected void onDestroy()
{
	super.onDestroy();
	// Releases both share helpers, nulling their fields, and then the Tencent instance.
	if(qzoneShare!=null)
	{
		qzoneShare.releaseResource();
		qzoneShare = null;
	}
	if(qqShare!=null)
	{
		qqShare.releaseResource();
		qqShare = null;
	}
	if (tencent != null)
	{
		tencent.releaseResource();
	}
}

/**
 * Empty here; called with the zero-based grid position before each share is dispatched.
 */
public void onShareItemSelected(int position) {

}

/**
 * Empty here; called only on handler message 3, after a QQ or Qzone share completes.
 */
public void onShareDone() {

}
}
