/*
 * Saves a time picked on the main screen and hands it to BroadcastReboote, or opens AppsView. The
 * order in the Set handler matters: both values are committed to the "PROJECT_NAME" preferences
 * before the broadcast goes out, so the receiver reads the new time and not an older one.
 */
package apps.fortuneappsdev.spiderprankfunnyjoke.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import apps.fortuneappsdev.spiderprankfunnyjoke.R;
import apps.fortuneappsdev.spiderprankfunnyjoke.broadcast.BroadcastReboote;

/**
 * Main screen: Set stores the chosen time where BroadcastReboote reads it and asks it to schedule
 * the overlay; More apps opens AppsView.
 */
public class MainActivity extends Activity
{
	/**
	 * Kept as a field so the click handler reads the picker's values when Set is clicked, not when
	 * the screen is created.
	 */
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		timePicker = (TimePicker)findViewById(R.id.timepicker);

		findViewById(R.id.set).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// commit() writes the values before it returns. The keys MYHOUR and MYMINUTE must
				// match the ones the receiver and ScheduleTest read.
				SharedPreferences.Editor editor = getSharedPreferences("PROJECT_NAME", MODE_PRIVATE).edit();
				editor.putInt("MYHOUR", timePicker.getCurrentHour());
				editor.putInt("MYMINUTE", timePicker.getCurrentMinute());
				editor.commit();
				// An explicit intent, so only BroadcastReboote receives it; ScheduleTest shows
				// that it then sets an alarm for the stored time today.
				sendBroadcast(new Intent(MainActivity.this, BroadcastReboote.class));
			}
		});

		findViewById(R.id.moreapps).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(MainActivity.this, AppsView.class));
			}
		});
	}
}
