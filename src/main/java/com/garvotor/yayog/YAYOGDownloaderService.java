package com.garvotor.yayog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The expansion-file download service that YAYOGAlarmReceiver restarts through
 * DownloaderClientMarshaller. The Play downloader it would build on is not part of this build
 * (stubs/ has only a stand-in of the marshaller), so there is nothing to fetch: it stops at once.
 */
public class YAYOGDownloaderService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
