/*
 * On a broadcast, adds a full-screen translucent system-alert window that holds the
 * ZombieScareView layout and keeps the screen on. After 30 seconds it removes that window and
 * opens MainActivity. The static updateTimer doubles as a busy flag: while it is non-null, later
 * broadcasts are ignored, so only one overlay is shown at a time. The context, window manager and
 * view are kept in fields because the timer task, running later on the timer's thread, needs them
 * to close the overlay.
 */
package apps.fortuneappsdev.spiderprankfunnyjoke.broadcast;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import apps.fortuneappsdev.spiderprankfunnyjoke.R;
import apps.fortuneappsdev.spiderprankfunnyjoke.main.MainActivity;
import apps.fortuneappsdev.spiderprankfunnyjoke.main.ZombieScareView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("InflateParams") public class Broadcastforspider extends BroadcastReceiver
{
	private LayoutInflater inflator;
	WindowManager.LayoutParams layoutParams;
	Context con;
	View mainView;
	private WindowManager windowManager;
	private ZombieScareView zombieView;
	protected static Timer updateTimer = null;
	
	@Override
	public void onReceive(Context context, Intent _intent) 
	{ 
    	// Null only before the first overlay or after closeOverlay has run.
    	if(updateTimer == null)
    	{                 			

    		con = context;
	        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        mainView = inflator.inflate(R.layout.transsparent, null);
	        // FILL_PARENT in both directions with TYPE_SYSTEM_ALERT covers the screen above other
	        // apps. FLAG_NOT_FOCUSABLE keeps key input from going to this window.
	        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
	        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
	        layoutParams.x = 0;
	        layoutParams.y = 0;	 
	        zombieView = (ZombieScareView)mainView.findViewById(R.id.zombieview);
	        // Adding a TYPE_SYSTEM_ALERT window needs the system alert window permission.
	        windowManager.addView(mainView, layoutParams);
	        StartTimer();
    	}
		
	}
	
	private void StartTimer()
	{
		if(updateTimer != null)
			updateTimer.cancel();
		
         updateTimer = new Timer();              
         // A single run, 30000 ms after scheduling; it is not repeated.
         updateTimer.schedule(new UpdateTask(), 30000);       
    }
    
    private class UpdateTask extends TimerTask
    {    
 	   public void run()
	     {
 		 closeOverlay();
	     }
	       
	      /**
	       * Clearing updateTimer to null is what lets the next broadcast show a new overlay.
	       */
	      private void closeOverlay()
	      {
	    	Intent intent = new Intent(con, MainActivity.class);
	  		// The context here is the receiver's, not an activity, so starting an activity needs
	  		// NEW_TASK.
	  		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  		con.startActivity(intent);
	    	updateTimer.cancel();
	    	updateTimer = null;
	  		windowManager.removeView(mainView);
	      }           
    }
}
