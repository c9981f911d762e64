/*
 * Reads an hour and minute saved under MYHOUR and MYMINUTE in the PROJECT_NAME preferences and
 * works out how many milliseconds remain until that time today. If the time is still ahead, it
 * sets a wake-up alarm that broadcasts to Broadcastforspider. Either key holding 111 means no time
 * is pending. After scheduling, both keys are reset to 111, so each saved time fires only once.
 */
package apps.fortuneappsdev.spiderprankfunnyjoke.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class BroadcastReboote extends BroadcastReceiver
{

	long alarmDelay;
	private SharedPreferences.Editor editor;
	

	@Override
	public void onReceive(Context context, Intent _intent) 
	{ 
		
		SharedPreferences pref = context.getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE); 
		editor = pref.edit(); 
        int selectedhour = pref.getInt("MYHOUR", 111);
        int selectedminute = pref.getInt("MYMINUTE", 111);
        	
        if(selectedhour != 111 && selectedminute != 111)
        {
		
        Calendar calendar = Calendar.getInstance();
     	int currenthour = calendar.get(Calendar.HOUR_OF_DAY);
     	int currentminute = calendar.get(Calendar.MINUTE);
     	int currsec = calendar.get(Calendar.SECOND);
	    int minms=0;
		int hourms=0;
		
		// Worked case: now 10:50:20, target 12:15. Minutes 50 > 15 borrow an hour: (10+15) min =
		// 1,500,000 ms plus (12-1-10) h = 3,600,000 ms, giving 5,100,000. The seconds step below
		// then takes off 20,000, leaving 84 min 40 s, which lands on 12:15:00.
		if(currentminute > selectedminute)
		{
			// borrow an hour for the minute difference
			minms = (60-currentminute) + selectedminute;
			minms = minms*60*1000;
			
			hourms = (selectedhour - 1 - currenthour)*60*60*1000;
			
			alarmDelay = minms+hourms;
		}
		
		else
		{
			minms = (selectedminute - currentminute)*60*1000;
			
			hourms = (selectedhour - currenthour)*60*60*1000;
			
			alarmDelay = minms+hourms;
		}
		
		// Seconds are subtracted only when the target is a later hour or minute, so a target equal
		// to the current minute keeps a delay of zero.
		if(selectedhour > currenthour || selectedminute > currentminute)
		{
			currsec = currsec*1000;
			alarmDelay = alarmDelay - currsec;
		}
		 
	 		   		
	        
		// A target earlier today schedules nothing and leaves the stored hour and minute
		// unchanged.
		if(selectedhour < currenthour || (selectedhour == currenthour && selectedminute < currentminute) )
		{
			
		}
		
		else
		{
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent(context, Broadcastforspider.class);
			// FLAG_CANCEL_CURRENT with request code 0 replaces any alarm still pending for this
			// same intent.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +alarmDelay, pendingIntent);
			
			editor.putInt("MYHOUR", 111); 
		    editor.putInt("MYMINUTE", 111); 
		    editor.commit();  
					
		}
        }
		
	}
 }
