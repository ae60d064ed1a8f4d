/*
 * Starts the AppLink service when the application process is created, unless a service instance
 * already exists.
 */
package com.elnotec.android;

import android.app.Application;
import android.content.Intent;

import com.elnotec.android.sync.AppLinkService;
import com.elnotec.android.util.ROXLog;

public class ElnotecApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		//start the applink sdk service
		AppLinkService service = AppLinkService.getInstance();
		// Only a null instance leads to startService, so an existing instance is not started a
		// second time.
		if (service == null) {
			ROXLog.d("AppLink service instance does not exist, starting");
			Intent serviceIntent = new Intent(this, AppLinkService.class);
			this.startService(serviceIntent);		
		}
	}
	
	public void onDestroy() {
	}
}
