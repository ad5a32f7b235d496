package ch.torrelin.sonne;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Shared with SetdateActivity through getDatumzeit. It is null until onCreate has run, so
	 * setDatumzeit and getDatumzeit must not be called before that.
	 */
	static GregorianCalendar datumzeit;
	static double lat=47.364, lon=8.621; // <- Default Pos. Kanton Zuerich
	TextView textViewTitel, textViewWann, textViewPosition;
	final DecimalFormat fgrad = new DecimalFormat("#0.0 Grad");
	final DecimalFormat fgrad2 = new DecimalFormat("#0.00 Grad");
	final DecimalFormat f2 = new DecimalFormat("00");
	static final int DIALOG_ID=1;
	
	/** Gibt den globalen Breitengrad-Wert zurueck */
	public static double getLat()
	{
		return lat;
	}
	
	/** Gibt den globalen Laengengrad-Wert zurueck */
	public static double getLon()
	{
		return lon;
	}
	
	/** Setzt den globalen Lat und Lon Wert */
	static public void setLatLon(double la, double lo)
	{
		lat=la;
		lon=lo;
	}
	
	/** Setzt das globale Datum */
	static public void setDatumzeit(int year, int month, int day)
	{
		// The month is 0-based as in Calendar. Hour, minute and second keep their current values.
		datumzeit.set(year, month, day);
	}
	
	/** Gibt die globale Zeit-Datum-Variable zurueck */
	public static GregorianCalendar getDatumzeit()
	{
		// Returns the shared object itself, so a caller that changes it also changes the date
		// shown here.
		return datumzeit;
	}
	
	/** Initialisierungen */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		Button button = findViewById(R.id.buttonMorgen);
		button.setOnClickListener(this);
		button = findViewById(R.id.buttonGestern);
		button.setOnClickListener(this);
		button = findViewById(R.id.buttonJetzt);
		button.setOnClickListener(this);
		textViewTitel = findViewById(R.id.textViewTitel);
		textViewWann = findViewById(R.id.textViewWann);
		textViewPosition = findViewById(R.id.textViewPosition);
		if (savedInstanceState == null || datumzeit == null) // nach dem Drehen bleibt das gewaehlte Datum
			datumzeit = new GregorianCalendar();
		calcPosition(datumzeit);
	}
	
	/** Sonnenposition neu berechnen */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs again when this activity comes back into view, so a date or position changed in
		// another activity is shown.
		calcPosition(datumzeit);
	}
	
	/** Sonnenposition berechnen und im Ortszeitmaskstab anzeigen */
	private void calcPosition(GregorianCalendar datumzeit)
	{
		String s="";
		int jahr=datumzeit.get(Calendar.YEAR);
		int monat=1+datumzeit.get(Calendar.MONTH);
		int tag=datumzeit.get(Calendar.DAY_OF_MONTH);
		int stunde=datumzeit.get(Calendar.HOUR_OF_DAY);
		int minute=datumzeit.get(Calendar.MINUTE);
		int sekunde=datumzeit.get(Calendar.SECOND);
		s+=jahr+"-"+monat+"-"+tag+" "+stunde+":"+minute+":"+sekunde+"\n";
		// Only the hour is shifted to UT. Minute and second are passed on unchanged.
		int [] ut=Sonne.umrechnung_zonenzeit_nach_ut(jahr, monat, tag, stunde);
		int utjahr=ut[0], utmonat=ut[1], uttag=ut[2];
		int utstunde=ut[3];
        // Position berechnen
		double [] pos=Sonne.sonnenposition_berechnen(utjahr, utmonat, uttag, utstunde, minute, sekunde, lat, lon, 1);
		double hoehe=pos[0], azimut=pos[1];
		// pos is in radians, hence the division by GRAD. The aufunt values are already in degrees.
		s+="Hoehe="+fgrad.format(hoehe/Sonne.GRAD)+" Azimut="+fgrad.format(azimut/Sonne.GRAD)+"\n\n";
		// Auf- und Untergang berechnen
		double [] aufunt=Sonne.aufgangUntergangBerechnen(lat, lon, jahr, monat, tag);
		// Rise and set come back as UT hours for the local date. diff (zone, plus one in summer
		// time) shifts them to local time, wrapped into 0..24. Example: 5.25 UT + 2 = 7.25, shown
		// as 07:15.
		int diff=Sonne.getUtDiff(jahr, monat, tag);
		aufunt[0]+=diff; // Aufgangszeit
		if (aufunt[0]<0)
			aufunt[0]+=24;
		else if (aufunt[0]>=24)
			aufunt[0]-=24;
		int aufgangStunde=(int)aufunt[0], aufgangMinute=(int)((aufunt[0]-(int)aufunt[0])*60);
		s+="Aufgang: "+f2.format(aufgangStunde)+":"+f2.format(aufgangMinute)+" (Azim="+fgrad.format(aufunt[1])+")\n";
		s+="Hoechststand: "+fgrad2.format(aufunt[2])+"\n";
		aufunt[4]+=diff; // Untergangzeit
		if (aufunt[4]<0)
			aufunt[4]+=24;
		else if (aufunt[4]>=24)
			aufunt[4]-=24;
		int untergangStunde=(int)aufunt[4], untergangMinute=(int)((aufunt[4]-(int)aufunt[4])*60);
		s+="Untergang: "+f2.format(untergangStunde)+":"+f2.format(untergangMinute)+" (Azim="+fgrad.format(aufunt[5])+")\n";
	textViewPosition.setText(s);
	}

    /** Jeder Klick auf die Buttons ruft diese Funktion auf */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.buttonMorgen:
				textViewWann.setText("morgen");
				// Calendar.add carries over month and year ends.
				datumzeit.add(Calendar.DATE, +1);
				calcPosition(datumzeit);
                break;
			case R.id.buttonGestern:
				textViewWann.setText("gestern");
				datumzeit.add(Calendar.DATE, -1);
				calcPosition(datumzeit);
				break;
			case R.id.buttonJetzt:
				textViewWann.setText("heute");
				// Replaces the shared object instead of resetting it. A reference fetched earlier
				// keeps the old date.
				datumzeit=new GregorianCalendar();
				calcPosition(datumzeit);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Stays true for the three handled items; otherwise the superclass decides.
		boolean b=true;
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
			startActivity(new Intent(this, SettingsActivity.class));
		else if (id == R.id.action_setdatetime)
			startActivity(new Intent(this, SetdateActivity.class));
		else if (id == R.id.action_setdate)
		{
			removeDialog(DIALOG_ID); // so that onCreateDialog presets the date shown now
			showDialog(DIALOG_ID);
		}
		else
			b=super.onOptionsItemSelected(item);
		return b;
	}


	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dlg = null;
		if (id == DIALOG_ID)
		{
			int year_x= datumzeit.get(Calendar.YEAR);
			int month_x= datumzeit.get(Calendar.MONTH);
			int day_x= datumzeit.get(Calendar.DAY_OF_MONTH);
			// The DatePickerDialog month is 0-based like Calendar, so no conversion is needed.
			// onOptionsItemSelected removes the dialog before each showDialog, so this runs on each
			// opening and the preset is the date shown then.
			dlg = new DatePickerDialog(MainActivity.this, dpickListener, year_x, month_x, day_x);
		}
		return dlg;
	}
	
	private DatePickerDialog.OnDateSetListener dpickListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day)
		{
			MainActivity.setDatumzeit(year, month, day);
			calcPosition(datumzeit);
			// Cleared because the chosen date is no longer described by heute, morgen or gestern.
			textViewWann.setText("");
		}
	};
}
