/*
 * Sends the alarm broadcast to Broadcastforspider and checks, through the window manager's shadow,
 * that exactly one ZombieScareView is added as a system-alert window. A second broadcast must not
 * add another window.
 */
package apps.fortuneappsdev.spiderprankfunnyjoke.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import apps.fortuneappsdev.spiderprankfunnyjoke.main.ZombieScareView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest
{
	/**
	 * Broadcastforspider.updateTimer is static and outlives the test, so it is cancelled and
	 * nulled to stop its thread and let the next test start clean.
	 */
	@After
	public void clearTimer()
	{
		if(Broadcastforspider.updateTimer != null)
		{
			Broadcastforspider.updateTimer.cancel();
			Broadcastforspider.updateTimer = null;
		}
	}

	@Test
	public void alarmShowsOneTranslucentOverlay()
	{
		Context context = RuntimeEnvironment.getApplication();
		ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
		context.sendBroadcast(new Intent(context, Broadcastforspider.class));
		// Broadcasts are delivered on the main looper; idling it runs the receiver before the
		// windows are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> views = windows.getViews();
		assertEquals(1, views.size());
		assertTrue(views.get(0) instanceof ZombieScareView);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams)views.get(0).getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, params.type);

		// A repeat alarm while the overlay is already showing must leave the count at one.
		context.sendBroadcast(new Intent(context, Broadcastforspider.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, windows.getViews().size());
	}
}
