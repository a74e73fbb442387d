/*
 * Builds a CalendarDate from the dotted string "13.12.1912" and reads its day, month and year
 * fields as strings.
 */
package com.evvalio.ufs.utility;

public class DateTester {
    public static void main(String[] args){
        CalendarDate d1 = new CalendarDate("13.12.1912", "0");
        String dd = String.valueOf(d1.day);
        String mm = String.valueOf(d1.month);
        String yyyy = String.valueOf(d1.year);



        int count = 1;
    }
}
