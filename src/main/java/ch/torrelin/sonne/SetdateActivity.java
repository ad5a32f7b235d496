/*
 * Lets the user choose a date and a time in picker dialogs and writes them into the calendar
 * shared with MainActivity when OK is pressed. onCreate copies that calendar's date and time into
 * fields, the dialogs are preset from those fields, their listeners overwrite them, and the OK
 * button writes them back and finishes.
 */
package ch.torrelin.sonne;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SetdateActivity extends Activity implements View.OnClickListener
{
	/**
	 * Holds the same object that MainActivity.getDatumzeit returns, so the set calls on it change
	 * the date MainActivity shows.
	 */
	static GregorianCalendar datumzeit;
	/**
	 * Holds the pending choice; nothing reaches the shared calendar until OK.
	 */
	int year_x, month_x, day_x,
		stunde_x, minute_x;
	static final int DIALOG_ID=1, DIALOG_ID2=2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setdate);
		Button buttonOk=findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(this);
		Button buttonSetdate=findViewById(R.id.buttonSetdate);
		buttonSetdate.setOnClickListener(this);
		Button buttonSettime=findViewById(R.id.buttonSettime);
		buttonSettime.setOnClickListener(this);
		datumzeit=MainActivity.getDatumzeit();
		year_x= datumzeit.get(Calendar.YEAR);
		// Kept 1-based: March is 2 in Calendar and 3 here. onCreateDialog subtracts 1 and
		// onDateSet adds 1 back.
		month_x= datumzeit.get(Calendar.MONTH)+1;
		day_x= datumzeit.get(Calendar.DAY_OF_MONTH);
		stunde_x= datumzeit.get(Calendar.HOUR_OF_DAY);
		minute_x= datumzeit.get(Calendar.MINUTE);
	}

	@Override
	public void onClick(View v)
	{
		Log.d("Test", "onClick aufgefufen");
		switch(v.getId())
		{
			case R.id.buttonSetdate:
				showDialog(DIALOG_ID);
				break;
			case R.id.buttonSettime:
				showDialog(DIALOG_ID2);
				break;
			// Date and time are written back; with no time chosen, stunde_x and minute_x still hold
			// the time from onCreate. MainActivity recalculates in onResume once this activity
			// finishes.
			case R.id.buttonOk:
				// month_x ist 1-basiert, der Kalender erwartet 0-basiert
				MainActivity.setDatumzeit(year_x, month_x-1, day_x);
				datumzeit.set(Calendar.HOUR_OF_DAY, stunde_x);
				datumzeit.set(Calendar.MINUTE, minute_x);
				finish();
				break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// showDialog calls this only on the first opening for each id, so later openings keep
		// their earlier preset.
		if (id == DIALOG_ID)
			return new DatePickerDialog(SetdateActivity.this, dpickListener, year_x, month_x-1, day_x);
		else if (id == DIALOG_ID2)
			return new TimePickerDialog(SetdateActivity.this, tpickListener, stunde_x, minute_x, true);
		else
			return null;
	}

	private DatePickerDialog.OnDateSetListener dpickListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day)
		{
			year_x=year;
			month_x=month+1;
			day_x=day;
		}
	};

	private TimePickerDialog.OnTimeSetListener tpickListener = new TimePickerDialog.OnTimeSetListener()
	{
		@Override
		public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute)
		{
			// Arrives as 0 to 23, because the dialog is created with the 24-hour view.
			stunde_x=hourOfDay;
			minute_x=minute;
		}
	};
}
