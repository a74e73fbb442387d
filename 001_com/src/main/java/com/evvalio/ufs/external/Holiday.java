package com.evvalio.ufs.external;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;

/**
 * Interface called to add holiday dates
 */
public interface Holiday {

    /**
     *@brief The method to add dates
     */
  public void addDates( OrganisationCalendar oc, IUFSServletContextProxy servletContext ) throws PersistenceException;
}
