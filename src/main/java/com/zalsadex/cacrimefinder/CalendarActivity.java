/*
 * Shows a CalendarView opened on the date passed in the "showDate" extra as MM/dd/yyyy; with no
 * extras the calendar keeps its default, and an unparseable value falls back to now. Both ways out
 * use the fade transition.
 */
package com.zalsadex.cacrimefinder;

import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarActivity extends AppCompatActivity
{
	Bundle extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_calendar);
		
		extras = getIntent().getExtras();
		if (extras == null)
			return;
		String indate = extras.getString("showDate");

		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		// Any failure leaves d at the current time, so the calendar still opens on a valid date.
		try { d = sdf.parse(indate); } catch (Exception e) {}
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		c.setTime(d);
		CalendarView cv = (CalendarView)findViewById(R.id.calView);
		cv.setDate(c.getTimeInMillis());
	}

	/** Return to credit calculator screen */
	public void ReturnToCalc(View v)
	{
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		// Leaves through onBackPressed, so the fade transition below applies here too.
		onBackPressed();
	}

	/** Override default back button behavior to use the fade transition */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}
