/*
 * Checks under Robolectric that a boot-completed broadcast resolves to BootReceiver and that
 * delivering it makes exactly one notification-ad request, logged under the AdController tag.
 */
package ds.sg.selenagomez;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest
{
	@Test
	public void bootCompletedRequestsANotificationAd()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Taking index 0 requires at least one matching receiver; an empty list throws here
		// instead of failing the assertion.
		assertEquals(BootReceiver.class.getName(),
				context.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);

		context.sendBroadcast(boot);
		// Broadcasts are delivered on the main looper, so idling it runs the receiver before the
		// logs are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdController");
		assertEquals(1, logs.size());
		assertEquals("notification ad requested for NOTIFICATION_AD_APP_ID", logs.get(0).msg);
	}
}
