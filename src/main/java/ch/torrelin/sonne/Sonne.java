package ch.torrelin.sonne;

/** Berechnung von Sonnenposition, Auf-/Untergangszeit und Leistung */
public class Sonne
{
	final static double GRAD=2*Math.PI/360; // 1 Grad in Rad
	final static double ZWEIPI=2*Math.PI;
	final static double WINKELMINUTE=GRAD/60;
	static int zeitzone=1; // Default fuer Mitteleuropa
	/** Soll der Refraktionsbetrag gerechnet werden oder nicht? */
	static int refraktflagDefault=1;
	/** Monatstage bei Normaljahr (Feb=28 Tage) */
	public static int [] monatstage={0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	static double latitude=47.5, longitude=8.5; // die Startwerte werden mit den
	static int altitude=400;    // Geogr.-Koord. von Settings ueberschrieben
	// Sonnenstunden pro Tag, je Monat
	static double [] sonnenstunden_pro_tag={0,2,3,5,6,7,7,8,7,6,4,2,1};

	/** Modifiziertes Julianisches Datum (Modified Julian Date) berechnen */
	static double MJD(int jahr, int monat, int tag, int stunde, int minute, int sekunde)
	{
		double p = (stunde + minute / 60.0 + sekunde / 3600.0);
		int j, k;
		// January and February count as months 13 and 14 of the previous year. March gives k=4,
		// and (int)(30.6*4)=122.
		if (monat <= 2)
		{
			j = jahr - 1;
			k = monat + 13;
		}
		else
		{
			j = jahr;
			k = monat + 1;
		}
		int b;
		// Dates up to 4 October 1582 use the Julian leap rule, later dates the Gregorian one.
		if (jahr < 1582 || jahr==1582 && (monat < 10 || monat==10 && tag <= 4))
			b = (j + 4716) / 4 - 1181;
		else
			b = j / 400 - j / 100 + j / 4;

		return 365.0 * j - 679004.0 + b + (int) (30.6 * k) + tag + (p / 24);
	}

	/**
	 * Berechnet Sonnenposition H:Hoehe A:Azimut (in Rad), optional mit Refraktion
	 */
	public static double [] sonnenposition_berechnen(int jahr, int monat, int tag, int stunde, int minute, int sekunde, double lat, double lon, int refraktflag)
	{
		// n counts days from the epoch below, so the date and time passed in are taken as UT.
		double n=MJD(jahr, monat, tag, stunde, minute, sekunde)-51544.5; // 1.Jan. 2000, 12h UT
		// Mittlere Ekliptik-Laenge und mittlere Anomalie
		double L=4.894950420143297+0.017202792393721557*n,
		       g=6.240040768070287+0.017201970343643867*n;
		// Only reduced from above. Negative angles for dates before 2000 stay negative, which sin
		// and cos accept.
		while (L>=ZWEIPI)
			L-=ZWEIPI;
		while (g>=ZWEIPI)
			g-=ZWEIPI;
		double Lambda=L+0.033423055175691408366*Math.sin(g)+0.00034854225162326766245*Math.sin(2*g);
		double epsilon=0.40908772337495090703 -0.00000000698131700797731764*n;
		double alfa=Math.atan2(Math.cos(epsilon)*Math.sin(Lambda), Math.cos(Lambda));
		double delta=Math.asin(Math.sin(epsilon)*Math.sin(Lambda));
		double T0=(MJD(jahr, monat, tag, 0, 0, 0) -51544.5)/36525,
		       T=stunde+minute/60.0+sekunde/3600.0;
		// Sternzeit in Stunden
		double thetahg=6.697376+2400.05134*T0+1.002738*T;
		while (thetahg>=24)
			thetahg-=24;
		double thetag=15*thetahg*GRAD,
				theta=thetag+GRAD*lon,
				tau=theta-alfa;
		// Hoehe und Azimut
		double phi=lat*GRAD;
		double A=Math.atan2(Math.sin(tau), Math.cos(tau)*Math.sin(phi)-Math.tan(delta)*Math.cos(phi));
		double H=Math.asin(Math.cos(delta)*Math.cos(tau)*Math.cos(phi)+Math.sin(delta)*Math.sin(phi));
		double h=H/GRAD;
		// Refraction applies only between -45 and 45 degrees. Below the horizon the height is
		// clamped: between -2 and 0 it becomes 0, below -2 it is mirrored, e.g. -5 becomes 3. At
		// h=0 the formula gives about 29 arcminutes.
		if (refraktflag!=0 && h<45 && h>-45)
		{
			double dh; // Refraktion
			if (h<0)
			{
				if (h<-2)
					h=-(2+h);
				else
					h=0;
			}
			dh=1.02/Math.tan((h+10.3/(h+5.11))*GRAD); // Arcmin
			H+=WINKELMINUTE*dh;
		}
		return new double[]{H, A};
	}

	/** Gibt die Differenz zwischen Ortszeit und UT zurueck */
	public static int getUtDiff(int jahr, int monat, int tag)
	{
		int utz=zeitzone;
		// Summer time adds one hour, e.g. zone 1 gives 2.
		if (istsommerzeit(jahr, monat, tag))
			utz++;
		return utz;
	}

	/** Berechnet ob das gegebene Jahr ein Schaltjahr ist oder nicht */
	static boolean istschaltjahr(int j)
	{
		return (j%4==0 && (j%100!=0 || j%400==0));
	}

	/** Nimmt ein Datum+Zeit in lokaler Zone und wandelt sie nach UT (beruecksichtigt Sommerzeit) */
	public static int[] umrechnung_zonenzeit_nach_ut(int jahr, int monat, int tag, int stunde)
	{
		// The leap year comes from the original year, which only matters for February.
		boolean schaltjahr=(jahr%4==0 && (jahr%100!=0 || jahr%400==0)); // Gregorian.Kalender
		// Example: 1 Jan 00h with zone 1 gives -1, which becomes 31 Dec 23h of the previous year.
		int uhrzeit=stunde-zeitzone;
		if (istsommerzeit(jahr, monat, tag))
			uhrzeit--;
		if (uhrzeit>=24)
		{
			uhrzeit-=24;
			int max;
			if (schaltjahr && monat==2)
				max=29; // Schaltjahr, Febr.
			else
				max=monatstage[monat];
			if (++tag>max)
			{
				tag=1;
				if (++monat==13)
				{
					monat=1;
					jahr++;
				}
			}
		}
		else if (uhrzeit<0)
		{
			uhrzeit+=24;
			tag--;
			if (tag==0)
			{
				monat--;
				if (monat==0)
				{
					tag=31;
					monat=12;
					jahr--;
				}
				else
				{
					if (schaltjahr && monat==2)
						tag=29; // Schaltjahr, Februar
					else
						tag=monatstage[monat];
				}
			}
		}
		return new int[]{jahr,monat,tag,uhrzeit};
	}

	/** Prueft ob die Sommerzeit im uebergebenen Datum zutrifft
	 * Fuer weiter vorne liegende Jahre ist eine andere Berechnung notwendig! */
	static boolean istsommerzeit(int jahr, int monat, int tag)
	{
		boolean b=false;
		if (monat>=3 && monat<=10)
		{
			b=true;
			if (monat==3 || monat==10)
			{
				// letzten Sonntag im Monat suchen
				int letzterSo;
				// Starts at 31, which March and October both have, and steps back until the
				// weekday test marks a Sunday.
				for (letzterSo=31; ((int)MJD(jahr, monat, letzterSo, 0, 0, 0)+2)%7!=6; letzterSo--)
					;
				// The switch goes by date only. All of the last Sunday of March counts as summer
				// time, and all of the last Sunday of October as winter time.
				if (monat==3 && tag<letzterSo || monat==10 && tag>=letzterSo)
					b=false;
			}
		}
		return b;
	}

	/** Berechnet Auf- und Untergangszeit (UT) mit Azimut sowie Hoechststand (in Grad) */
	public static double [] aufgangUntergangBerechnen(double lat, double lon, int jahr, int monat, int tag)
	{
		double aufgang=0, azim_auf=0, untergang=0, azim_unt=0, hoechststand=0, azim_hoe=0; // Max.Hoehe
		double aktuell, vorherigeHoehe=-1;
		int aufgegangen=0;
		// Steps through all 86400 seconds of the day, each one a full position computation.
		// vorherigeHoehe starts at -1, so a sun already up at 0:00 counts as rising at 0. With no
		// rise or set in the day the times stay 0. The maximum is tracked only after a rise.
		int stunde=0, minute=0, sekunde=0;
		// sekundenweise ueber den ganzen Tag
		while (stunde<24)
		{
			double [] pos=Sonne.sonnenposition_berechnen(jahr, monat, tag, stunde, minute, sekunde, lat, lon, refraktflagDefault);
			aktuell=pos[0];
			if (aktuell>=0 && vorherigeHoehe<0) // Sonnenaufgang
			{
				aufgang=stunde+(minute/60.0+sekunde/3600.0);
				azim_auf=pos[1];
				aufgegangen=1;
			}
			else if (aktuell<0 && vorherigeHoehe>=0) // Sonnenuntergang
			{
				untergang=stunde+(minute/60.0+sekunde/3600.0);
				azim_unt=pos[1];
				aufgegangen=0;
			}
			if (aufgegangen==1)
			{
				if (aktuell>hoechststand)
				{
					hoechststand=aktuell;
					azim_hoe=pos[1];
				}
			}
			vorherigeHoehe=aktuell;
			if (++sekunde==60)
			{
				sekunde=0;
				if (++minute==60)
				{
					minute=0;
					stunde++;
				}
			}
		}
		// Times are decimal hours, angles are degrees.
		return new double[]{aufgang, azim_auf/GRAD, hoechststand/GRAD, azim_hoe/GRAD,
		                    untergang, azim_unt/GRAD};
	}

	/** Setzt globale Variablen auf die uebergebenen Werte */
	public static void setLatLonAlt(double lat, double lon, int alt)
	{
		latitude=lat;
		longitude=lon;
		altitude=alt;
	}

	/** Berechnet die momentane Leistung fuer Datum (Tag, Monat, Jahr) und Zeit (Sek, Min, Std) */
	public static double leistungBerechnen(double dachschraege, double dachrichtung, int[] datum, int[] zeit)
	{
		// datum is {Tag, Monat, Jahr} and zeit is {Sekunde, Minute, Stunde}. The time is used
		// without zone conversion, and the position comes from latitude/longitude here, not from
		// MainActivity.
		int tag=datum[0], monat=datum[1], jahr=datum[2],
				sec=zeit[0], min=zeit[1], stu=zeit[2];
		double [] pos=sonnenposition_berechnen(jahr, monat, tag, stu, min, sec, latitude, longitude, refraktflagDefault);
		double h=pos[0], azimut=pos[1];
		return leistung_berechnen(h, azimut, altitude, dachschraege, dachrichtung);
	}

	/** Berechnet die relative Sonnenleistung auf einer geneigten Flaeche
	 * Hoehe und Azimut in Rad, Dachschraege und Dachausrichtung in Grad */
	public static double leistung_berechnen(double hoehe, double azimut, int hoehe_ueber_meer, double dachschraege,
	                                        double dachausrichtung)
	{
		double gamma;
		if (hoehe<=0)
			gamma=0;
		else
		{
			double azimutdiff=azimut-dachausrichtung*GRAD;
			double z=Math.sin(hoehe);
			double cosHoehe=Math.cos(hoehe);
			double x=Math.sin(azimutdiff)*cosHoehe;
			double y=Math.cos(azimutdiff)*cosHoehe;
			double [] sonnenkoord={x,y,z};
			// Rotating about the x axis by the roof slope makes z the component along the roof
			// normal. z<=0 means the sun is behind the roof plane.
			if (dachschraege!=0)
				sonnenkoord=drehenyz(sonnenkoord, dachschraege*GRAD);
			if (sonnenkoord[2]<=0)
				gamma=0;
			else
			{
				gamma=sonnenkoord[2]; // senkrecht zum Vektor
				// Below one degree of height the result is 0, which also keeps sin(hoehe) in the
				// exponent away from zero.
				double m=Math.exp(-0.00012516483516483517*hoehe_ueber_meer); // relativer Luftdruck
				// Unter 1 Grad Sonnenhoehe keine Leistung
				if (hoehe>=GRAD)
					gamma *= Math.pow(0.84, (m / Math.sin(hoehe) - 1.0));
				else
					gamma=0;
			}
		}
		return gamma;
	}

	/** Dreht y-z Koord. des uebergebenen Vektors um den Winkel alfa, gibt den gedrehten 3-Komp. Vektor zurueck */
	static double[] drehenyz(double[] vektor, double alfa)
	{
		double sina=Math.sin(alfa), cosa=Math.cos(alfa);
		double x=vektor[0], y=vektor[1], z=vektor[2];
		double yneu=y*cosa-z*sina; // zuerst einen Hilfswert berechnen
		z=y*sina+z*cosa;           // erst dann werden sie modifiziert
		y=yneu;
		return new double[]{x,y,z};
	}

	/** Berechnet die Tageslaenge in Stunden (Sonne ueber dem Horizont) */
	static double tageslaengeBerechnen(int [] datum)
	{
		int stunde=0, minute=0, intervall, sekunde=0;
		double laenge=0;
		while (stunde<24)
		{
			double [] pos=sonnenposition_berechnen(datum[2], datum[1], datum[0], stunde, minute, sekunde, latitude, longitude, 0);
			double hoehe=pos[0], h;
			if (hoehe>=0)
				h=hoehe/GRAD;
			else
				h=-hoehe/GRAD;
			// Je naeher die Sonne am Horizont, desto kuerzere Intervalle in Minuten:
			if (h>=15 && stunde<23)
				intervall=60;
			else if (h>=7.5 && (stunde<23 || minute<=30))
				intervall=30;
			else if (h>=2.5 && (stunde<23 || minute<=50))
				intervall=10;
			else
				intervall=1; // weniger als 2.5 Grad
			// Each sample counts for its whole interval, with refraction off. Near 23h the
			// intervals shrink so the last step ends at 24:00, e.g. from 23:30 at most 30 minutes.
			if (hoehe>0)
				laenge+=intervall;
			minute+=intervall;
			if (minute>=60)
			{
				minute-=60;
				stunde++;
			}
		}
		return laenge/60;
	}

	/** Berechnet die Energie ueber einen Tag, optional mit Ruecksicht der Wetterlage */
	public static double energieProTagBerechnen(double dachschraege, double dachrichtung, int [] datum,
	                                            boolean wetterflag)
	{
		double energie=0;
		int [] zeit={0,0,0};
		int minstep=15, min=0, stu=0;
		int monat=datum[1];
		// Anteil der Sonnenstunden an der Tageslaenge
		double sonnenwahrscheinlichkeit=1;
		// The weather factor is the month's sunshine hours per day divided by the day length, e.g.
		// 8/16 = 0.5.
		if (wetterflag)
			sonnenwahrscheinlichkeit=sonnenstunden_pro_tag[monat]/tageslaengeBerechnen(datum);
		while (stu<24) {
			zeit[1] = min;
			zeit[2] = stu;
			double leistung=leistungBerechnen(dachschraege, dachrichtung, datum, zeit);
			// 96 samples of 15 minutes, each power value weighted by a quarter hour. Seconds stay
			// 0.
			energie+=leistung*minstep/60.0;
			min+=minstep;
			// The equality test works only because minstep divides 60.
			if (min == 60) {
				min = 0;
				stu++;
			}
		}
		return energie*sonnenwahrscheinlichkeit;
	}

	/** Berechnet die monatliche Energie fuer den uebergeben Monat, optional mit Ruecksicht der Wetterlage */
	public static double energieProMonatBerechnen(double dachschraege, double dachrichtung, int [] datum,
	                                              boolean wetterflag)
	{
		double energie=0;
		int monat=datum[1];
		// Berechnen fuer jeden Tag im Monat
		int monatstage=Sonne.monatstage[monat];
		if (monat==2 && istschaltjahr(datum[2]))
			monatstage=29;
		for (int tag=1;tag<=monatstage;tag++)
		{
			// Writes into the caller's array, so afterwards datum[0] holds the last day of the
			// month.
			datum[0]=tag;
			energie+=energieProTagBerechnen(dachschraege, dachrichtung, datum, wetterflag);
		}
		return energie;
	}
}
