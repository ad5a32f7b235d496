/*
 * Robolectric tests that drive MainActivity the way a user does. Each test builds a fresh activity
 * and sets the shared calendar through MainActivity.getDatumzeit(). It then checks
 * textViewPosition and textViewWann after buttons, menu items, pickers, and the SetdateActivity
 * and SettingsActivity screens. Changes made on other screens show up only after
 * controller.pause().resume(), because MainActivity recalculates in onResume. The place is static,
 * so the settings test sets it back to the default at the end.
 */
package ch.torrelin.sonne;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Kept so a test can pause and resume the activity after changing shared state.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void start()
	{
		controller=Robolectric.buildActivity(MainActivity.class).setup();
		main=controller.get();
	}

	/** Sets the shared date and time, as another screen does, and brings MainActivity back */
	void show(int year, int month, int day, int hour)
	{
		// Months are zero-based Calendar values, so Calendar.JUNE gives a screen line starting
		// "2026-6-21".
		MainActivity.getDatumzeit().set(year, month, day, hour, 0, 0);
		controller.pause().resume();
	}

	String shown()
	{
		return main.textViewPosition.getText().toString();
	}

	static String today()
	{
		GregorianCalendar now=new GregorianCalendar();
		// Builds the unpadded date prefix the screen prints, e.g. "2026-6-21 ". MONTH is
		// zero-based, hence the +1.
		return now.get(Calendar.YEAR)+"-"+(now.get(Calendar.MONTH)+1)+"-"+now.get(Calendar.DAY_OF_MONTH)+" ";
	}

	/** Chooses a menu item through the toolbar's menu, as a tap does */
	void menu(int id)
	{
		((Toolbar)main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
		// Idling the main looper runs posted work, such as showing a dialog, before the test
		// inspects it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(TextView view)
	{
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsNowAndTheDayAtTheDefaultPlace()
	{
		assertTrue(shown().startsWith(today()));
		show(2026, Calendar.JUNE, 21, 12);
		// This is the default Zurich place on the solstice. Rise at 05:31 and set at 21:23 are the
		// SonneTest UT figures, 03:31 and 19:23, plus two hours of summer time. The azimuth
		// decimals are left open.
		assertTrue(shown(), shown().matches("2026-6-21 12:0:0\nHoehe=.* Azimut=.*\n\nAufgang: 05:31 \\(Azim=-126.\\d Grad\\)\n"
			+"Hoechststand: 66.07 Grad\nUntergang: 21:23 \\(Azim=126.\\d Grad\\)\n"));
	}

	@Test
	public void dayButtonsMoveTheDateAcrossTheYearEnd()
	{
		show(2026, Calendar.DECEMBER, 31, 12);
		String silvester=shown();
		click(main.findViewById(R.id.buttonMorgen));
		assertEquals("morgen", main.textViewWann.getText().toString());
		assertTrue(shown().startsWith("2027-1-1 12:0:0\n"));
		// Compares everything after the first line, so the sun figures themselves must differ
		// between 31 December and 1 January.
		assertNotEquals(silvester.substring(silvester.indexOf('\n')), shown().substring(shown().indexOf('\n')));
		click(main.findViewById(R.id.buttonGestern));
		// Two steps back from 1 January reach 30 December, crossing the year end backwards.
		click(main.findViewById(R.id.buttonGestern));
		assertEquals("gestern", main.textViewWann.getText().toString());
		assertTrue(shown().startsWith("2026-12-30 12:0:0\n"));
		click(main.findViewById(R.id.buttonJetzt));
		assertEquals("heute", main.textViewWann.getText().toString());
		assertTrue(shown().startsWith(today()));
	}

	@Test
	public void datePickerIsPresetToTheShownDateEachTime()
	{
		show(2026, Calendar.JUNE, 21, 12);
		menu(R.id.action_setdate);
		DatePickerDialog dialog=(DatePickerDialog)ShadowDialog.getLatestDialog();
		assertEquals(21, dialog.getDatePicker().getDayOfMonth());
		dialog.updateDate(2027, Calendar.JANUARY, 15);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(shown().startsWith("2027-1-15 12:0:0\n"));
		// Picking a date clears the today/tomorrow/yesterday label.
		assertEquals("", main.textViewWann.getText().toString());
		click(main.findViewById(R.id.buttonMorgen));
		menu(R.id.action_setdate);
		dialog=(DatePickerDialog)ShadowDialog.getLatestDialog();
		// Shows 16 after Morgen, so the picker is preset from the current date each time it opens,
		// not from its last choice.
		assertEquals(16, dialog.getDatePicker().getDayOfMonth());
	}

	/** Opens SetdateActivity from the menu and picks the date 2026-09-23 there */
	SetdateActivity setdateTo23September()
	{
		menu(R.id.action_setdatetime);
		// Robolectric does not start the next activity itself, so the intent MainActivity sent is
		// taken and the activity is built from it.
		SetdateActivity setdate=Robolectric.buildActivity(SetdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		click(setdate.findViewById(R.id.buttonSetdate));
		DatePickerDialog dialog=(DatePickerDialog)ShadowDialog.getLatestDialog();
		dialog.updateDate(2026, Calendar.SEPTEMBER, 23);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		return setdate;
	}

	@Test
	public void setdateScreenSetsDateAndTime()
	{
		show(2026, Calendar.JUNE, 21, 12);
		SetdateActivity setdate=setdateTo23September();
		click(setdate.findViewById(R.id.buttonSettime));
		TimePickerDialog dialog=(TimePickerDialog)ShadowDialog.getLatestDialog();
		dialog.updateTime(7, 45);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		click(setdate.findViewById(R.id.buttonOk));
		assertTrue(setdate.isFinishing());
		controller.pause().resume();
		// The first 65 characters cover the date line, the position line and the rise. 7:45 local
		// on 23 September is 5:45 UT. SonneTest puts the sun 4.5 degrees high then, and refraction
		// lifts it to the 4.7 shown.
		assertEquals("2026-9-23 7:45:0\nHoehe=4.7 Grad Azimut=-85.0 Grad\n\nAufgang: 07:15", shown().substring(0, 65));
		assertTrue(shown().contains("Untergang: 19:19"));
	}

	@Test
	public void setdateScreenKeepsTheTimeWhenOnlyADateIsPicked()
	{
		show(2026, Calendar.JUNE, 21, 12);
		click(setdateTo23September().findViewById(R.id.buttonOk));
		controller.pause().resume();
		// Only a date was picked, so the hour 12 set by show() stays.
		assertTrue(shown().startsWith("2026-9-23 12:0:0\n"));
	}

	@Test
	public void settingsChangeThePlaceUnlessAFieldIsEmpty()
	{
		show(2026, Calendar.JUNE, 21, 12);
		String zuerich=shown();
		menu(R.id.action_settings);
		SettingsActivity settings=Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("47.364", settings.editTextLat.getText().toString());
		settings.editTextLat.setText("");
		click(settings.findViewById(R.id.buttonOk));
		assertEquals(main.getString(R.string.ungueltig), ShadowToast.getTextOfLatestToast());
		// Parsing the empty latitude throws, so the screen stays open and the stored place is
		// untouched.
		assertFalse(settings.isFinishing());
		assertEquals(47.364, MainActivity.getLat(), 0);
		settings.editTextLat.setText("59.9");
		settings.editTextLon.setText("10.75");
		click(settings.findViewById(R.id.buttonOk));
		assertTrue(settings.isFinishing());
		controller.pause().resume();
		// At 59.9 north, 10.75 east the solstice day is longer than in Zurich: rise 03:58, set
		// 22:38.
		assertTrue(shown(), shown().contains("Aufgang: 03:58") && shown().contains("Untergang: 22:38"));
		// Restores the default place, because it is static and shared with the other tests.
		MainActivity.setLatLon(47.364, 8.621);
	}
}
