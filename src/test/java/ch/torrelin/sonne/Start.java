package ch.torrelin.sonne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, not a test: opens MainActivity in Robolectric and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start()
	{
		MainActivity a=Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(a.textViewTitel.getText()+"\n"+a.textViewWann.getText()+"\n"+a.textViewPosition.getText());
	}
}
