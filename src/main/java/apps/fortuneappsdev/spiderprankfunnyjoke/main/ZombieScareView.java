/*
 * A full-screen view where each touch-down spawns a spider at the finger, drawn from one of eight
 * frame sets chosen at random, and vibrates for 80 ms. A timer firing every 70 ms copies the live
 * list, drops spiders that have crawled below the screen, publishes the copy as drawnSpiders and
 * asks for a redraw. onDraw then draws each published spider's next frame, and drawing is also
 * what moves it. The static timer is shared by every instance: each layout pass restarts it and
 * detaching cancels it.
 */
package apps.fortuneappsdev.spiderprankfunnyjoke.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ZombieScareView extends LinearLayout
{
	/**
	 * Replaced whole by the timer task and only read by onDraw.
	 */
	private List<AnimatedImage> drawnSpiders = new ArrayList<AnimatedImage>();
	/**
	 * Synchronized because touches add on the UI thread while the timer thread copies and removes.
	 */
	private List<AnimatedImage> spiders = Collections.synchronizedList(new ArrayList<AnimatedImage>());
	/**
	 * Each picture is stored three times in a row, so it stays on screen for three draws before
	 * the next one; six slots hold two pictures and bspider's nine hold three.
	 */
	private Bitmap[] aspider, bspider, cspider, dspider, espider, fspider, gspider, hspider;
	private Vibrator vib;
	private Context mContex;
	protected static Timer updateTimer;
	
	public ZombieScareView(Context pContext)
	{
		super(pContext);
		mContex = pContext;
		initialize();
	}

	public ZombieScareView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContex = context;
		initialize();
	}
	
	private void initialize()
	{
		vib = (Vibrator)mContex.getSystemService(Context.VIBRATOR_SERVICE);
		setWillNotDraw(false);		
		
		aspider = new Bitmap[6];
		aspider[0] = getImage("aspider1");
		aspider[1] = aspider[0];
		aspider[2] = aspider[0];
		
		aspider[3] = getImage("aspider2");
		aspider[4] = aspider[3];
		aspider[5] = aspider[3];
		
		bspider = new Bitmap[9];
		bspider[0] = getImage("bspider0");
		bspider[1] = bspider[0];
		bspider[2] = bspider[0];
		
		bspider[3] = getImage("bspider1");
		bspider[4] = bspider[3];
		bspider[5] = bspider[3];
		
		bspider[6] = getImage("bspider2");
		bspider[7] = bspider[6];
		bspider[8] = bspider[6];
		
		cspider = new Bitmap[6];
		cspider[0] = getImage("cspider1");
		cspider[1] = cspider[0];
		cspider[2] = cspider[0];
		
		cspider[3] = getImage("cspider2");
		cspider[4] = cspider[3];
		cspider[5] = cspider[3];
		
		dspider = new Bitmap[6];
		dspider[0] = getImage("dspider1");
		dspider[1] = dspider[0];
		dspider[2] = dspider[0];
		
		dspider[3] = getImage("dspider2");
		dspider[4] = dspider[3];
		dspider[5] = dspider[3];
		
		espider = new Bitmap[6];
		espider[0] = getImage("espider0");
		espider[1] = espider[0];
		espider[2] = espider[0];
		
		espider[3] = getImage("espider1");
		espider[4] = espider[3];
		espider[5] = espider[3];
		
		
		fspider = new Bitmap[6];
		fspider[0] = getImage("fspider0");
		fspider[1] = fspider[0];
		fspider[2] = fspider[0];
		
		fspider[3] = getImage("fspider1");
		fspider[4] = fspider[3];
		fspider[5] = fspider[3];
		
		gspider = new Bitmap[6];
		gspider[0] = getImage("gispider0");
		gspider[1] = gspider[0];
		gspider[2] = gspider[0];
		
		gspider[3] = getImage("gispider1");
		gspider[4] = gspider[3];
		gspider[5] = gspider[3];
		
		hspider = new Bitmap[6];
		hspider[0] = getImage("hspider1");
		hspider[1] = hspider[0];
		hspider[2] = hspider[0];
		
		hspider[3] = getImage("hspider2");
		hspider[4] = hspider[3];
		hspider[5] = hspider[3];		
	}

	public Context getContex() {
		return mContex;
	}
	
	protected Bitmap getImage(String dritem)
	{
		// getIdentifier returns 0 when no drawable has that name.
		int id = mContex.getResources().getIdentifier(dritem, "drawable", mContex.getPackageName());
		Runtime.getRuntime().gc();
		return BitmapFactory.decodeResource(mContex.getResources(),id);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Children are drawn first, so the spiders appear on top of them.
		super.dispatchDraw(canvas);
		Iterator<AnimatedImage> itr = drawnSpiders.iterator();
		while(itr.hasNext())
		{
			AnimatedImage image = itr.next();
			// getNextDisplay runs before getY is read, so the position used is already updated. A
			// spider waits through 11 draws, then falls 5 px per draw, about 70 px per second at
			// one draw every 70 ms.
			canvas.drawBitmap(image.getNextDisplay(), image.getX(), image.getY(), new Paint());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Runs on every layout pass, so the 70 ms cycle restarts each time the view is laid out.
		startUpdateTimer();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// The overlay window is gone, so its updates stop.
		if(updateTimer != null)
			updateTimer.cancel();
	}


	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Each branch below moves the point from the touch to the bitmap's top-left corner: a
			// touch at (300,400) with a 100x80 bitmap places it at (250,360).
			int x = (int)event.getX(),y = (int)event.getY();
			
			Random random = new Random();
			// nextInt(8) yields 0 to 7, so exactly one of the eight branches runs per touch.
			int i = random.nextInt(8);
						
			if(i==0)
			{
				x = x - aspider[0].getWidth()/2;
				y = y - aspider[0].getHeight()/2;
				spiders.add(new AnimatedImage(aspider,x,y));
			}
			
			if(i==1)
			{
				x = x - bspider[0].getWidth()/2;
				y = y - bspider[0].getHeight()/2;
				spiders.add(new AnimatedImage(bspider,x,y));
			}
			
			if(i==2)
			{
				x = x - cspider[0].getWidth()/2;
				y = y - cspider[0].getHeight()/2;
				spiders.add(new AnimatedImage(cspider,x,y));
			}
			
			if(i==3)
			{
				x = x - dspider[0].getWidth()/2;
				y = y - dspider[0].getHeight()/2;
				spiders.add(new AnimatedImage(dspider,x,y));
			}
			
			if(i==4)
			{
				x = x - espider[0].getWidth()/2;
				y = y - espider[0].getHeight()/2;
				spiders.add(new AnimatedImage(espider,x,y));
			}
			
			if(i==5)
			{
				x = x - fspider[0].getWidth()/2;
				y = y - fspider[0].getHeight()/2;
				spiders.add(new AnimatedImage(fspider,x,y));
			}
			
			if(i==6)
			{
				x = x - gspider[0].getWidth()/2;
				y = y - gspider[0].getHeight()/2;
				spiders.add(new AnimatedImage(gspider,x,y));
			}
			
			if(i==7)
			{
				x = x - hspider[0].getWidth()/2;
				y = y - hspider[0].getHeight()/2;
				spiders.add(new AnimatedImage(hspider,x,y));
			}
			vib.vibrate(80);
		}
		
		// Every event is consumed, so touches on the overlay never reach what lies beneath it.
		return true;
	}


	protected void startUpdateTimer()
	{
		// Every layout pass starts a timer, so the one before it is stopped first.
		if(updateTimer != null)
			updateTimer.cancel();
		
		updateTimer = new Timer();              
		// First run at once, then every 70 ms, roughly 14 updates a second.
		updateTimer.schedule(new UpdateTask(), 0,70);   
	}
	
	private class UpdateTask extends TimerTask
	{
		public void run()
		{
			// Works on a copy because touches add to spiders from another thread; onDraw reads the
			// list that replaces drawnSpiders.
			ArrayList<AnimatedImage> newImages = new ArrayList<AnimatedImage>();
			newImages.addAll(spiders);
			
			Iterator<AnimatedImage> itr = newImages.iterator();
			while(itr.hasNext())
			{
				AnimatedImage image = itr.next();
				if(image.isAnimationDone())
				{
					// Finished images leave spiders but stay in this copy, so they are drawn one
					// more time.
					spiders.remove(image);
					System.gc();
					Runtime.getRuntime().gc();						
				}
			}
           drawnSpiders = newImages;		
            // postInvalidate rather than invalidate, because this runs on the timer thread and not
            // the UI thread.
            postInvalidate();
		}
	}
}
