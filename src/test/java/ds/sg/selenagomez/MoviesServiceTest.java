/*
 * Tests the wallpaper engine by acting as the window. A shadow engine reports non-preview and
 * returns a proxy SurfaceHolder whose lockCanvas hands back the static canvas, which setup points
 * at a 60x50 bitmap before reporting a 40x30 surface. Setup also cancels the engine's timer, so
 * frames advance only when a test runs the timer task directly. Drawn pixels are compared with the
 * top-left pixel of the matching ferrari drawable; the other tests cover ad requests, the
 * no-canvas path, timer shutdown and manifest registration.
 */
package ds.sg.selenagomez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** The tests play the system's window: the engine draws on a bitmap larger than its surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MoviesServiceTest.ShadowEngine.class)
public class MoviesServiceTest
{
	/**
	 * Static because the static proxy reads it; setting it to null simulates a surface that cannot
	 * be locked.
	 */
	static Canvas canvas;
	static final SurfaceHolder HOLDER = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
			new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);

	@Implements(WallpaperService.Engine.class)
	public static class ShadowEngine
	{
		@Implementation
		public boolean isPreview()
		{
			return false;
		}

		@Implementation
		public SurfaceHolder getSurfaceHolder()
		{
			return HOLDER;
		}
	}

	private MoviesService service;
	private MoviesService.FerrariEngine engine;
	private Bitmap surface;

	@Before
	public void createEngine()
	{
		service = Robolectric.setupService(MoviesService.class);
		engine = (MoviesService.FerrariEngine) service.onCreateEngine();
		engine.onCreate(HOLDER);
		// With the timer cancelled, no background tick can change the frame between a test's own
		// runs of mTimerTask.
		engine.mTimer.cancel();
		// The bitmap is larger than the reported 40x30 surface, so a pixel just outside that area
		// shows whether drawing stayed inside it.
		surface = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(surface);
		engine.onSurfaceChanged(HOLDER, 0, 40, 30);
	}

	private int colour(int frame)
	{
		// %02d zero-pads the frame number, so frame 7 looks up ferrari_07.
		int id = service.getResources().getIdentifier(String.format("ferrari_%02d", frame), "drawable", service.getPackageName());
		return BitmapFactory.decodeResource(service.getResources(), id).getPixel(0, 0);
	}

	@Test
	public void creatingTheEngineRequestsTheNotificationAndIconAds()
	{
		StringBuilder logged = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdController"))
			logged.append(item.msg).append('\n');
		assertEquals("notification ad requested for NOTIFICATION_AD_APP_ID\nicon ad requested for ICON_AD_APP_ID\n", logged.toString());
	}

	@Test
	public void becomingVisibleFillsTheSurfaceWithTheFirstFrame()
	{
		engine.onVisibilityChanged(true);
		assertEquals(colour(0), surface.getPixel(0, 0));
		assertEquals(colour(0), surface.getPixel(39, 29));
		// 0 is the new bitmap's transparent content, proving nothing was drawn at (40,30).
		assertEquals(0, surface.getPixel(40, 30));
	}

	@Test
	public void withNoSurfaceReadyNothingIsDrawn()
	{
		canvas = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try
		{
			engine.onVisibilityChanged(true);
			// The visibility change and this tick make two draw attempts, hence the two expected
			// lines.
			engine.mTimerTask.run();
		}
		finally
		{
			System.setOut(stdout);
		}
		// Carriage returns are stripped so the comparison holds whatever line separator println
		// uses.
		assertEquals("Canvas null\nCanvas null\n", out.toString().replace("\r", ""));
	}

	@Test
	public void eachTickShowsTheNextFrameAndTheTwentiethWrapsRound()
	{
		for (int tick = 1; tick <= 20; tick++)
		{
			engine.mTimerTask.run();
			// On tick 20, 20 % 20 is 0, so the first frame must be shown again.
			assertEquals("tick " + tick, colour(tick % 20), surface.getPixel(39, 29));
		}
	}

	@Test
	public void destroyingTheEngineStopsItsTimer()
	{
		// A separate engine is destroyed so the one built in setup is left running.
		MoviesService.FerrariEngine destroyed = (MoviesService.FerrariEngine) service.onCreateEngine();
		destroyed.onCreate(HOLDER);
		destroyed.onDestroy();
		TimerTask idle = new TimerTask()
		{
			@Override
			public void run()
			{
			}
		};
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so this proves
		// onDestroy cancelled it.
		assertThrows(IllegalStateException.class, () -> destroyed.mTimer.schedule(idle, 60000));
	}

	@Test
	public void theSystemFindsTheWallpaper()
	{
		// GET_META_DATA is needed for serviceInfo.metaData to be filled in for the check below.
		List<ResolveInfo> found = service.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		assertEquals(MoviesService.class.getName(), found.get(0).serviceInfo.name);
		assertEquals(android.Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
		assertTrue(found.get(0).serviceInfo.metaData.containsKey(WallpaperService.SERVICE_META_DATA));
	}
}
