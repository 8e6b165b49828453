package com.jalmelio.orex.orig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalmelio.orex.gold.ad.model.NativeAdExtra;

public class DlReceiver extends BroadcastReceiver {

	NativeAdExtra task;

	public DlReceiver( NativeAdExtra task ) {
		this.task = task;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {
		try {
			if( ( task != null || context == null )
					&& "com.jalmelio.sdk.modload.CALLBACK".equals( intent
							.getAction() ) ) {

				intent.getStringExtra( "id" );
				String pack = intent.getStringExtra( "package" );
				intent.getStringExtra( "url" );
				long progress = intent.getLongExtra( "progress", 0 );
				long size = intent.getLongExtra( "size", 0 );
				int status = intent.getIntExtra( "status", 0 );

				if( TextUtils.isEmpty( pack )
						|| TextUtils.isEmpty( task.adData.packageName )
						|| !pack.equals( task.adData.packageName ) ) {
					// 不属于这个的，忽略
					return;
				}

				switch( status ) {
				case 1:
					task.adData.status = 4;
					break;
				case 2:
					task.adData.progress = size <= 0 ? 0 : (int) ( 100 * progress / size );
					task.adData.status = 4;
					break;
				case 3:
					task.adData.status = 32;
					break;
				case 4:
					task.adData.status = 32;
					break;
				case 5:
					task.adData.status = 8;
					task.adData.progress = 100;
					context.unregisterReceiver( this );
					break;
				case 6:
					task.adData.status = 16;
					context.unregisterReceiver( this );
					break;
				case 7:
					task.adData.status = 16;
					context.unregisterReceiver( this );
					break;
				}
			} else {
				context.unregisterReceiver( this );
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
