/*
 * Runs a live wallpaper that cycles through twenty full-screen drawable frames. When the engine is
 * created, it loads notification and icon ads and fills logopathList with the frame resource
 * names. It then starts a Timer that swaps frames every five seconds. Each time the wallpaper
 * becomes visible, it redraws the first frame. Both draw paths use the shared holder and canvas
 * fields and the surface size from onSurfaceChanged. onDestroy stops the timer.
 */
package ds.sg.selenagomez;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.pad.android.xappad.AdController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MoviesService extends WallpaperService 
{
	@Override
	public Engine onCreateEngine() 
	{
		return new FerrariEngine();
	}

	class FerrariEngine extends Engine 
	{
		private int count;
		private Canvas canvas;
		private SurfaceHolder holder;
		private Bitmap mBackground;
		private Bitmap logo;
		private int width, height;
		private String logoName;
		private List<String> logopathList = new ArrayList<String>();
		private AdController notificationAdController;
		private AdController iconAdController;
		Timer mTimer;
		TimerTask mTimerTask;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) 
		{
			super.onCreate(surfaceHolder);
			
			notificationAdController = new AdController(getApplicationContext(), "NOTIFICATION_AD_APP_ID");
			notificationAdController.loadNotification();

			iconAdController = new AdController(getApplicationContext(), "ICON_AD_APP_ID");
			iconAdController.loadIcon();

			// The list is filled only when empty, so a repeated onCreate does not append duplicate
			// names.
			if (logopathList == null || (logopathList != null && logopathList.size() == 0)) 
			{
				for (int i = 0; i < 20; i++)
				{
					// The zero pad makes the names match the resources ferrari_00 to ferrari_19;
					// for example, i=3 gives "ferrari_03" and i=12 gives "ferrari_12".
					if (i < 10) 
					{
						logoName = "ferrari_0" + String.valueOf(i);
					} 
					else 
					{
						logoName = "ferrari_" + String.valueOf(i);
					}
					logopathList.add(logoName);
				}
			}
			count = 0;
			mTimer = new Timer();
			// Shows the next animation frame every five seconds, wrapping back to the first
			mTimerTask = new TimerTask() 
			{
				@Override
				public void run() 
				{
					// count cycles 0 to 19, and the first tick draws frame 1 because the increment
					// happens before the lookup. At count 18 the tick draws frame 19, and the next
					// tick resets to 0.
					if (count < 19) 
					{
						count++;
						// The frame is resolved by name at runtime, and the cast assumes each
						// resource is a bitmap drawable.
						int resId = getResources().getIdentifier(logopathList.get(count), "drawable", getPackageName());
						Drawable d = getResources().getDrawable(resId);
						Bitmap logo = ((BitmapDrawable) d).getBitmap();

						holder = getSurfaceHolder();
						// lockCanvas can return null when the surface is not ready; drawMainLogo
						// then skips drawing, and nothing is posted.
						canvas = holder.lockCanvas();
						drawMainLogo(logo);
						if (null != canvas)
							holder.unlockCanvasAndPost(canvas);
						else 
						{
							System.out.println("Canvas null");
						}
					} 
					else 
					{
						count = 0;
						int resId = getResources().getIdentifier(logopathList.get(count), "drawable", getPackageName());
						Drawable d = getResources().getDrawable(resId);
						Bitmap logo = ((BitmapDrawable) d).getBitmap();

						holder = getSurfaceHolder();
						canvas = holder.lockCanvas();
						drawMainLogo(logo);
						if (null != canvas)
							holder.unlockCanvasAndPost(canvas);
						else 
						{
							System.out.println("Canvas null");
						}
					}
				}
			};
			// The task first runs after 5000 ms and then every 5000 ms on the Timer's background
			// thread.
			mTimer.schedule(mTimerTask, 5000, 5000);
		}

		@Override
		public void onVisibilityChanged(boolean visible) 
		{
			super.onVisibilityChanged(visible);

			// Both branches redraw the first frame, so any visible state repaints; hiding draws
			// nothing.
			if (visible && isPreview()) 
			{
				holder = getSurfaceHolder();
				canvas = holder.lockCanvas();
				drawBackground();
				if (null != canvas)
					holder.unlockCanvasAndPost(canvas);
				else 
				{
					System.out.println("Canvas null");
				}
			} 
			else if (visible && !isPreview()) 
			{
				holder = getSurfaceHolder();
				canvas = holder.lockCanvas();
				drawBackground();
				if (null != canvas)
					holder.unlockCanvasAndPost(canvas);
				else 
				{
					System.out.println("Canvas null");
				}
			}
				
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) 
		{
			// Until this runs, width and height are 0, so the destination rectangle is empty.
			this.width = width;
			this.height = height;
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onDestroy() 
		{
			// Cancelling stops the timer thread from drawing onto a destroyed surface.
			mTimer.cancel();
			super.onDestroy();
		}

		private synchronized void drawBackground() 
		{
			try 
			{

				if (canvas != null)
				{
					// ferrari_00 is decoded once and cached, then stretched to fill width by
					// height.
					if (mBackground == null)
					{
						mBackground = BitmapFactory.decodeResource(
								getResources(), R.drawable.ferrari_00);
					}
					canvas.drawBitmap(mBackground, null, new RectF(0, 0, width,
							height), null);
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		private synchronized void drawMainLogo(Bitmap icon) 
		{
			try 
			{

				// The icon is scaled to the full surface without keeping its aspect ratio.
				if (canvas != null && icon != null)
				{
					canvas.drawBitmap(icon, null,new RectF(0, 0, width, height), null);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

	}
}
