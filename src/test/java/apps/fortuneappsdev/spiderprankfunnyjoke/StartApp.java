/*
 * Renders the main screen off-device with native graphics, so drawing produces real pixels rather
 * than empty bitmaps, and saves the result as a PNG for inspection.
 */
package apps.fortuneappsdev.spiderprankfunnyjoke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import apps.fortuneappsdev.spiderprankfunnyjoke.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: opens the launcher activity as a phone would and writes a picture of its screen to
 * target/main-screen.png. Its name keeps it out of the normal test run; run it with
 * mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// setup() takes the activity through create, start and resume, so the decor view is laid
		// out and has a nonzero size before it is drawn.
		View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		// The bitmap matches the laid-out view; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which under Maven is the module root,
		// where target already exists.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png"))
		{
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
