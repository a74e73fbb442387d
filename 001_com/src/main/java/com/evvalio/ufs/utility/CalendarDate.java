/*
 * Extends JulianTime with cached civil fields. Constructors and most mutators set the time through
 * the superclass and then call IniRest, which runs civildate to derive day, month, year, hour,
 * minute and second and formats the date and time strings; set(CalendarDate) copies these fields
 * instead. Getters return the cached values, and the weekday, day-of-year, week and Easter queries
 * build on them or on julianDate().
 */
package com.evvalio.ufs.utility;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarDate extends JulianTime implements Serializable {
/*-CalendarDate-*/
   int day,month,hour,minute;
   long year;
   double second;
   String calendardate,calendartime,dateinfo,eastersunday,dayofweek;

/*-default-*/
   public CalendarDate() {
     super();
     now();
     IniRest();
   }

/*-Epoche-*/
   public CalendarDate(double epoch) {
     super(epoch);
     IniRest();
   }

/*-JulianTime-*/
   public CalendarDate(JulianTime t) {
     super(t);
     IniRest();
   }

/*-String-*/
   public CalendarDate(String date, String time) {
     super(date,time);
     IniRest();
   }

/*-civildate-*/
   private void civildate() {
      double  jdt,f;
      long    z,ee;
      long    a,b,c,d;

      // The 0.5 moves the day boundary from noon to midnight; the same half day is added to the
      // seconds below and wrapped at 86400.
      jdt=julianDate()+0.5;
      z=(long)Math.floor(jdt);
      f=julianSecond()+Aconst.SolarDay/2.0;
      // Scaling by one plus EpsilonDouble lifts values that rounding left just below a whole
      // minute or hour before they are floored.
      f=f+f*Aconst.EpsilonDouble;
      if( f>Aconst.SolarDay ) f=f-Aconst.SolarDay;
      f=f/3600.0;
      // Day numbers from 2299161 on get the Gregorian century correction.
      if(z<2299161L) {
        a=z;
      } else { // gregor. Kalender
         a=(long)Math.floor((z-1867216.25)/36524.25);
         a=z+1+a-a/4;
      } // if(z<2299161L)
      b=a+1524;
      c=(long)Math.floor((b-122.1)/365.25);
      d=(long)Math.floor(365.25*c);
      ee=(long)Math.floor((b-d)/30.6001);
      day=(int) (b-d-(long)Math.floor(30.6001*ee));
      // ee values 14 and 15 become January and February, and all others become ee-1; those two
      // months take year c-4715, the others c-4716.
      if(ee<14) {
        month=(int)(ee-1);
       } else month=(int) (ee-13);
      if (month<3) {
        year=(c-4715);
      } else year=(c-4716);
      // For 13.7525 hours this yields hour 13, minute 45 and second about 9.
      double x=f;
      hour=(int)Math.floor(x);
      x-=(double)hour;
      x*=60;
      minute=(int)Math.floor(x);
      x-=(double)minute;
      second=x*60;
   }

/*-date-*/
   public String date() {
     return calendardate;
   }

/*-dateInfo-*/
   public String dateInfo() {
     dateinfo=new String(dayOfWeek()+", "+calendardate);
     if(leapYear()) dateinfo+=" (leap-year)";
     dateinfo+=", "+dayOfYear()+". day of the year, "+weekOfYear()+". week of the year";
     return dateinfo;
   }

/*-dateOfEaster-*/
   public String dateOfEaster() {
    int m,n,f,g,h,c,p,i,k,l,d,e;

    // Julian rule: g+1 is the day and p/31 the month; years before 325 get a trailing " ???".
    if (year<1582) { // julian calendar
      int a,b;
      a=(int)year%4;
      b=(int)year%7;
      c=(int)year%19;
      d=(19*c+15)%30;
      e=(2*a+4*b-d+34)%7;
      p=d+e+114;
      g=p%31;
      p=p/31;
      if (year<325) { // before Council of Nicaea
        eastersunday=new String((g+1)+"."+p+"."+year+" ???");
      } else {
        eastersunday=new String((g+1)+"."+p+"."+year);

      }
    } else { // gregorian calendar
       // For year 2000: h=29, l=3, m=0 and p=146, giving month 146/31=4 and day 146%31+1=23.
       int a,b;
       a=(int)year%19;
       b=(int)year/100;
       c=(int)year%100;
       d=b/4;
       e=b%4;
       f=(b+8)/25;
       g=(b-f+1)/3;
       h=(19*a+b-d-g+15)%30;
       i=c/4;
       k=c%4;
       l=(32+2*e+2*i-h-k)%7;
       m=(a+11*h+22*l)/451;
       p=h+l-7*m+114;
       n=p/31;
       p=p%31;
       eastersunday=new String(p+1+"."+n+"."+year);
    }
    return eastersunday;
   }

/*-day-*/
   public int day() {
     return day;
   }

/*-daynumberOfWeek-*/
/*       0 = Sunday ... 6 = Saturday      */
   public int daynumberOfWeek() {
     double jt;
     long j;

     // For julianDate() 2451545.0: floor(2451544.5)+2=2451546, and 2451546%7=6, which is Saturday.
     jt=julianDate()-0.5;
     j=(long)Math.floor(jt);
     j+=2;
     j=j%7;
     return (int)j;
   }

/*-dayOfWeek-*/
   public String dayOfWeek() {
     switch(daynumberOfWeek()) {
      case 0 : dayofweek="Sunday"; break;
      case 1 : dayofweek="Monday"; break;
      case 2 : dayofweek="Tuesday"; break;
      case 3 : dayofweek="Wednesday"; break;
      case 4 : dayofweek="Thursday"; break;
      case 5 : dayofweek="Friday"; break;
      case 6 : dayofweek="Saturday"; break;
    }
    return dayofweek;
   }

/*-dayOfYear-*/
    public int dayOfYear() {
      int day2;

      // Uses integer division: for 1 March, 275*3/9=91, so 91-2+1-30=60 in a common year and 61 in
      // a leap year.
      if( leapYear() ) {
        day2=275*month/9-(month+9)/12+day-30;
      } else day2=275*month/9-2*((month+9)/12)+day-30;
      return day2;
    }

/*-hour-*/
    public int hour() {
      return hour;
    }

/*-IniRest-*/
     void IniRest() {
      // Seconds within 0.5 microseconds of 60 are rounded up to the next minute, carrying into the
      // hour only.
      final double sgenau=0.5e-6;
      civildate();
      if(second+sgenau>=60) {
        second=0;
        minute+=1;
        if (minute>=60) {
          minute=0;
          hour+=1;
        } // if
      } // if
      // There is no zero padding, and the time string shows truncated whole seconds.
      calendardate=new String(day+"."+month+"."+year);
      calendartime=new String(hour+":"+minute+":"+(int)second);
     } // IniRest

/*-leapYear-*/
    public boolean leapYear() {
     return (year>1582)&&(year%4 == 0 && year%100 != 0 || year%400 == 0)||(year<1582)&&(year%4 == 0);
    }

/*-minus-*/
    public void minus(JulianTime t){
     super.minus(t);
     IniRest();
    }

/*-minute-*/
    public int minute() {
      return minute;
    }

/*-month-*/
    public int month() {
      return month;
    }

/*-plus-*/
      public void plus(JulianTime t) {
       super.plus(t);
       IniRest();
      }

/*-second-*/
      public double second() {
       return second;
      }

/*-set-heute-*/
   public void set() {
      now();
      IniRest();
  }

    public void set(Date date) { set(date, true); }

    public void set(Date date, boolean setTimePart)  {
      // Fields come from the JVM default time zone; without the time part, the time string is just
      // "0".
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(date);
      String cdate=gc.get(Calendar.DAY_OF_MONTH)+"."+(gc.get(Calendar.MONTH)+1)+"."+gc.get(Calendar.YEAR);
      String ctime=setTimePart ? gc.get(Calendar.HOUR_OF_DAY)+":"+gc.get(Calendar.MINUTE)+":"+gc.get(Calendar.SECOND):"0";
      julianBesselianDate(cdate,ctime);
      IniRest();
    }

/*-set-Epoche-*/
   public void set(double epoch) {
     super.set(epoch);
     IniRest();
   }

/*-set-*/
    public void set(int day, int month, long year, int hour, int minut, double second) {
     super.set(day,month,year,hour,minut,second);
     IniRest();
    }

/*-set-seconds-*/
  public void set(long day, double sek) {
   super.set(day,sek);
   IniRest();
  }

/*-set-CalendarDate-*/
  public void set(CalendarDate D) {
    // The Julian time is rebuilt from the strings, which hold whole seconds only; the cached
    // fields are copied as they are, without IniRest.
    calendardate=new String(D.calendardate);
    calendartime=new String(D.calendartime);
    super.set(calendardate,calendartime);
    day=D.day;
    month=D.month;
    year=D.year;
    hour=D.hour;
    minute=D.minute;
    second=D.second;
  }

/*-set-JulianTime-*/
    public void set(JulianTime t) {
     super.set(t);
     IniRest();
    }

/*-set-String-*/
  public void set(String date, String time) {
     super.set(date,time);
     IniRest();
   }

/*-time-*/
    public String time() {
     return calendartime;
    }

/*-weekOfYear-*/
    public int weekOfYear() {
      String jahresanfang;
      int d_y,wd_ja,wd_2j,wn;
      CalendarDate ja;

      civildate();
      d_y=dayOfYear();
      // first day of the year at 00:00:00
      jahresanfang="1.1."+year;
      ja=new CalendarDate(jahresanfang,"00:00:00");
      wd_ja=ja.daynumberOfWeek();
      wd_2j=wd_ja+1;
      if( wd_2j>6 ) wd_2j=0;
      // wn is 1 only if 1 January falls Monday to Thursday; Sunday then becomes 7.
      if( wd_2j>0&&wd_2j<6&&wd_ja!=0 ) {
        wn=1;
      } else wn=0;
      if( wd_ja==0 ) wd_ja=7;
      // If 1 January is a Saturday (wd_ja=6, wn=0), it yields (0+5)/7=0 and 3 January yields
      // (2+5)/7=1.
      return (d_y-1+(wd_ja-1))/7+wn;
    } // weekOfYear

/*-year-*/
    public long year() {
      return year;
    }

    public Calendar asCalendar() {
        GregorianCalendar c = new GregorianCalendar(DateFormat.UTC);
        // Calendar months are zero-based; 12.3456 seconds become 12 seconds and 345 milliseconds.
        c.set((int)year(), month()-1, day(), hour(), minute(), (int)Math.floor(second()));
        double bits = second-Math.floor(second());
        int mils = (int)(bits * 1000);
        c.set(GregorianCalendar.MILLISECOND, mils);
        return c;
    }

    public Date asDate() { return asCalendar().getTime(); }
}
