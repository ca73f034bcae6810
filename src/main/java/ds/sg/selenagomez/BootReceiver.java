/*
 * Shows a notification ad when a broadcast arrives by creating an ad controller with the
 * application context and loading the notification.
 */
package ds.sg.selenagomez;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pad.android.xappad.AdController;

public class BootReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		AdController notificationAdController = new AdController(context,"NOTIFICATION_AD_APP_ID");
		notificationAdController.loadNotification();
	}

}
