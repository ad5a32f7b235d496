/*
 * Lets the user edit the place used for the sun calculations. onCreate fills three fields from
 * MainActivity's latitude and longitude and from Sonne.altitude. The OK button parses all three
 * and pushes the place into both MainActivity and Sonne before finishing. If any field fails to
 * parse, nothing is stored and a short toast is shown while the screen stays open.
 */
package ch.torrelin.sonne;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/** Geogr. Koordinaten (Breite, Laenge, Hoehe) einstellen */
public class SettingsActivity extends Activity implements View.OnClickListener
{
	/**
	 * Looked up in onCreate and read back in onClick, so onClick relies on onCreate having run.
	 */
	EditText editTextLat, editTextLon, editTextAlt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Button buttonOk=findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(this);
		editTextLat=findViewById(R.id.editTextLat);
		editTextLon=findViewById(R.id.editTextLon);
		editTextAlt=findViewById(R.id.editTextAlt);
		editTextLat.setText(String.valueOf(MainActivity.getLat()));
		editTextLon.setText(String.valueOf(MainActivity.getLon()));
		editTextAlt.setText(String.valueOf(Sonne.altitude));
	}

	@Override
	public void onClick(View v)
	{
		// MainActivity recalculates in onResume once this activity finishes.
		try
		{
			double lat=Double.parseDouble(editTextLat.getText().toString());
			double lon=Double.parseDouble(editTextLon.getText().toString());
			// Altitude must be a whole number: text like 400.5 throws NumberFormatException and
			// the whole entry is rejected.
			int alt=Integer.parseInt(editTextAlt.getText().toString());
			// Reached only after all three fields parsed, so one bad field leaves both
			// MainActivity and Sonne unchanged.
			MainActivity.setLatLon(lat, lon);
			Sonne.setLatLonAlt(lat, lon, alt);
			finish();
		}
		catch (NumberFormatException e)
		{
			// Leeres oder unlesbares Feld: nichts aendern, der Bildschirm bleibt
			Toast.makeText(this, R.string.ungueltig, Toast.LENGTH_SHORT).show();
		}
	}
}
