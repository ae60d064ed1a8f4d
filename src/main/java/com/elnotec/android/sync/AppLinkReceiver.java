/*
 * Starts, resets or stops AppLinkService in response to system broadcasts. A Bluetooth link to a
 * device whose name contains "SYNC" starts the service. If the service is already running, found
 * through its static getInstance, the link restarts its proxy instead. Losing that link, or
 * Bluetooth turning off, stops a running service, and finishing boot with Bluetooth enabled starts
 * it. The incoming intent's extras are copied onto each start or stop intent.
 */
package com.elnotec.android.sync;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.elnotec.android.util.ROXLog;

public class AppLinkReceiver extends BroadcastReceiver {

	private BluetoothAdapter mBtAdapter;

	@Override
	public void onReceive(Context context, Intent receiverIntent) {
		BluetoothDevice bluetoothDevice = receiverIntent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

		// compareTo returning 0 means the action equals ACL_CONNECTED; every branch reads
		// getAction, so an intent without an action throws here.
		if (receiverIntent.getAction().compareTo(BluetoothDevice.ACTION_ACL_CONNECTED) == 0) {
			// Only devices whose reported name contains "SYNC" are handled; a null name is
			// rejected before contains is called.
			if(bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("SYNC")){						
				ROXLog.syncd("AppLinkReceiver: bluetooth connection to sync");
				AppLinkService serviceInstance = AppLinkService.getInstance();	
				// A null instance means no service is alive, so it is started and its
				// onStartCommand builds the proxy; otherwise the running service creates or resets
				// its proxy directly.
				if(serviceInstance == null){
					// if app is not running, start it up
					Intent startIntent = new Intent(context, AppLinkService.class);
					startIntent.putExtras(receiverIntent);
					context.startService(startIntent); 								// start the service
				} else {
					serviceInstance.startSyncProxy();
				}
			}
		} else if(receiverIntent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)){
			if(bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("SYNC")){
				ROXLog.syncd("AppLinkReceiver: bluetooth disconnection from sync");
				AppLinkService serviceInstance = AppLinkService.getInstance();	
				// A stop is requested only while an instance exists; the service's onDestroy then
				// disposes of the proxy.
				if(serviceInstance != null){
					Intent stopIntent = new Intent(context, AppLinkService.class);
					stopIntent.putExtras(receiverIntent);
					context.stopService(stopIntent); 
				}
			}
		} else if(receiverIntent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
			// Only STATE_TURNING_OFF triggers a stop; the -1 default makes a missing state extra
			// never match.
			if(receiverIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_TURNING_OFF){
				ROXLog.syncd("AppLinkReceiver: bluetooth turning off");
				AppLinkService serviceInstance = AppLinkService.getInstance();	
				if(serviceInstance != null){
					Intent stopIntent = new Intent(context, AppLinkService.class);
					stopIntent.putExtras(receiverIntent);
					context.stopService(stopIntent); 
				}
			}
		} else if(receiverIntent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){	   
			// At boot the service starts only if a default adapter exists and is enabled; no
			// device name check applies here.
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if ((mBtAdapter != null) && (mBtAdapter.isEnabled()))  
			{  
				ROXLog.syncd("AppLinkReceiver: boot with bluetooth on");						 
				Intent startIntent = new Intent(context, AppLinkService.class);
				startIntent.putExtras(receiverIntent);
				context.startService(startIntent); 
			}  
		} else if(receiverIntent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)){
			// Audio becoming noisy is only logged and changes nothing.
			ROXLog.syncd("AppLinkReceiver: bluetooth becoming noisy");
		}
	}
}
