package com.evvalio.ufs.external;

/**
 * Interface for adding holidays
 */
public interface OrganisationCalendar {

  /**
   * Adds a non working day
   * @param year
   * @param month
   * @param day
   * @param name
   */
  public void addNonWorkingDay( int year, int month, int day, String name );
}
