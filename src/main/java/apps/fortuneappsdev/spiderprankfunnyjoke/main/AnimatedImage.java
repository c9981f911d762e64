package apps.fortuneappsdev.spiderprankfunnyjoke.main;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class AnimatedImage
{
	private Bitmap[] images;
	private int frame,x,y,delay;


	/**
	 * The image stays still for its first 11 frames, then moves down 5 px on each later frame.
	 */
	public AnimatedImage(Bitmap[] displayImages,int x,int y)
	{
		frame = 0;
		delay = 0;
		images = displayImages;
		this.x = x;
		this.y = y;	
		delay = 11;
	}

	public Bitmap getNextDisplay()
	{  
		if(delay == 0)
		{
			y = y+5;
		}
	   else
	   {
		   --delay;
	   }
		
		// Wraps the frame index so the images loop; the array must not be empty.
		if(frame == images.length)
		{
			frame = 0;
		}

		return images[frame++];
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public boolean isAnimationDone()
	{
		// Spiders crawl down, so one is done once it is below the bottom of the screen.
		return y > Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
