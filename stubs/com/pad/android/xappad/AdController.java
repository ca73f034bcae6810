// Stand-in for the ad network's SDK, which is not rebuilt here: it shows no ads and only logs
// which request was made and for which app id.
package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

public class AdController 
{
	private final String appId;

	public AdController(Context context, String appId) 
	{
		this.appId = appId;
	}

	public void loadNotification() 
	{
		Log.i("AdController", "notification ad requested for " + appId);
	}

	public void loadIcon() 
	{
		Log.i("AdController", "icon ad requested for " + appId);
	}
}
