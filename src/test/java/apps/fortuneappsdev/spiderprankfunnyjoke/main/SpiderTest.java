/*
 * Covers the spider overlay. A touch on ZombieScareView adds one AnimatedImage centred on the
 * touch and vibrates. Each layout replaces the static update timer and cancels the old one, and
 * removing the window cancels the current one. AnimatedImage cycles its frames and starts moving
 * down after a fixed wait.
 */
package apps.fortuneappsdev.spiderprankfunnyjoke.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import apps.fortuneappsdev.spiderprankfunnyjoke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class SpiderTest
{
	@Test
	public void touchAddsASpiderCentredOnItAndVibrates() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// Inflating this layout gives a ZombieScareView as the root, the same view OverlayTest
		// expects in the window.
		ZombieScareView view = (ZombieScareView)LayoutInflater.from(context).inflate(R.layout.transsparent, null);
		// Each named picture must resolve to a non-null result from getImage.
		for(String name : "aspider1 aspider2 bspider0 bspider1 bspider2 cspider1 cspider2 dspider1 dspider2 espider0 espider1 fspider0 fspider1 gispider0 gispider1 hspider1 hspider2".split(" "))
		{
			assertNotNull(name, view.getImage(name));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));

		// spiders is private, so reflection is used to read the list the touch added to.
		Field spidersField = ZombieScareView.class.getDeclaredField("spiders");
		spidersField.setAccessible(true);
		List<?> spiders = (List<?>)spidersField.get(view);
		assertEquals(1, spiders.size());
		AnimatedImage spider = (AnimatedImage)spiders.get(0);
		Bitmap first = spider.getNextDisplay();
		// The first frame's centre sits on the touch at 300,400: x is 300 minus half the bitmap
		// width.
		assertEquals(300 - first.getWidth() / 2, spider.getX());
		assertEquals(400 - first.getHeight() / 2, spider.getY());
		// The vibrator shadow records the requested length, 80 ms.
		assertEquals(80, shadowOf((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void layoutKeepsOneUpdateTimerAndRemovingTheWindowStopsIt()
	{
		Context context = RuntimeEnvironment.getApplication();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		View view = LayoutInflater.from(context).inflate(R.layout.transsparent, null);
		windowManager.addView(view, new WindowManager.LayoutParams());
		shadowOf(Looper.getMainLooper()).idle();
		// updateTimer is static; the value after the first layout is kept to check later that it
		// was cancelled.
		Timer first = ZombieScareView.updateTimer;
		view.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		Timer second = ZombieScareView.updateTimer;
		assertNotSame(first, second);
		// java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, which
		// proves that the relayout cancelled the first timer.
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() { public void run() { } }, 0));

		windowManager.removeView(view);
		shadowOf(Looper.getMainLooper()).idle();
		assertThrows(IllegalStateException.class, () -> second.schedule(new TimerTask() { public void run() { } }, 0));
	}

	@Test
	public void spiderWaitsElevenFramesThenCrawlsDownLoopingItsPictures()
	{
		Bitmap a = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Two frames, starting at x 7 and y 20.
		AnimatedImage spider = new AnimatedImage(new Bitmap[] {a, b}, 7, 20);
		for(int frame = 0; frame < 15; frame++)
		{
			// getNextDisplay is called before the position is read, and the frames alternate a, b,
			// a, and so on.
			assertSame(frame % 2 == 0 ? a : b, spider.getNextDisplay());
			assertEquals(7, spider.getX());
			// y holds at 20 for calls 0 to 10, then adds 5 per call: call 11 gives 25 and call 14
			// gives 40.
			assertEquals(frame < 11 ? 20 : 20 + 5 * (frame - 10), spider.getY());
		}
	}
}
