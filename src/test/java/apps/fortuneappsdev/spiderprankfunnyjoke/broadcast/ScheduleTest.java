/*
 * Drives BroadcastReboote from the Set button, from a boot broadcast and directly, then reads the
 * next alarm from the AlarmManager shadow. setClock moves the default time zone so "now" is a
 * chosen local time. That makes the cases where the stored time is later today or already past
 * reliable whatever the real hour.
 */
package apps.fortuneappsdev.spiderprankfunnyjoke.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TimePicker;

import apps.fortuneappsdev.spiderprankfunnyjoke.R;
import apps.fortuneappsdev.spiderprankfunnyjoke.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest
{
	/**
	 * The zone in force before the test, put back afterwards because setClock replaces the
	 * JVM-wide default.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file and keys that MainActivity writes.
	 */
	private final SharedPreferences pref = context.getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);

	@After
	public void restoreZone()
	{
		TimeZone.setDefault(zone);
	}

	/** Picks a time zone in which it is now hour:minute:30 here, whatever the hour of the day. */
	private void setClock(int hour, int minute)
	{
		// Milliseconds per day, 86,400,000.
		long day = 24 * 3600 * 1000;
		// The target time of day in milliseconds, plus 30 seconds to sit mid-minute, minus the
		// current UTC time of day.
		long offset = ((hour * 60 + minute) * 60 + 30) * 1000L - System.currentTimeMillis() % day;
		// Folds the offset into the range from minus 12 hours to under plus 12 hours. Example: UTC
		// 23:00 with target 10:20:30 gives -45,570,000, then (-45,570,000 + 86,400,000 +
		// 43,200,000) % 86,400,000 - 43,200,000 = 40,830,000, which is +11:20:30; 23:00 plus that
		// is 10:20:30.
		offset = (offset % day + day + day / 2) % day - day / 2;
		TimeZone.setDefault(new SimpleTimeZone((int)offset, "clock"));
	}

	private void store(int hour, int minute)
	{
		pref.edit().putInt("MYHOUR", hour).putInt("MYMINUTE", minute).commit();
	}

	private ScheduledAlarm alarm()
	{
		// Runs pending broadcasts first. getNextScheduledAlarm returns null when nothing was set,
		// which the last test relies on.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	/** The alarm goes off at the start of hour:minute today, and the stored time is spent. */
	private void assertAlarmAt(int hour, int minute)
	{
		// Uses the default zone that setClock set, so "today" is the local date in that zone.
		Calendar start = Calendar.getInstance();
		start.set(Calendar.HOUR_OF_DAY, hour);
		start.set(Calendar.MINUTE, minute);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		ScheduledAlarm alarm = alarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The 999 ms tolerance accepts a trigger anywhere in the first second of the minute.
		assertEquals(start.getTimeInMillis(), alarm.getTriggerAtMs(), 999);
		assertEquals(Broadcastforspider.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// After scheduling, both keys are expected to hold 111.
		assertEquals(111, pref.getInt("MYHOUR", 0));
		assertEquals(111, pref.getInt("MYMINUTE", 0));
	}

	@Test
	public void setOnTheMainScreenSchedulesTheOverlay()
	{
		setClock(10, 20);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TimePicker picker = (TimePicker)activity.findViewById(R.id.timepicker);
		picker.setCurrentHour(11);
		picker.setCurrentMinute(45);
		activity.findViewById(R.id.set).performClick();
		assertAlarmAt(11, 45);
	}

	@Test
	public void bootSchedulesTheStoredTimeBorrowingAnHour()
	{
		// With the clock at 10:50 and the target at 12:10, the minute difference is negative, so
		// the scheduler has to borrow an hour to reach 12:10 today.
		setClock(10, 50);
		store(12, 10);
		// An implicit boot broadcast with no component set.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertAlarmAt(12, 10);
	}

	@Test
	public void nothingStoredOrATimePastTodaySchedulesNothing()
	{
		setClock(10, 50);
		// With nothing stored, no alarm is set.
		context.sendBroadcast(new Intent(context, BroadcastReboote.class));
		assertNull(alarm());

		// 10:40 is already past at 10:50, so no alarm is set and the stored values stay as they
		// were rather than becoming 111.
		store(10, 40);
		context.sendBroadcast(new Intent(context, BroadcastReboote.class));
		assertNull(alarm());
		assertEquals(10, pref.getInt("MYHOUR", 0));
		assertEquals(40, pref.getInt("MYMINUTE", 0));
	}
}
