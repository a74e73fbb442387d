/*
 * Physical, astronomical and time-scale constants held as public static doubles and read directly
 * by other classes; CalendarDate, for one, uses SolarDay and EpsilonDouble. Every field is set
 * once, when the class loads.
 */
package com.evvalio.ufs.utility;

public class Aconst {
public static double SpeedOfLight =0.2997924580000E09; // [m/s]
public static double EarthEquatorialRadius=0.63781370E07; // [m]    WGS-84
public static double EarthOblateness=3.3528109296271807E-3;  // =f=(a-b)/a  WGS-84
public static double AstronomicalUnit=1.4959787E11;
public static double Epsilon2000=84381.448;                  // epsilon(2000.0)
public static double Planck=0.662628e-33;

public static double JD19=2.41502E06;       // Julian date Jan 0.5 1900
/**
 * J1900 receives a copy of JD19 at class load, so assigning JD19 later leaves it unchanged; the
 * same holds for J2000, B1900 and the values derived from Pi.
 */
public static double J1900=JD19;
public static double JD20=2.451545E06;  // Julian date Jan 1.5 2000
public static double J2000=JD20;

public static double JulianCentury=36525;
public static double BD19=2.41502031352E06; // Bessel date Dec 31.5 1899
public static double B1900=BD19;
public static double TropicalYear=365.242198781;   // [day]
public static double SiderealDay=86164.09054;      // [sec]
public static double SolarDay=86400.0;             // [sec]

public static double TDT_TAI=32.184;               // diff. between TAI and TDT  [sec]

public static double JulianEphemZero   =2440000.0;
public static double JulianMJDZero     =2400000.5;
public static double JulianComputerZero=2440587.5;

public static double GM_Sun=1.32712438E+20;        // gravity constant [SI=m**3/s**2]
public static double GM_Earth=3.986005E+14;
public static double GM_Moon=4.9027997030000E+12;
public static double GM_EarthMoon=4.0350329970000E+14;

public static double GM_Mercury=2.2032080150000E+13;
public static double GM_Venus=3.2485876090000E+14;
public static double GM_Mars=4.2828285960000E+13;
public static double GM_Jupiter=1.2671259660000E+17;
public static double GM_Saturn=3.7939519150000E+16;
public static double GM_Uranus=5.7801584490000E+15;
public static double GM_Neptune=6.8713077560000E+15;

public static double GM_SolarSystem =1.3289053480000E+20;

public static double Pi= Math.PI;
/**
 * HalfPi, TwoPi and both conversion factors are computed from Pi, so Pi must stay declared above
 * them because static initializers run in textual order.
 */
public static double HalfPi =0.5*Pi;
public static double TwoPi =2.0*Pi;

public static double RadianToDegree =180.0/Pi;
public static double DegreeToRadian =Pi/180.0;

/**
 * Half of 4.440892098500626e-16, about 2.22e-16; CalendarDate multiplies the seconds of the day by
 * one plus this value to nudge them upward.
 */
public static double EpsilonDouble=4.440892098500626e-16*0.5;

}
