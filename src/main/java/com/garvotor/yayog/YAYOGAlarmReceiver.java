/*
 * On an alarm broadcast, asks the expansion downloader library to start YAYOGDownloaderService if
 * a download is still needed. A missing package name only prints a stack trace.
 */
package com.garvotor.yayog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class YAYOGAlarmReceiver extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("lslog", "Receiving alarm receiver");
		
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, YAYOGDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

	}

}
